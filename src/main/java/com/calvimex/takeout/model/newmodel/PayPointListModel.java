package com.calvimex.takeout.model.newmodel;

import java.util.List;

/**
 * Reply envelope of the point-items call: the point packs that can be bought.
 */
public class PayPointListModel {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PointItemsBean> point_items;

        public List<PointItemsBean> getPoint_items() {
            return point_items;
        }

        /**
         * One point pack: score points for price cents, discount in percent.
         */
        public static class PointItemsBean {

            private int id;
            private int score;
            private int price;
            private int discount;

            public int getId() {
                return id;
            }

            public int getScore() {
                return score;
            }

            public int getPrice() {
                return price;
            }

            public int getDiscount() {
                return discount;
            }
        }
    }
}
