/*
 * Binds the photo resources of one trend to grid cells through TrendInnerPhotoHolder. The privacy,
 * type and state values stored by setParam go to the holder for every cell, so they apply to the
 * whole grid at once.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.adapter.holder.TrendInnerPhotoHolder;
import com.calvimex.takeout.model.resp.TrendsListResp;

import java.util.ArrayList;
import java.util.List;

public class NineGridViewAdapter extends BaseQuickAdapter<TrendsListResp.DynamicListBean.ResourceVOBean, BaseViewHolder>{

    private ArrayList<TrendsListResp.DynamicListBean.ResourceVOBean> source = new ArrayList<>();


    private int isPrivate;
    private int type;
    private int state;

    public NineGridViewAdapter(int layoutResId, @Nullable List<TrendsListResp.DynamicListBean.ResourceVOBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrendsListResp.DynamicListBean.ResourceVOBean item) {
        ((TrendInnerPhotoHolder)helper).refresh(item, mContext, isPrivate, type, state);
    }

    /**
     * Building every holder as a TrendInnerPhotoHolder is what lets convert cast its helper.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new TrendInnerPhotoHolder(view);
    }

    /**
     * Call this before the grid is bound or refreshed. The values are read only in convert, and
     * changing them does not trigger a redraw.
     */
    public void setParam(int isPrivate, int type, int state){

        this.isPrivate = isPrivate;
        this.type = type;
        this.state = state;
    }
}
