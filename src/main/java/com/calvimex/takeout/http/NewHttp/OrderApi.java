/*
 * Retrofit declarations for looking up orders and products, adding to the cart, and listing and
 * buying point items. Each call returns an RxJava Observable that sends its request when
 * subscribed and parses the reply with Gson into the given model.
 */
package com.calvimex.takeout.http.NewHttp;

import com.calvimex.takeout.model.newmodel.CartsModel;
import com.calvimex.takeout.model.newmodel.CreatPayPointOrderModel;
import com.calvimex.takeout.model.newmodel.OrderDetailModel;
import com.calvimex.takeout.model.newmodel.PayPointListModel;
import com.calvimex.takeout.model.newmodel.ProductModel;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Order, product, cart and point endpoints.
 */
public interface OrderApi {

    /**
     * Also finds point orders.
     */
    @GET("api/orders/{order_no}")
    Observable<OrderDetailModel> getOrderDetails(@Path("order_no") String orderNo);

    /**
     * Retrofit replaces {id} with productId, URL-encoding it.
     */
    @GET("api/products/{id}")
    Observable<ProductModel> getProduct(@Path("id") String productId);

    /**
     * Sent as a form-encoded body with the fields market_id, product_id and quantity.
     */
    @FormUrlEncoded
    @POST("api/carts")
    Observable<CartsModel> addCarts(@Field("market_id") String marketId, @Field("product_id") String productId, @Field("quantity") int quantity);

    @GET("api/point_items")
    Observable<PayPointListModel> getPointItems();

    @FormUrlEncoded
    @POST("api/point_orders")
    Observable<CreatPayPointOrderModel> payPoint(@Field("item_id") int itemId);
}
