/*
 * Reply envelope that Gson fills for one product: its price in cents, names in two languages,
 * description and image list. code and msg have no getters, so callers read only data.
 */
package com.calvimex.takeout.model.newmodel;

import java.util.List;

/**
 * Reply envelope of the product call; data is the product's details.
 */
public class ProductModel {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** Price in cents. */
        private int price;
        private String name;
        private String name_en;
        private String describe;
        /**
         * Image addresses in server order; null if the reply omits them.
         */
        private List<String> images;

        public int getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getName_en() {
            return name_en;
        }

        public String getDescribe() {
            return describe;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
