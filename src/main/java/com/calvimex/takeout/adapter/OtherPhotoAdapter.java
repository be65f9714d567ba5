/*
 * Binds another user's photos to grid cells with a thumbnail, a mask and a lock badge. Private
 * photos (isPrivate 1) show both the mask and the lock, and any other value hides both. Thumbnails
 * load from the stored media server prefix plus the item's path, and photo taps reach the
 * adapter's child click listener.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.entity.MyPhotoEntity;

import java.util.List;

public class OtherPhotoAdapter extends BaseQuickAdapter<MyPhotoEntity, BaseViewHolder> {
    public OtherPhotoAdapter(int layoutResId, @Nullable List<MyPhotoEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoEntity item) {
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        View viewMask = helper.getView(R.id.view_mask);
        ImageView ivLock = helper.getView(R.id.iv_lock);
        if (item.getIsPrivate() == 1) {
            ivLock.setVisibility(View.VISIBLE);
            viewMask.setVisibility(View.VISIBLE);
        } else {
            viewMask.setVisibility(View.GONE);
            ivLock.setVisibility(View.GONE);
        }
        // On a failed load the small default photo stays in place, the same image used as the
        // placeholder.
        Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server", "") + item.getThumUrl())
                .placeholder(R.drawable.ic_default_small_photo)
                .error(R.drawable.ic_default_small_photo).into(ivPhoto);
        helper.addOnClickListener(R.id.iv_photo);
    }
}
