package com.calvimex.takeout.model.resp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Recommended chat users; only the item type is used.
 */
public class HomeChatResp {

    /**
     * One recommended user. itemType picks the adapter layout: 0 a user row, 1 a spacer row.
     */
    public static class RecommendedUserListBean implements MultiItemEntity {

        private int itemType;
        private int isVip;
        private int isAnswer;
        private String nickName;
        /** Last app open, in milliseconds. */
        private long lastOpenTime;
        private String avatar;
        private int sex;

        @Override
        public int getItemType() {
            return itemType;
        }

        public int getIsVip() {
            return isVip;
        }

        public int getIsAnswer() {
            return isAnswer;
        }

        public String getNickName() {
            return nickName;
        }

        public long getLastOpenTime() {
            return lastOpenTime;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }
    }
}
