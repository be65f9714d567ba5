/*
 * Binds trend entries to rows whose views are filled by a MyTrendHolder, which receives the item
 * and the context.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.holder.MyTrendHolder;
import com.calvimex.takeout.model.resp.TrendsListResp;

import java.util.List;

public class MyTrendAdapter extends BaseQuickAdapter<TrendsListResp.DynamicListBean, BaseViewHolder> {

    public MyTrendAdapter(int layoutResId, @Nullable List<TrendsListResp.DynamicListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrendsListResp.DynamicListBean item) {
        ((MyTrendHolder)helper).refresh(item, mContext);
    }

    /**
     * Always inflates item_mytrends into a MyTrendHolder, whatever layout id the constructor was
     * given. The cast in convert depends on every row holder being created here.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new MyTrendHolder(getItemView(R.layout.item_mytrends,parent));
    }
}
