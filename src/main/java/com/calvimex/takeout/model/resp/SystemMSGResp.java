/*
 * Gson target for one page of system messages, each with type and location codes, a timestamp, a
 * title and content. No paging numbers come with the page.
 */
package com.calvimex.takeout.model.resp;

import java.util.List;

/**
 * One page of system messages.
 */
public class SystemMSGResp {

    private List<SystemInformListBean> systemInformList;

    public List<SystemInformListBean> getSystemInformList() {
        return systemInformList;
    }

    /**
     * One message; location tells which screen it opens, createTime is in milliseconds.
     */
    public static class SystemInformListBean {

        /**
         * type and location stay 0 when the reply omits them, so any switch on them should handle
         * 0.
         */
        private int type;
        private int location;
        private long createTime;
        private String title;
        private String content;

        public int getType() {
            return type;
        }

        public int getLocation() {
            return location;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
