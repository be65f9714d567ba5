/*
 * Holds one cart line with id, name, price and quantity; only quantity can change after creation.
 * It is Parcelable and writes id, name, price and quantity in that order, reading them back the
 * same way.
 */
package com.calvimex.takeout.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cart or order line. price is in cents.
 */
public class TShoppingCartItemBean implements Parcelable {

    public static final Parcelable.Creator<TShoppingCartItemBean> CREATOR = new Parcelable.Creator<TShoppingCartItemBean>() {
        @Override
        public TShoppingCartItemBean createFromParcel(Parcel in) {
            return new TShoppingCartItemBean(in);
        }

        @Override
        public TShoppingCartItemBean[] newArray(int size) {
            return new TShoppingCartItemBean[size];
        }
    };

    private int id;
    private String name;
    /**
     * Because the price is in cents, 350 means 3.50. This class computes no line total.
     */
    private int price;
    private int quantity;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * A plain setter with no range check, so zero or negative values are stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.price);
        dest.writeInt(this.quantity);
    }

    public TShoppingCartItemBean() {
    }

    protected TShoppingCartItemBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.price = in.readInt();
        this.quantity = in.readInt();
    }
}
