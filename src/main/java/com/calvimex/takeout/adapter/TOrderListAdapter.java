/*
 * Shows TOrderResp orders in a list and hands all per-row binding to TOrderListHolder.refresh,
 * together with the adapter's context.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.holder.TOrderListHolder;
import com.calvimex.takeout.model.resp.TOrderResp;

import java.util.List;

/**
 * 订单列表适配器
 */
public class TOrderListAdapter extends BaseQuickAdapter<TOrderResp, BaseViewHolder> {

    public TOrderListAdapter(int layoutResId, @Nullable List<TOrderResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TOrderResp item) {
        ((TOrderListHolder) helper).refresh(item, mContext);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each default row is built here as a TOrderListHolder from t_item_orderlist, and the cast
        // in convert depends on that; the layout id given to the constructor does not decide these
        // rows.
        return new TOrderListHolder(getItemView(R.layout.t_item_orderlist, parent));
    }
}
