/*
 * Carries home-screen data: per-day shop lists, per-day product lists and banners, with each day
 * held in its own nested bean. The outer class and every nested class have only getters and
 * setters. The order of the days and which day is current come only from whatever fills them;
 * nothing here sorts, checks or adds missing days.
 */
package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.TProductBean;
import com.calvimex.takeout.model.entity.TShopBean;

import java.util.ArrayList;

public class THomeDataResp {

    /**
     * week_shops : [{"date":"MON","shops":[],"current":true},{"date":"TUE","shops":[]},{"date":"WED","shops":[]},{"date":"THU","shops":[]},{"date":"FRI","shops":[]},{"date":"SAT","shops":[]},{"date":"SUN","shops":[]}]
     * week_products : [{"date":"MON","products":[]},{"date":"TUE","products":[]},{"date":"WED","products":[]},{"date":"THU","products":[]},{"date":"FRI","products":[]},{"date":"SAT","products":[]},{"date":"SUN","products":[]}]
     */

    private ArrayList<WeekShopsBean> week_shops;
    private ArrayList<WeekProductsBean> week_products;
    /**
     * Banners are not in the sample above; like the two week lists, a list that was never set
     * stays null rather than empty.
     */
    private ArrayList<Banner> banners;

    public ArrayList<WeekShopsBean> getWeek_shops() {
        return week_shops;
    }

    public void setWeek_shops(ArrayList<WeekShopsBean> week_shops) {
        this.week_shops = week_shops;
    }

    public ArrayList<WeekProductsBean> getWeek_products() {
        return week_products;
    }

    public void setWeek_products(ArrayList<WeekProductsBean> week_products) {
        this.week_products = week_products;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public static class WeekShopsBean {
        /**
         * date : MON
         * shops : []
         * current : true
         */

        private String date;
        /**
         * A primitive boolean, so a day whose data lacks the flag reads false; nothing here
         * requires exactly one current day.
         */
        private boolean current;
        private ArrayList<TShopBean> shops;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public ArrayList<TShopBean> getShops() {
            return shops;
        }

        public void setShops(ArrayList<TShopBean> shops) {
            this.shops = shops;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }


    }

    /**
     * Same shape as WeekShopsBean but holding products, and with no current flag, so product days
     * carry no current marker.
     */
    public static class WeekProductsBean {
        /**
         * date : MON
         * products : []
         */

        private String date;
        private ArrayList<TProductBean> products;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public ArrayList<TProductBean> getProducts() {
            return products;
        }

        public void setProducts(ArrayList<TProductBean> products) {
            this.products = products;
        }
    }

    /**
     * One banner: an image and an href, both kept as raw strings with no URL checks.
     */
    public static class Banner {

        private String href;
        private String image;

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
