/*
 * Shows one day of a pre-order: it reads an order bean from the fragment arguments under the key
 * "data". It then fills the header text views with the shop, tax rate, date and opening hours,
 * market, tax fee, freight and day total. Finally it lists the day's items in a vertical
 * RecyclerView. initFragment must call initData before initView, because every view reads the
 * bean.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.TPreOrderDayProductAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.util.PriceUtil;

@SuppressLint("ValidFragment")
public class TPreOrderFragment extends BaseFragment {
    public TPreOrderFragment() {
    }


    @SuppressLint("ValidFragment")
    public TPreOrderFragment(Context context) {
        super(context);
    }

    private TPreOrderDayProductAdapter adapter;
    private TOrderResp.OrdersBean bean;
    private RecyclerView rv_datas;
    private TextView tv_shop,tv_tax,tv_freight,tv_tax_descrition,tv_time,tv_place,tv_day_total;

    @Override
    protected void initFragment() {
        super.initFragment();
        // Order matters: initView dereferences bean, so running it first would throw a
        // NullPointerException.
        initData();
        initView();
    }

    private void initData() {
        // Requires arguments holding a Parcelable under "data"; if no arguments were set,
        // getArguments() returns null and this line throws.
        bean = this.getArguments().getParcelable("data");
    }

    private void initView() {
        tv_shop = mRootView.findViewById(R.id.tv_shop);
        tv_shop.setText(getResources().getString(R.string.preorder_shop)+bean.getShop().getName());

        tv_tax_descrition = mRootView.findViewById(R.id.tv_tax_descrition);
        // The tax rate is multiplied by 100 before the percent sign is added, so a stored 0.16 is
        // shown as 16 followed by "%".
        tv_tax_descrition.setText(getString(R.string.preorder_tax)+bean.getTax()*100+"%");

        tv_time = mRootView.findViewById(R.id.tv_time);
        tv_time.setText(bean.getDate()+" "+bean.getMarket().getOpen_time()+"-"+bean.getMarket().getClose_time());

        tv_place = mRootView.findViewById(R.id.tv_place);
        tv_place.setText(bean.getMarket().getName());

        tv_tax = mRootView.findViewById(R.id.tv_tax);
        tv_freight = mRootView.findViewById(R.id.tv_freight);

        tv_tax.setText(PriceUtil.price2Str(bean.getTax_fee()));

        tv_freight.setText(PriceUtil.price2Str(bean.getFreight()));


        tv_day_total = mRootView.findViewById(R.id.tv_day_total);
        // The three amounts are added before formatting. For example, a payout of 100, freight of
        // 10 and tax fee of 16 show as a single total of 126.
        tv_day_total.setText(getResources().getString(R.string.shopping_day_order)+" "+PriceUtil.price2Str(bean.getPayout()+bean.getFreight()+bean.getTax_fee()));


        rv_datas = mRootView.findViewById(R.id.rv_datas);
        rv_datas.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the bean's item list as it is, one row per item.
        adapter = new TPreOrderDayProductAdapter(R.layout.t_item_preorder_product,bean.getItems());
        rv_datas.setAdapter(adapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_fragment_pre_order;
    }
}
