/*
 * Binds one cell of a post's photo grid, loading its image through Glide from the configured media
 * server and registering the photo for child clicks. Privacy decides both whether the lock icon
 * shows and whether the centre-cropped image is also blurred.
 */
package com.calvimex.takeout.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.resp.TrendsListResp;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class TrendInnerPhotoHolder extends BaseViewHolder {
    public TrendInnerPhotoHolder(View view) {
        super(view);
    }

    /**
     * An isPrivate value of 1 shows the lock and blurs the image; any other value hides the lock
     * and shows the plain crop.
     */
    public void refresh(TrendsListResp.DynamicListBean.ResourceVOBean item, Context context, int isPrivate, int type, int state) {
        ImageView iv_photo = getView(R.id.iv_photo);
        ImageView iv_lock = getView(R.id.iv_lock);
        if (isPrivate == 1 ) {
            iv_lock.setVisibility(View.VISIBLE);
            RequestManager gl = Glide.with(context);
            // The thumbnail URL is preferred; a null thumbnail falls back to the full resource
            // URL, with the same placeholder and error image.
            if (item.getThumUrl() == null) {
                gl.load(ConfigManager.getSharedPreferences("media_server", "") + item.getUrl())
                        .placeholder(R.drawable.ic_default_small_photo)
                        .bitmapTransform(new CenterCrop(context), new BlurTransformation(context, 10, 2))
                        .error(R.drawable.ic_default_small_photo)
                        .into(iv_photo);
            } else {
                gl.load(ConfigManager.getSharedPreferences("media_server", "") + item.getThumUrl())
                        .placeholder(R.drawable.ic_default_small_photo)
                        .bitmapTransform(new CenterCrop(context), new BlurTransformation(context, 10, 2))
                        .error(R.drawable.ic_default_small_photo)
                        .into(iv_photo);
            }

        } else {
            // The lock is hidden explicitly because this cell may have been private on its last
            // bind.
            iv_lock.setVisibility(View.GONE);
            RequestManager gl = Glide.with(context);
            if (item.getThumUrl() == null) {
                gl.load(ConfigManager.getSharedPreferences("media_server", "") + item.getUrl())
                        .placeholder(R.drawable.ic_default_small_photo)
                        .bitmapTransform(new CenterCrop(context))
                        .error(R.drawable.ic_default_small_photo)
                        .into(iv_photo);
            } else {
                gl.load(ConfigManager.getSharedPreferences("media_server", "") + item.getThumUrl())
                        .placeholder(R.drawable.ic_default_small_photo)
                        .bitmapTransform(new CenterCrop(context))
                        .error(R.drawable.ic_default_small_photo)
                        .into(iv_photo);
            }
        }
        // Photo taps go to the child click listener of the adapter that owns this cell, along with
        // the cell's position.
        addOnClickListener(R.id.iv_photo);
    }
}
