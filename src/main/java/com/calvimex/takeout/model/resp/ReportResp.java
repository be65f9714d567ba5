package com.calvimex.takeout.model.resp;

import java.util.List;

/**
 * The reasons a user can be reported for.
 */
public class ReportResp {

    private List<ComplainListBean> complainList;

    public List<ComplainListBean> getComplainList() {
        return complainList;
    }

    /**
     * One reason (contnet is the server's spelling).
     */
    public static class ComplainListBean {

        private int complainId;
        private String contnet;

        public int getComplainId() {
            return complainId;
        }

        public String getContnet() {
            return contnet;
        }
    }
}
