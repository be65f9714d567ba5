/*
 * Gson target for one page of a trend's comments, each with the author's nickname and avatar, the
 * text and a timestamp.
 */
package com.calvimex.takeout.model.resp;

import java.util.List;

/**
 * One page of a trend's comments.
 */
public class TrendCommentResp {

    /**
     * Null when the reply omits the list.
     */
    private List<RepliesListBean> repliesList;

    public List<RepliesListBean> getRepliesList() {
        return repliesList;
    }

    /**
     * One comment; createTime is in milliseconds.
     */
    public static class RepliesListBean {

        private String nickName;
        private String content;
        private String avatar;
        /**
         * Stays 0 when omitted, which as milliseconds reads as the Unix epoch.
         */
        private long createTime;

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
