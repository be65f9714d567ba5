/*
 * Lists visitor records from VisitorResp and hands each VisitListBean and the context to
 * VisitorHolder.refresh.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.holder.VisitorHolder;
import com.calvimex.takeout.model.resp.VisitorResp;

import java.util.List;

public class VisitorAdapter extends BaseQuickAdapter<VisitorResp.VisitListBean, BaseViewHolder> {

    public VisitorAdapter(int layoutResId, @Nullable List<VisitorResp.VisitListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitorResp.VisitListBean item) {
        ((VisitorHolder) helper).refresh(item, mContext);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Default rows are created as VisitorHolder from item_visitor whatever layout id the
        // constructor got, so the cast in convert holds.
        return new VisitorHolder(getItemView(R.layout.item_visitor, parent));
    }
}
