/*
 * Shows the replies of a comment thread, handing each RepliesListBean and the context to
 * TrendCommentHolder.refresh.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.adapter.holder.TrendCommentHolder;
import com.calvimex.takeout.model.resp.TrendCommentResp;

import java.util.List;

/**
 * 评论列表
 */
public class TrendCommentAdapter extends BaseQuickAdapter<TrendCommentResp.RepliesListBean, BaseViewHolder> {

    public TrendCommentAdapter(int layoutResId, @Nullable List<TrendCommentResp.RepliesListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrendCommentResp.RepliesListBean item) {
        ((TrendCommentHolder) helper).refresh(item, mContext);
    }


    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Unlike the other holder-based adapters, this one keeps the constructor's layout and only
        // swaps the holder class, so rows this adapter creates become TrendCommentHolder and the
        // cast in convert succeeds.
        return new TrendCommentHolder(view);
    }
}
