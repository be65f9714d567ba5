/*
 * Binds a list of FollowUserListBean entries to rows inflated from item_follow_person.
 * onCreateDefViewHolder wraps each row in a FollowPersonHolder, and convert then passes each item
 * and the adapter's context to that holder's refresh, which fills the row.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.holder.FollowPersonHolder;
import com.calvimex.takeout.model.resp.FollowPersonResp;

import java.util.List;

public class FollowPersonAdapter extends BaseQuickAdapter<FollowPersonResp.FollowUserListBean, BaseViewHolder> {
    public FollowPersonAdapter(int layoutResId, @Nullable List<FollowPersonResp.FollowUserListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowPersonResp.FollowUserListBean item) {
        // This cast holds only because onCreateDefViewHolder below creates every holder as a
        // FollowPersonHolder.
        FollowPersonHolder holder = (FollowPersonHolder) helper;

        holder.refresh(item, mContext);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new FollowPersonHolder(getItemView(R.layout.item_follow_person, parent));
    }
}
