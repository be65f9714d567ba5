package com.calvimex.takeout.model.newmodel;

/**
 * Reply envelope of the buy-points call; data is the new point order to pay.
 */
public class CreatPayPointOrderModel {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String order_no;
        /** Price in cents. */
        private int price;

        public String getOrder_no() {
            return order_no;
        }

        public int getPrice() {
            return price;
        }
    }
}
