/*
 * Binds one VisitorResp.VisitListBean into a list row. refresh fills the three text views from the
 * bean, then has Glide load the avatar from the stored media server address joined to the bean's
 * avatar path.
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
import com.calvimex.takeout.model.resp.VisitorResp;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Row for one visitor: nickname, signature, visit time and a circular avatar.
 */
public class VisitorHolder extends BaseViewHolder {
    /**
     * One formatter per holder, reused on every refresh; it formats in the device's default time
     * zone and locale, so the same visit shows a different clock time on devices in different
     * zones.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public VisitorHolder(View view) {
        super(view);
    }

    /**
     * Called on each bind; the four views are looked up through BaseViewHolder every time rather
     * than kept in fields.
     */
    public void refresh(VisitorResp.VisitListBean bean, Context context) {
        ImageView iv_avatar = getView(R.id.iv_avatar);
        TextView name = getView(R.id.name);
        TextView sign = getView(R.id.sign);
        TextView tv_time = getView(R.id.tv_time);

        name.setText(bean.getNickName());
        sign.setText(bean.getFromUserIdiograph());
        // visitTime is taken as epoch milliseconds.
        tv_time.setText(sdf.format(new Date(bean.getVisitTime())));

        // Sex 1 gets the male default avatar, every other value the female one.
        int avatar = bean.getFromUserSex() == 1 ? R.drawable.ic_default_avatar_male : R.drawable.ic_default_avatar_female;
        // The url is the config value "media_server" (empty when unset) with the avatar path
        // appended. The sex-based default serves as the placeholder while loading and as the
        // fallback on failure, and the loaded image is cropped to a circle.
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + bean.getFormUserAvatar())
                .placeholder(avatar)
                .bitmapTransform(new CropCircleTransformation(context))
                .error(avatar)
                .into(iv_avatar);
    }
}
