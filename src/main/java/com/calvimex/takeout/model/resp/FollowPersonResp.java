/*
 * Holds one followed person's nickname, idiograph, numeric sex and avatar, all filled by Gson and
 * read-only. The outer class has no fields of its own.
 */
package com.calvimex.takeout.model.resp;

/**
 * Followed people; only the item type is used.
 */
public class FollowPersonResp {

    public static class FollowUserListBean {

        private String nickName;
        private String idiograph;
        private int sex;
        private String avatar;

        public String getNickName() {
            return nickName;
        }

        public String getIdiograph() {
            return idiograph;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
