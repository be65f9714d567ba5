package com.calvimex.takeout.model.resp;

/**
 * Gifts; only the item type is used.
 */
public class GiftResp {

    /**
     * One gift; currencyType 0 is leaves, otherwise diamonds.
     */
    public static class GiftListBean {

        private String picUrl;
        private String name;
        private int price;
        private int currencyType;

        public String getPicUrl() {
            return picUrl;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getCurrencyType() {
            return currencyType;
        }
    }
}
