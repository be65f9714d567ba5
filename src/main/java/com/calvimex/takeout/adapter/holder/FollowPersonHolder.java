/*
 * Binds one followed user's row: nickname, signature and a circle-cropped avatar loaded by Glide
 * from the configured media server. It then registers the message icon and the avatar for child
 * clicks on the owning adapter.
 */
package com.calvimex.takeout.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.resp.FollowPersonResp;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowPersonHolder extends BaseViewHolder {
    public FollowPersonHolder(View view) {
        super(view);
    }

    public void refresh(FollowPersonResp.FollowUserListBean bean, Context context) {
        ImageView iv_avatar = getView(R.id.iv_avatar);
        TextView name = getView(R.id.name);
        TextView sign = getView(R.id.sign);

        name.setText(bean.getNickName());
        sign.setText(bean.getIdiograph());

        // Only a sex value of 1 uses the male default as placeholder and error image; every other
        // value, including 0 or any unknown code, falls back to the female default.
        if(bean.getSex() == 1 ) {
            Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + bean.getAvatar())
                    .placeholder(R.drawable.ic_default_avatar_male)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .error(R.drawable.ic_default_avatar_male)
                    .into(iv_avatar);
        } else {
            Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + bean.getAvatar())
                    .placeholder(R.drawable.ic_default_avatar_female)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .error(R.drawable.ic_default_avatar_female)
                    .into(iv_avatar);
        }

        // These IDs are routed to the owning adapter's item-child click listener, so taps on the
        // message icon or the avatar are handled there with this row's position.
        addOnClickListener(R.id.iv_msg);
        addOnClickListener(R.id.iv_avatar);
    }
}
