/*
 * Shows live tracking for one order: a Google map with store, shop and driver markers, a card with
 * store name and arrival time, and a four-stage progress bar driven by the driver's status. init()
 * reads the order number, requests the map asynchronously and starts a poll that fetches order
 * details every 10 seconds while the activity's lifecycle is active. Each response passes through
 * getNetData() to initLocationView() on the main thread. That method redraws the markers on the
 * map set by onMapReady() and rebuilds the progress bar only when the driver status differs from
 * cacheStatus. The header's more button opens a chat screen carrying the order number.
 */
package com.calvimex.takeout.ui.LActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.http.NewHttp.RetrofitManaer;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.newmodel.DriverBean;
import com.calvimex.takeout.model.newmodel.OrderDetailModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrackOrderActivity extends RxCompatActivity implements OnMapReadyCallback {
    /**
     * Driver status used for the last progress-bar build; null until the first response arrives,
     * so the first response always builds the bar.
     */
    private String cacheStatus;
    private String order_no;
    /**
     * Null until onMapReady() runs.
     */
    private GoogleMap map;
    private double count;
    private HorizontalStepView horizontalStepView;
    private TextView tvArriverTime;
    private TextView tvStoreName;
    private CardView cardView;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header)
                .init();
    }

    /**
     * Handles the header's more button; other clicks go only to the superclass.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_more) {
            Intent intent;
            MQIntentBuilder mqIntent;
            HashMap clientInfo = new HashMap();
            // With an order number, the chat carries the order number plus the name and phone
            // stored in preferences, and pre-fills a message such as "<order label>:<order
            // number>". Without one, a plain chat intent is used.
            if (!TextUtils.isEmpty(order_no)) {
                // The key is spelled "oreder_num" and is sent to the chat service as-is.
                clientInfo.put("oreder_num", order_no);
                mqIntent = new MQIntentBuilder(this);
                String name = PreferenceManager.getSharedPreferences("name", "");
                String phone_number = PreferenceManager.getSharedPreferences("phone_number", "");
                clientInfo.put("name", name);
                clientInfo.put("tel", phone_number);
                intent = mqIntent
                        .setClientInfo(clientInfo)
                        .updateClientInfo(clientInfo)
                        .setPreSendTextMessage(getString(R.string.order_detail_ordernum) + ":" + order_no)
                        .build();
            } else {
                mqIntent = new MQIntentBuilder(this);
                intent = mqIntent.build();
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Maps is initialized here so BitmapDescriptorFactory can create marker icons later; a
        // failure is only printed and the activity carries on.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches this screen; the "order_no" extra key must match the one read in init().
     */
    public static void StartTrackOrder(Context context, String order_no) {
        Intent intent = new Intent(context, TrackOrderActivity.class);
        intent.putExtra("order_no", order_no);
        context.startActivity(intent);
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getString(R.string.track_order));
        setLineVisiable(View.VISIBLE);
        setMoreDrawable(R.drawable.assistant);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_track_order;
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        // Null when started without the extra; in that case no polling is set up.
        order_no = getIntent().getStringExtra("order_no");
        horizontalStepView = (HorizontalStepView) findViewById(R.id.step_view);
        tvArriverTime = (TextView) findViewById(R.id.tv_arrive_time_detail);
        tvStoreName = (TextView) findViewById(R.id.tv_seller_name);
        cardView = (CardView) findViewById(R.id.card_track_order);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady(), so the first getNetData() response may come
        // back before map is set.
        mapFragment.getMapAsync(this);
        getNetData();
        initLocationData();


    }

    /**
     * Polls every 10 seconds: the first tick fires 10 seconds after init(), so the immediate fetch
     * comes from the getNetData() call in init(). bindToLifecycle() ends the interval with the
     * activity.
     */
    public void initLocationData() {
        if (order_no != null) {
            Observable.interval(10, TimeUnit.SECONDS).compose(this.bindToLifecycle()).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    getNetData();
                }
            });

        }

    }

    private void getNetData() {
        // Fetches on the io scheduler and delivers on the main thread, because initLocationView()
        // touches views and the map. Failures go to acceptError().
        RetrofitManaer.getOrderApiClass().getOrderDetails(order_no).compose(this.<OrderDetailModel>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OrderDetailModel>() {
            @Override
            public void accept(OrderDetailModel orderDetailModel) throws Exception {
                initLocationView(orderDetailModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                acceptError(throwable);
            }
        });
    }

    /**
     * Draws markers and fills the card and progress bar from one order-details response.
     */
    private void initLocationView(OrderDetailModel orderDetailModel) {
        Log.i("custome", "initLocationView");
        DriverBean driver = orderDetailModel.getData().getDriver();
        LatLng shopPosition = null;
        // If map is still null, or a coordinate string does not parse, the exception skips all
        // marker work. The card text below still updates, and the next poll tries again.
        try {
            //清除地图上的点
            map.clear();
            // Shop coordinates come as strings and are parsed with Double.valueOf; the market
            // coordinates below are used directly.
            shopPosition = new LatLng(Double.valueOf(orderDetailModel.getData().getShop().getLatitude()), Double.valueOf(orderDetailModel.getData().getShop().getLongitude()));
            //添加用户位置点
            map.addMarker(new MarkerOptions().position(new LatLng(orderDetailModel.getData().getMarket().getLatitude(), orderDetailModel.getData().getMarket().getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_position)));
            //添加商家位置点
            map.addMarker(new MarkerOptions().position(shopPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.store_position)));
            // The camera follows the driver only when both driver coordinates are present;
            // otherwise it centres on the shop. newLatLng keeps the current zoom.
            if (map != null & driver.getLatitude() != null && driver.getLongitude() != null) {

                LatLng latLng = new LatLng(Double.valueOf(driver.getLatitude()), Double.valueOf(driver.getLongitude()));
                //分配司机正在派单时添加司机位置点
                map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_position)));
                //将地图视角移动至司机位置点
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLng(shopPosition));
            }
        } catch (Exception e) {
        }
        //显示最下方的文字预览

        cardView.setVisibility(View.VISIBLE);
        tvStoreName.setText(orderDetailModel.getData().getMarket().getName());
        tvArriverTime.setText(driver.getArrived_time());

        // The progress bar is rebuilt only on a status change, so a poll with an unchanged status
        // leaves it alone.
        if (cacheStatus == null || !orderDetailModel.getData().getDriver().getStatus().equals(cacheStatus)) {
            cacheStatus = orderDetailModel.getData().getDriver().getStatus();
            List<StepBean> stepsBeanList = new ArrayList<>();
            // The second StepBean argument is the stage state as the step view library reads it: 1
            // completed, 0 current, -1 not reached. These defaults leave all four stages at -1 for
            // any status outside the cases below.
            StepBean stepBean0 = new StepBean(getString(R.string.start), -1);
            StepBean stepBean1 = new StepBean(getString(R.string.arriving), -1);
            StepBean stepBean2 = new StepBean(getString(R.string.leaving), -1);
            StepBean stepBean3 = new StepBean(getString(R.string.ready), -1);
            switch (orderDetailModel.getData().getDriver().getStatus()) {
                case "begin":
                    stepBean0 = new StepBean(getString(R.string.start), 0);
                    stepBean1 = new StepBean(getString(R.string.arriving), -1);
                    stepBean2 = new StepBean(getString(R.string.leaving), -1);
                    stepBean3 = new StepBean(getString(R.string.ready), -1);
                    break;
                case "receive":
                    stepBean0 = new StepBean(getString(R.string.start), 1);
                    stepBean1 = new StepBean(getString(R.string.arriving), 0);
                    stepBean2 = new StepBean(getString(R.string.leaving), -1);
                    stepBean3 = new StepBean(getString(R.string.ready), -1);
                    break;
                // Example: "depart" gives states 1, 1, 0, -1, so the first two stages show as done
                // and the third is highlighted.
                case "depart":
                    stepBean0 = new StepBean(getString(R.string.start), 1);
                    stepBean1 = new StepBean(getString(R.string.arriving), 1);
                    stepBean2 = new StepBean(getString(R.string.leaving), 0);
                    stepBean3 = new StepBean(getString(R.string.ready), -1);
                    break;
                case "start":
                    stepBean0 = new StepBean(getString(R.string.start), 1);
                    stepBean1 = new StepBean(getString(R.string.arriving), 1);
                    stepBean2 = new StepBean(getString(R.string.leaving), 1);
                    stepBean3 = new StepBean(getString(R.string.ready), 0);
                    break;

            }
            stepsBeanList.add(stepBean0);
            stepsBeanList.add(stepBean1);
            stepsBeanList.add(stepBean2);
            stepsBeanList.add(stepBean3);
            horizontalStepView
                    .setStepViewTexts(stepsBeanList)//总步骤
                    .setTextSize(14)//set textSize
                    .setAttentionTextSize(17)
                    .setStepsViewIndicatorCompletedLineColor((ContextCompat.getColor(this, R.color.colorPrimary)))//设置StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.gray_step_uncomplete))//设置StepsViewIndicator未完成线的颜色
                    .setStepViewCurrentTextColor(ContextCompat.getColor(this, R.color.black))//当前步骤文字的颜色
                    .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.grgray))//未完成文字的颜色
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.complted))//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.attention));//设置StepsViewIndicator AttentionIcon
        }
    }

    /**
     * Stores the map for later redraws and sets zoom 13. Later moveCamera calls keep this zoom.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        Log.i("custome", "onMapReady");
        //通过接口回调拿到谷歌地图
        map = googleMap;
        //给地图设置默认缩放值
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(13));


    }

}
