/*
 * Response model for a list of visits, each VisitListBean recording who visited whom, when, and
 * the visitor's name, sex, avatar and signature text. These are plain getter and setter holders
 * with no logic and no Parcelable support, unlike the post beans.
 */
package com.calvimex.takeout.model.resp;

import java.util.List;

public class VisitorResp {
    private List<VisitListBean> visitList;

    public List<VisitListBean> getVisitList() {
        return visitList;
    }

    public void setVisitList(List<VisitListBean> visitList) {
        this.visitList = visitList;
    }

    /**
     * One visit record; the user ids are int here, while DynamicListBean stores userId as long.
     */
    public static class VisitListBean {
        private int fromUserId;
        private int toUserId;
        private String fromUserIdiograph;
        /**
         * Kept as long alongside the int ids; nothing in this class converts or checks its units.
         */
        private long visitTime;
        /**
         * Field and accessor names keep the spelling formUserAvatar, so any code that reads or
         * writes it by name must use that spelling.
         */
        private String formUserAvatar;
        private String nickName;
        private int fromUserSex;

        public int getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(int fromUserId) {
            this.fromUserId = fromUserId;
        }

        public int getToUserId() {
            return toUserId;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public String getFromUserIdiograph() {
            return fromUserIdiograph;
        }

        public void setFromUserIdiograph(String fromUserIdiograph) {
            this.fromUserIdiograph = fromUserIdiograph;
        }

        public long getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(long visitTime) {
            this.visitTime = visitTime;
        }

        public String getFormUserAvatar() {
            return formUserAvatar;
        }

        public void setFormUserAvatar(String formUserAvatar) {
            this.formUserAvatar = formUserAvatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getFromUserSex() {
            return fromUserSex;
        }

        public void setFromUserSex(int fromUserSex) {
            this.fromUserSex = fromUserSex;
        }
    }
}
