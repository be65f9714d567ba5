/*
 * Carries one order as sent to the client and lets it travel between Android components as a
 * Parcelable. The top level holds the order number, status, market, shop, money amounts, tip
 * choices, user points and driver. OrdersBean holds each sub-order's amounts and items, and
 * UserBean holds the points. Each Parcelable class writes its fields in writeToParcel and reads
 * them back in the same order in its protected Parcel constructor, which its CREATOR calls.
 * Amounts are stored as given and never recomputed here.
 */
package com.calvimex.takeout.model.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.model.entity.TShopBean;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;
import com.calvimex.takeout.model.newmodel.DriverBean;

import java.util.ArrayList;

public class TOrderResp implements Parcelable {


    /**
     * Android looks up this static field named CREATOR to rebuild an instance from a Parcel; it
     * passes the Parcel to the protected constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<TOrderResp> CREATOR = new Creator<TOrderResp>() {
        @Override
        public TOrderResp createFromParcel(Parcel in) {
            return new TOrderResp(in);
        }

        @Override
        public TOrderResp[] newArray(int size) {
            return new TOrderResp[size];
        }
    };

    private String order_no;
    private String status;
    private String date;
    private TMarketBean market;
    private TShopBean shop;
    /**
     * These amounts are plain ints set from outside, and total is not computed from payout,
     * freight, tip or tax_fee; nothing here keeps them in step.
     */
    private int payout;
    private int freight;
    private int tip;
    private int tips;
    private int tax_fee;
    private int total;
    private String qrcode;
    /**
     * Boxed Integers, written with writeList, which tags each element with its type.
     */
    private ArrayList<Integer> tips_select;
    private ArrayList<OrdersBean> orders;
    private ArrayList<TShoppingCartItemBean> items;
    /**
     * These three are independent: nothing checks that tips_selected_index lies inside tips_select
     * or that tips_selected matches the entry at that index.
     */
    private int tips_selected_index;
    private int tips_selected;
    private int tips_percent;
    private UserBean user;

    private DriverBean driver;
    /**
     * Boxed Double, so it may be null, and unboxing a null from getTax() into a double throws
     * NullPointerException; OrdersBean keeps its tax as a primitive double instead.
     */
    private Double tax;

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getTips_selected_index() {
        return tips_selected_index;
    }

    public void setTips_selected_index(int tips_selected_index) {
        this.tips_selected_index = tips_selected_index;
    }

    public int getTips_selected() {
        return tips_selected;
    }

    public void setTips_selected(int tips_selected) {
        this.tips_selected = tips_selected;
    }

    public int getTips_percent() {
        return tips_percent;
    }

    public void setTips_percent(int tips_percent) {
        this.tips_percent = tips_percent;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public ArrayList<Integer> getTips_select() {
        return tips_select;
    }

    public void setTips_select(ArrayList<Integer> tips_select) {
        this.tips_select = tips_select;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TMarketBean getMarket() {
        return market;
    }

    public void setMarket(TMarketBean market) {
        this.market = market;
    }

    public TShopBean getShop() {
        return shop;
    }

    public void setShop(TShopBean shop) {
        this.shop = shop;
    }

    public int getPayout() {
        return payout;
    }

    public void setPayout(int payout) {
        this.payout = payout;
    }

    public int getFreight() {
        return freight;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public int getTax_fee() {
        return tax_fee;
    }

    public void setTax_fee(int tax_fee) {
        this.tax_fee = tax_fee;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrdersBean> orders) {
        this.orders = orders;
    }

    public ArrayList<TShoppingCartItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<TShoppingCartItemBean> items) {
        this.items = items;
    }

    public DriverBean getDriver() {
        return driver;
    }

    public void setDriver(DriverBean driver) {
        this.driver = driver;
    }


    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: order_no, status, date, market, shop, six ints, qrcode,
     * three lists, three ints, user, driver, tax (as a value, so null stays null). A Parcel carries no field names, so any mismatch with
     * the constructor shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_no);
        dest.writeString(this.status);
        dest.writeString(this.date);
        // writeParcelable records the object's class name before its fields, so a null market or
        // shop is written as null and read back as null.
        dest.writeParcelable(this.market, flags);
        dest.writeParcelable(this.shop, flags);
        dest.writeInt(this.payout);
        dest.writeInt(this.freight);
        dest.writeInt(this.tip);
        dest.writeInt(this.tips);
        dest.writeInt(this.tax_fee);
        dest.writeInt(this.total);
        dest.writeString(this.qrcode);
        // A null list is written as length -1, and the reader fills a fresh empty list, so null
        // comes back as an empty list rather than null.
        dest.writeList(this.tips_select);
        // writeTypedList writes no class names, so the reader must name the element CREATOR; a
        // null list is written as -1, and createTypedArrayList returns null for it.
        dest.writeTypedList(this.orders);
        dest.writeTypedList(this.items);
        dest.writeInt(this.tips_selected_index);
        dest.writeInt(this.tips_selected);
        dest.writeInt(this.tips_percent);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.driver, flags);
        dest.writeValue(this.tax);
    }

    /**
     * Leaves every field at its default: ints 0 and references null.
     */
    public TOrderResp() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; CREATOR calls this, and each
     * readParcelable is given the class loader of the bean it rebuilds.
     */
    protected TOrderResp(Parcel in) {
        this.order_no = in.readString();
        this.status = in.readString();
        this.date = in.readString();
        this.market = in.readParcelable(TMarketBean.class.getClassLoader());
        this.shop = in.readParcelable(TShopBean.class.getClassLoader());
        this.payout = in.readInt();
        this.freight = in.readInt();
        this.tip = in.readInt();
        this.tips = in.readInt();
        this.tax_fee = in.readInt();
        this.total = in.readInt();
        this.qrcode = in.readString();
        // readList appends to an existing list rather than creating one, so the list must exist
        // before the call.
        this.tips_select = new ArrayList<Integer>();
        in.readList(this.tips_select, Integer.class.getClassLoader());
        this.orders = in.createTypedArrayList(OrdersBean.CREATOR);
        this.items = in.createTypedArrayList(TShoppingCartItemBean.CREATOR);
        this.tips_selected_index = in.readInt();
        this.tips_selected = in.readInt();
        this.tips_percent = in.readInt();
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.driver = in.readParcelable(DriverBean.class.getClassLoader());
        // readValue returns a boxed Object, or null when null was written, so the cast keeps a
        // missing tax as null.
        this.tax = (Double) in.readValue(Double.class.getClassLoader());
    }


    /**
     * One sub-order: a date, market, shop, its own amounts and items, and a primitive tax. It has
     * no order number, status or tip choices of its own.
     */
    public static class OrdersBean implements Parcelable {

        private String date;
        private TMarketBean market;
        private TShopBean shop;
        private int payout;
        private int freight;
        private int tip;
        private int tips;
        private int tax_fee;
        private int total;
        /**
         * A primitive double defaults to 0.0 and is written with writeDouble, so unlike the outer
         * Double tax it can never carry null.
         */
        private double tax;
        private ArrayList<TShoppingCartItemBean> items;

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public TMarketBean getMarket() {
            return market;
        }

        public void setMarket(TMarketBean market) {
            this.market = market;
        }

        public TShopBean getShop() {
            return shop;
        }

        public void setShop(TShopBean shop) {
            this.shop = shop;
        }

        public int getPayout() {
            return payout;
        }

        public void setPayout(int payout) {
            this.payout = payout;
        }

        public int getFreight() {
            return freight;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }

        public int getTip() {
            return tip;
        }

        public void setTip(int tip) {
            this.tip = tip;
        }

        public int getTips() {
            return tips;
        }

        public void setTips(int tips) {
            this.tips = tips;
        }

        public int getTax_fee() {
            return tax_fee;
        }

        public void setTax_fee(int tax_fee) {
            this.tax_fee = tax_fee;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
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

        /**
         * Writes date, market, shop, the six ints, items and then tax; the constructor below reads
         * in this same order, so a change on one side must be made on the other.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            dest.writeParcelable(this.market, flags);
            dest.writeParcelable(this.shop, flags);
            dest.writeInt(this.payout);
            dest.writeInt(this.freight);
            dest.writeInt(this.tip);
            dest.writeInt(this.tips);
            dest.writeInt(this.tax_fee);
            dest.writeInt(this.total);
            dest.writeTypedList(this.items);
            dest.writeDouble(this.tax);
        }

        public OrdersBean() {
        }

        /**
         * Called through CREATOR; items come back null when a null list was written.
         */
        protected OrdersBean(Parcel in) {
            this.date = in.readString();
            this.market = in.readParcelable(TMarketBean.class.getClassLoader());
            this.shop = in.readParcelable(TShopBean.class.getClassLoader());
            this.payout = in.readInt();
            this.freight = in.readInt();
            this.tip = in.readInt();
            this.tips = in.readInt();
            this.tax_fee = in.readInt();
            this.total = in.readInt();
            this.items = in.createTypedArrayList(TShoppingCartItemBean.CREATOR);
            this.tax = in.readDouble();
        }

        /**
         * Used both by Android and by the outer createTypedArrayList(OrdersBean.CREATOR) call that
         * rebuilds the orders list.
         */
        public static final Parcelable.Creator<OrdersBean> CREATOR = new Parcelable.Creator<OrdersBean>() {
            @Override
            public OrdersBean createFromParcel(Parcel source) {
                return new OrdersBean(source);
            }

            @Override
            public OrdersBean[] newArray(int size) {
                return new OrdersBean[size];
            }
        };
    }

    /**
     * The ordering user; points is the balance payable with points.
     */
    public static class UserBean implements Parcelable {

        /**
         * There is no setter, so a UserBean made with new UserBean() keeps points at 0; only the
         * Parcel constructor or a tool that sets fields directly gives it a value.
         */
        private int points;

        public int getPoints() {
            return points;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This single int is the whole parcel format for UserBean.
            dest.writeInt(this.points);
        }

        public UserBean() {
        }

        protected UserBean(Parcel in) {
            this.points = in.readInt();
        }

        public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel source) {
                return new UserBean(source);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };
    }


}
