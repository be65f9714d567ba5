/*
 * Binds market entries to a single row layout and shows only each market's name in tv_name, with
 * no headings and no opening hours.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.TMarketBean;

import java.util.List;

public class MarketItemoldAdapter extends BaseQuickAdapter<TMarketBean, BaseViewHolder> {
    public MarketItemoldAdapter(int layoutResId, @Nullable List<TMarketBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TMarketBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
    }
}
