/*
 * Holds a shopping cart split into per-market carts, each with its market, its items, a data
 * string and a selection flag that starts out true. The outer class and CartsBean are both
 * Parcelable. Each writeToParcel is mirrored field by field by its protected Parcel constructor,
 * and each CREATOR field calls that constructor.
 */
package com.calvimex.takeout.model.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;

import java.util.ArrayList;

public class TShoppingCartResp implements Parcelable {


    public static final Creator<TShoppingCartResp> CREATOR = new Creator<TShoppingCartResp>() {
        @Override
        public TShoppingCartResp createFromParcel(Parcel in) {
            return new TShoppingCartResp(in);
        }

        @Override
        public TShoppingCartResp[] newArray(int size) {
            return new TShoppingCartResp[size];
        }
    };
    /**
     * Written as a typed list without class names; a null list comes back as null.
     */
    private ArrayList<CartsBean> carts;

    public ArrayList<CartsBean> getCarts() {
        return carts;
    }

    public void setCarts(ArrayList<CartsBean> carts) {
        this.carts = carts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.carts);
    }

    public TShoppingCartResp() {
    }

    protected TShoppingCartResp(Parcel in) {
        this.carts = in.createTypedArrayList(CartsBean.CREATOR);
    }

    public static class CartsBean implements Parcelable {

        private String data;
        private TMarketBean market;
        private ArrayList<TShoppingCartItemBean> items;
        /**
         * The initializer runs in every constructor, so a cart made with new CartsBean() starts
         * selected; the Parcel constructor then replaces the value with the written byte.
         */
        private boolean isSelect = true;

        public String getData() {
            return data;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setData(String data) {
            this.data = data;
        }

        public TMarketBean getMarket() {
            return market;
        }

        public void setMarket(TMarketBean market) {
            this.market = market;
        }

        public ArrayList<TShoppingCartItemBean> getItems() {
            return items;
        }

        public void setItems(ArrayList<TShoppingCartItemBean> items) {
            this.items = items;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.data);
            // Written second, before market, although it is declared last, and the constructor
            // reads it in the same position. The boolean travels as one byte: 1 for true and 0 for
            // false.
            dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.market, flags);
            dest.writeTypedList(this.items);
        }

        public CartsBean() {
        }

        protected CartsBean(Parcel in) {
            this.data = in.readString();
            // Any nonzero byte reads as true.
            this.isSelect = in.readByte() != 0;
            this.market = in.readParcelable(TMarketBean.class.getClassLoader());
            // Elements are rebuilt with TShoppingCartItemBean.CREATOR; a list written as null
            // comes back as null.
            this.items = in.createTypedArrayList(TShoppingCartItemBean.CREATOR);
        }

        public static final Parcelable.Creator<CartsBean> CREATOR = new Parcelable.Creator<CartsBean>() {
            @Override
            public CartsBean createFromParcel(Parcel source) {
                return new CartsBean(source);
            }

            @Override
            public CartsBean[] newArray(int size) {
                return new CartsBean[size];
            }
        };
    }
}
