/*
 * Shows one order passed in as the Parcelable "data" extra: status, pickup market and time window,
 * shop, order number, item list and a QR code built from the order's qrcode string. The "more"
 * action opens a Meiqia customer-service chat. When the order has a number, the chat is pre-filled
 * with it and with the cached name and phone; the track button opens TrackOrderActivity for that
 * order number. init reads the Intent before building views, because initView dereferences
 * orderResp throughout.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.TPreOrderDayProductAdapter;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.LActivity.TrackOrderActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Map;

public class TOrderActivity extends CustomeFragmentActivity {

    private RecyclerView rv_datas;
    private Button bt_track_order;

    private TPreOrderDayProductAdapter adapter;

    private TextView tv_status;
    private TextView tv_status_hint;
    private TextView tv_take_time;
    private TextView tv_shopname;
    private TextView tv_order_num;
    private View linear_qrcode;
    private ImageView iv_code;

    private TOrderResp orderResp;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With an order number, the chat gets client info under the keys "oreder_num", "name" and
        // "tel", plus a pre-sent message of the order-number label, ":" and the number. Otherwise
        // a plain chat opens.
        Intent data = null;
        switch (v.getId()){
            case R.id.iv_more:
                Map<String, String> clientInfo = new HashMap<>();
                if (orderResp != null && !TextUtils.isEmpty(orderResp.getOrder_no())){
                    clientInfo.put("oreder_num", orderResp.getOrder_no());

                    String name = PreferenceManager.getSharedPreferences("name", "");
                    String tel = PreferenceManager.getSharedPreferences("phone_number", "");

                    clientInfo.put("name",name);
                    clientInfo.put("tel",tel);

                    data = new MQIntentBuilder(this).setClientInfo(clientInfo)
                            .updateClientInfo(clientInfo)
                            .setPreSendTextMessage(getString(R.string.order_detail_ordernum) + ":" + orderResp.getOrder_no())
                            .build();
                }else{
                    data = new MQIntentBuilder(this).build();
                }
                startActivity(data);
                break;
        }
    }

    @Override
    protected void init() {
        super.init();
        // Must run before initView, which reads orderResp with no null check.
        initData();
        initHead();
        initView();
        setMoreDrawable(R.drawable.assistant);
    }

    private void initData() {
        orderResp = getIntent().getParcelableExtra("data");
    }

    private void initHead() {
        setBackDrawable(R.drawable.ic_back);
        setBackEnable();
        setTitle(getResources().getString(R.string.order_detail));
        setLineVisiable(View.VISIBLE);
    }

    private void initView() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status_hint = (TextView) findViewById(R.id.tv_status_hint);
        tv_take_time = (TextView) findViewById(R.id.tv_take_time);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        linear_qrcode = findViewById(R.id.linear_qrcode);
        bt_track_order = (Button) findViewById(R.id.bt_track_order);
        bt_track_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking starts only when an order with a number was passed in.
                if (orderResp != null && orderResp.getOrder_no() != null){
                    TrackOrderActivity.StartTrackOrder(TOrderActivity.this, orderResp.getOrder_no());
                }
            }
        });
        iv_code = (ImageView) findViewById(R.id.iv_code);

        // Maps the server status to a label. An unrecognised status leaves tv_status with its
        // layout text, and only "done" hides the track button, QR code and hint.
        if (orderResp.getStatus().equals("paid")){
            tv_status.setText(getResources().getString(R.string.order_status_paid));
        }else if (orderResp.getStatus().equals("received")){
            tv_status.setText(getResources().getString(R.string.order_status_received));
        } else if (orderResp.getStatus().equals("rejected")){
            tv_status.setText(getResources().getString(R.string.order_status_rejected));
        } else if (orderResp.getStatus().equals("on_the_way")){
            tv_status.setText(getResources().getString(R.string.order_status_on_the_way));
        } else if (orderResp.getStatus().equals("done")){
            tv_status.setText(getResources().getString(R.string.order_status_done));
            bt_track_order.setVisibility(View.GONE);
            linear_qrcode.setVisibility(View.GONE);
            tv_status_hint.setVisibility(View.GONE);
        }

        // The hint text is set even for "done" orders, where the view was just hidden.
        tv_status_hint.setText(getResources().getString(R.string.order_success_hint) + "[" + orderResp.getMarket().getName() + "]");
        // The time line joins the label, the date and the market hours, e.g. date D with hours
        // 09:00 and 18:00 gives the label followed by "D 09:00-18:00".
        tv_take_time.setText(getResources().getString(R.string.preorder_takeout_time) + orderResp.getDate() + " " + orderResp.getMarket().getOpen_time() + "-" + orderResp.getMarket().getClose_time());
        tv_shopname.setText(orderResp.getShop().getName());
        tv_order_num.setText(getResources().getString(R.string.order_detail_ordernum) + " " + orderResp.getOrder_no());
        rv_datas = (RecyclerView) findViewById(R.id.rv_datas);
        rv_datas.setLayoutManager(new LinearLayoutManager(mContext));
        // Lists the order's items with the pre-order product row layout.
        adapter = new TPreOrderDayProductAdapter(R.layout.t_item_preorder_product, orderResp.getItems());
        rv_datas.setAdapter(adapter);

        // The QR code is drawn at 400 by 400 pixels, with the app icon overlaid as its logo.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
        Bitmap bmp = CodeUtils.createImage(orderResp.getQrcode(),400, 400, logo);
        iv_code.setImageBitmap(bmp);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_order;
    }
}
