/*
 * Shows an order summary before payment: one tab per dated sub-order, plus subtotal, tax, tip and
 * total, and four tip percentage buttons. The order comes from the parcelable "data" extra and the
 * mode from the "confirm" flag; in confirm mode the tip buttons are hidden and back simply
 * finishes. Picking a tip posts to /api/orders/{order_no}/tips as type 1, and the type 1 response
 * copies total, tips and tax back into orderResp and refreshes the labels. Leaving outside confirm
 * mode posts a cancel with back_to_cart as type 6, whose response finishes the screen and posts
 * ShoppingCartRefreshEvent. Tapping the order row opens TPayActivity unless the order is canceled.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.HomeMainFragmentAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.ShoppingCartRefreshEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.fragment.TPreOrderFragment;
import com.calvimex.takeout.util.PriceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TPreOrderActivity extends CustomeFragmentActivity {
    private TextView tv_product_total;
    private TextView tv_tax;
    private TextView tv_tips;
    private TextView tv_tipp1;
    private TextView tv_tipp2;
    private TextView tv_tipp3;
    private TextView tv_tipp4;
    private TextView tv_total;
    /**
     * Order shown on screen; tip responses overwrite its total, tips and tax fields in place.
     */
    private TOrderResp orderResp;
    private RelativeLayout rl_order;

    /**
     * True when the screen is opened only to view a confirmed order: tips can't be changed and
     * back doesn't cancel.
     */
    private Boolean isConfirm=false;
    private SlidingTabLayout tablayout;
    private ViewPager vp;
    private HomeMainFragmentAdapter adapter;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_preorder;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        // initData must run before initView, which reads orderResp throughout.
        initData();
        initHead();
        initView();
    }

    private void initData() {
        orderResp=getIntent().getParcelableExtra("data");
        isConfirm=getIntent().getBooleanExtra("confirm", false);
    }

    private void initHead() {
        setBackDrawable(R.drawable.ic_back);
        setBackEnable();
        setTitle(getResources().getString(R.string.preorder_title));
    }

    private void initView() {
        tv_product_total=(TextView)findViewById(R.id.tv_product_total);
        tv_tax=(TextView)findViewById(R.id.tv_tax);
        tv_tips=(TextView)findViewById(R.id.tv_tips);


        tv_tipp1=(TextView) findViewById(R.id.tv_tipp1);
        tv_tipp1.setOnClickListener(this);
        // The tip list must hold at least four entries, read by index 0 to 3; an entry of 15
        // becomes the label "15%".
        tv_tipp1.setText(orderResp.getTips_select().get(0)+"%");

        tv_tipp2=(TextView)findViewById(R.id.tv_tipp2);
        tv_tipp2.setOnClickListener(this);
        tv_tipp2.setText(orderResp.getTips_select().get(1)+"%");
        tv_tipp3=(TextView)findViewById(R.id.tv_tipp3);
        tv_tipp3.setOnClickListener(this);
        tv_tipp3.setText(orderResp.getTips_select().get(2)+"%");
        tv_tipp4=(TextView)findViewById(R.id.tv_tipp4);
        tv_tipp4.setOnClickListener(this);
        tv_tipp4.setText(orderResp.getTips_select().get(3)+"%");

        if(isConfirm){
            tv_tipp1.setVisibility(View.GONE);
            tv_tipp2.setVisibility(View.GONE);
            tv_tipp3.setVisibility(View.GONE);
            tv_tipp4.setVisibility(View.GONE);
        }else{
            // The button matching tips_selected_index gets the highlight colour; an index outside
            // 0 to 3 leaves all four with their layout backgrounds.
            if(orderResp.getTips_selected_index()==0){
                tv_tipp1.setBackgroundColor(Color.parseColor("#FFBC00"));
                tv_tipp2.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp3.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp4.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(orderResp.getTips_selected_index()==1){
                tv_tipp1.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp2.setBackgroundColor(Color.parseColor("#FFBC00"));
                tv_tipp3.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp4.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(orderResp.getTips_selected_index()==2){
                tv_tipp1.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp2.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp3.setBackgroundColor(Color.parseColor("#FFBC00"));
                tv_tipp4.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(orderResp.getTips_selected_index()==3){
                tv_tipp1.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp2.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp3.setBackgroundColor(Color.parseColor("#f4f4f4"));
                tv_tipp4.setBackgroundColor(Color.parseColor("#FFBC00"));
            }
        }


        tv_total=(TextView) findViewById(R.id.tv_total);
        rl_order=(RelativeLayout)findViewById(R.id.rl_order);
        rl_order.setOnClickListener(this);
        // A canceled order gets a page-coloured row, and the click handler also blocks payment for
        // it.
        if(orderResp.getStatus().equals("canceled")){
            rl_order.setBackgroundColor(getResources().getColor(R.color.bg_page));
        }

        // The product subtotal is derived as total minus tips, so a total of 2500 with tips of 300
        // shows 2200.
        tv_product_total.setText(PriceUtil.price2Str(orderResp.getTotal()-orderResp.getTips()));
        tv_tax.setText(PriceUtil.price2Str(orderResp.getTax_fee()));
        tv_tips.setText(PriceUtil.price2Str(orderResp.getTips()));
        tv_total.setText(PriceUtil.price2Str(orderResp.getTotal()));

        // Each sub-order gets its own fragment and a tab titled with its date; tabTitles[i] lines
        // up with fragments index i.
        String[] tabTitles = new String[orderResp.getOrders().size()];
        for(int i=0;i<orderResp.getOrders().size();i++){
            TPreOrderFragment tOrderFragment = new TPreOrderFragment(mContext);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data",orderResp.getOrders().get(i));
            tOrderFragment.setArguments(bundle);
            fragments.add(tOrderFragment);
            tabTitles[i]= orderResp.getOrders().get(i).getDate();
        }
        vp = findViewById(R.id.vp);
        // The offscreen limit equals the page count, so every sub-order page stays alive while
        // swiping.
        vp.setOffscreenPageLimit(orderResp.getOrders().size());
        tablayout = findViewById(R.id.tablayout);
        adapter = new HomeMainFragmentAdapter(getSupportFragmentManager(),mContext,fragments);
        vp.setAdapter(adapter);
        tablayout.setViewPager(vp,tabTitles);
    }

    /**
     * Takes a tip button index from 0 to 3; it sends the request, then moves the highlight at
     * once, while the amounts change only when the type 1 response arrives.
     */
    public void onTipPicker(int index){

        request=new HttpRequest("/api/orders",HttpRequest.HTTP_POST,className,mContext);
        request.setType(1);
        request.restfule=true;
        request.rest=orderResp.getOrder_no()+"/tips";
        request.paramList=new ArrayList<BaseListParam>();
        // Sends the chosen percentage itself, e.g. "18", not the button index.
        request.paramList.add(new BaseListParam("tips",""+orderResp.getTips_select().get(index)));
        HttpManager.getInstance().sendHttpRequest(request);

        if(index==0){
            tv_tipp1.setBackgroundColor(Color.parseColor("#FFBC00"));
            tv_tipp2.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp3.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp4.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }else if(index==1){
            tv_tipp1.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp2.setBackgroundColor(Color.parseColor("#FFBC00"));
            tv_tipp3.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp4.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }else if(index==2){
            tv_tipp1.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp2.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp3.setBackgroundColor(Color.parseColor("#FFBC00"));
            tv_tipp4.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }else if(index==3){
            tv_tipp1.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp2.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp3.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv_tipp4.setBackgroundColor(Color.parseColor("#FFBC00"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The header back icon follows the same rule as the system back key in onBackPressed.
            case R.id.iv_back:
                if(!isConfirm) {
                    request = new HttpRequest("/api/orders", HttpRequest.HTTP_POST, className, mContext);
                    // Type 6 marks this as the cancel request so the response handler can tell it
                    // from a tip update.
                    request.setType(6);
                    request.restfule = true;
                    request.rest = orderResp.getOrder_no() + "/cancel";
                    request.paramList = new ArrayList<BaseListParam>();
                    request.paramList.add(new BaseListParam("back_to_cart", "true"));
                    // The activity stays open here; it finishes only when the cancel response
                    // comes back.
                    HttpManager.getInstance().sendHttpRequest(request);
                }else{
                    finish();
                }
                break;
            case R.id.tv_tipp1:
                onTipPicker(0);
                break;
            case R.id.tv_tipp2:
                onTipPicker(1);
                break;
            case R.id.tv_tipp3:
                onTipPicker(2);
                break;
            case R.id.tv_tipp4:
                onTipPicker(3);
                break;
            case R.id.rl_order:
                if(orderResp.getStatus().equals("canceled")){
                    ToastManager.showNormalToast(mContext,R.string.preorder_toast_status_cancel,false);
                    return;
                }
                Intent intent=new Intent(mContext,TPayActivity.class);
                intent.putExtra("orderid",orderResp.getOrder_no());
                intent.putExtra("price",orderResp.getTotal());
                // isSingle is true only when the order holds exactly one sub-order; balance passes
                // the user's points.
                intent.putExtra("isSingle",orderResp.getOrders().size()==1?true:false);
                intent.putExtra("balance",orderResp.getUser().getPoints());
                intent.putExtra("confirm",isConfirm);
                startActivity(intent);
                break;
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event){
        if(super.onEventMainThread(event)){
            BaseHttpResp httpResp = event.getData();
            Gson gson=new Gson();
            // Type 1 is the tip update, whose response carries the recalculated order.
            if((event.getTag().getHttpType().equals("/api/orders")&&(event.getTag().getType()== 1))) {
                TOrderResp updatedOrder=gson.fromJson(httpResp.getData(),TOrderResp.class);
                orderResp.setTotal(updatedOrder.getTotal());
                orderResp.setTips(updatedOrder.getTips());
                orderResp.setTax_fee(updatedOrder.getTax_fee());
                tv_tax.setText(PriceUtil.price2Str(orderResp.getTax_fee()));
                tv_tips.setText(PriceUtil.price2Str(orderResp.getTips()));
                tv_total.setText(PriceUtil.price2Str(orderResp.getTotal()));
            }else if(event.getTag().getHttpType().equals("/api/orders")&&(event.getTag().getType()== 6)) {
                // After the cancel succeeds, the cart screen is told to reload, since back_to_cart
                // returned the items to it.
                finish();
                EventBus.getDefault().post(new ShoppingCartRefreshEvent());
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Outside confirm mode, back first cancels the order on the server and leaves only once
        // the type 6 response arrives.
        if (!isConfirm){
           request=new HttpRequest("/api/orders",HttpRequest.HTTP_POST,className,mContext);
           request.setType(6);
           request.restfule=true;
           request.rest=orderResp.getOrder_no()+"/cancel";
           request.paramList=new ArrayList<BaseListParam>();
           request.paramList.add(new BaseListParam("back_to_cart","true"));
           HttpManager.getInstance().sendHttpRequest(request);
        }else{
            super.onBackPressed();
        }
    }
}
