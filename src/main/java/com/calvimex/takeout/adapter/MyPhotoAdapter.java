/*
 * Binds the user's own photos to grid cells, each with a thumbnail, a check badge and a lock
 * badge. Badge visibility follows the item's state and privacy flags. The thumbnail loads from the
 * stored media server prefix plus the item's path, and taps on the photo go to the adapter's child
 * click listener.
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

public class MyPhotoAdapter extends BaseQuickAdapter<MyPhotoEntity, BaseViewHolder> {
    public MyPhotoAdapter(int layoutResId, @Nullable List<MyPhotoEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoEntity item) {
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        ImageView ivLock = helper.getView(R.id.iv_lock);
        // State 1 shows the check badge and always hides the lock, whatever the privacy flag says.
        // Only when state is not 1 does isPrivate 1 show the lock.
        if (item.getState() == 1) {
            ivCheck.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.GONE);
        } else {
            if (item.getIsPrivate() == 1) {
                ivCheck.setVisibility(View.GONE);
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
            }
        }
        // Both the placeholder and the error image are the small default photo, so a failed load
        // looks the same as one still pending.
        Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server", "") + item.getThumUrl())
                .placeholder(R.drawable.ic_default_small_photo)
                .error(R.drawable.ic_default_small_photo).into(ivPhoto);
        helper.addOnClickListener(R.id.iv_photo);
    }
}
