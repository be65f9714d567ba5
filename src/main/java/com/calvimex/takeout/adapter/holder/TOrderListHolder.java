/*
 * Binds one takeout order card: its line items through a nested TOrderlistDayProductAdapter, the
 * shop name, the pickup time, a price summary and status-driven action buttons. The nested adapter
 * shares the source list with this holder, so each bind clears and refills it before notifying.
 * The order's status string decides which of delete, cancel and track are visible and which label
 * the info button shows. All four buttons report taps to the owning adapter.
 */
package com.calvimex.takeout.adapter.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.TOrderlistDayProductAdapter;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.util.PriceUtil;

import java.util.ArrayList;

public class TOrderListHolder  extends BaseViewHolder {
    private RecyclerView rv_datas;
    private TextView tv_delete;
    private TextView tv_cancel;
    private TOrderlistDayProductAdapter adapter;
    /**
     * Item list backing the nested product adapter; it is refilled in place on each bind.
     */
    private ArrayList<TShoppingCartItemBean> source = new ArrayList<>();
    private TextView tv_info;
    private TextView tv_status;
    private TextView tv_track_order;
    private TextView tv_price;
    private TextView tv_time;
    private TextView tv_market;

    /**
     * Views are looked up once here and reused on every bind.
     */
    public TOrderListHolder(View view) {
        super(view);
        tv_track_order = view.findViewById(R.id.tv_track_order);
        tv_market = view.findViewById(R.id.tv_market);
        tv_time = view.findViewById(R.id.tv_time);
        tv_status = view.findViewById(R.id.tv_status);
        tv_price = view.findViewById(R.id.tv_price);
        rv_datas = view.findViewById(R.id.rv_datas);
        rv_datas.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new TOrderlistDayProductAdapter(R.layout.t_item_orderlist_product, source);
        rv_datas.setAdapter(adapter);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_info = view.findViewById(R.id.tv_info);
    }

    public void refresh(TOrderResp data, Context context) {
        // Clearing before adding keeps a recycled card from showing the previous order's items.
        source.clear();
        source.addAll(data.getItems());
        adapter.notifyDataSetChanged();
        // The info label and the track button are reset to their defaults first, because only some
        // statuses change them below: "done" swaps the label, and paid, received and on_the_way
        // reveal tracking.
        tv_info.setText(context.getString(R.string.orderlist_order_info));
        tv_track_order.setVisibility(View.GONE);
        // Shop names longer than 20 characters are cut to their first 20, so a 25-character name
        // loses its last 5 characters.
        if (data.getMarket().getName().length() > 20) {
            tv_market.setText("" + data.getMarket().getName().substring(0, 20));
        } else {
            tv_market.setText("" + data.getMarket().getName());
        }
        tv_time.setText( context.getResources().getString(R.string.preorder_takeout_time) + data.getDate());
        // The summary shows the item count and then the total. The count is the number of line
        // items, not summed quantities. Unpaid orders use the amount-to-pay label and all other
        // statuses use the amount-paid label, with the total formatted by PriceUtil.
        if (data.getStatus().equals("unpaid")) {
            tv_price.setText(context.getResources().getString(R.string.orderlist_pre_product) + " " + data.getItems().size() + " " +
                    context.getResources().getString(R.string.orderlist_total_product) + "  " +
                    context.getResources().getString(R.string.orderlist_price_pay) + " " + PriceUtil.price2Str(data.getTotal()));
        } else {
            tv_price.setText(context.getResources().getString(R.string.orderlist_pre_product) + " " + data.getItems().size() + " " +
                    context.getResources().getString(R.string.orderlist_total_product) + "  " +
                    context.getResources().getString(R.string.orderlist_price_paid) + " " + PriceUtil.price2Str(data.getTotal()));
        }
        // Unpaid and paid orders can be cancelled, and canceled and done orders can be deleted;
        // received, rejected and on_the_way orders offer neither.
        if (data.getStatus().equals("unpaid")) {
            tv_status.setText(R.string.order_status_unpaid);
            tv_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
        } else if (data.getStatus().equals("paid")) {
            tv_status.setText(R.string.order_status_paid);
            tv_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_track_order.setVisibility(View.VISIBLE);
        } else if (data.getStatus().equals("canceled")) {
            tv_status.setText(R.string.order_status_canceled);
            tv_delete.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
        } else if (data.getStatus().equals("received")) {
            tv_status.setText(R.string.order_status_received);
            tv_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_track_order.setVisibility(View.VISIBLE);
        } else if (data.getStatus().equals("rejected")) {
            tv_status.setText(R.string.order_status_rejected);
            tv_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        } else if (data.getStatus().equals("on_the_way")) {
            tv_status.setText(R.string.order_status_on_the_way);
            tv_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_track_order.setVisibility(View.VISIBLE);
        } else if (data.getStatus().equals("done")) {
            tv_status.setText(R.string.order_status_done);
            tv_delete.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
            tv_info.setText(context.getString(R.string.look_more));
        }
        // All four IDs are routed to the owning adapter's child click listener; buttons set to
        // GONE stay registered but receive no touches.
        addOnClickListener(R.id.tv_delete);
        addOnClickListener(R.id.tv_cancel);
        addOnClickListener(R.id.tv_info);
        addOnClickListener(R.id.tv_track_order);
    }
}
