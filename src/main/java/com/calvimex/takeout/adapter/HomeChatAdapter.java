/*
 * Binds recommended users to list rows of two layouts. Each row gets a VIP badge, a camera icon, a
 * name, a relative time since the user last opened the app and a circular avatar, and taps on the
 * avatar and camera icon are registered as child clicks.
 */
package com.calvimex.takeout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.resp.HomeChatResp;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HomeChatAdapter extends BaseMultiItemQuickAdapter<HomeChatResp.RecommendedUserListBean, BaseViewHolder> {
    public HomeChatAdapter(List<HomeChatResp.RecommendedUserListBean> data) {
        super(data);

        // Item type 0 uses item_main_chat and type 1 uses item_main_chat_space; the item type of
        // each bean picks the layout.
        addItemType(0, R.layout.item_main_chat);
        addItemType(1, R.layout.item_main_chat_space);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeChatResp.RecommendedUserListBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageView ivV = helper.getView(R.id.iv_v);
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTime = helper.getView(R.id.tv_time);

        if (item.getIsVip() == 1) {
            ivV.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between VIP and non-VIP rows.
            ivV.setVisibility(View.INVISIBLE);
        }

        if (item.getIsAnswer() == 1) {
            ivPhoto.setImageResource(R.drawable.ic_camera_active);
        } else {
            ivPhoto.setImageResource(R.drawable.ic_camera_unactive);
        }

        tvName.setText(item.getNickName());
        // Elapsed seconds, counting getLastOpenTime in the same millisecond units as
        // currentTimeMillis.
        long seconds = (System.currentTimeMillis() - item.getLastOpenTime()) / 1000;

        // Checks run in this order: under a minute, then whole days, then whole hours, else
        // minutes. For 7200 s, 7200/86400 is 0 days, then 7200/3600 gives 2 hours; 90000 s gives 1
        // day.
        if (seconds < 60) {
            tvTime.setText("刚刚");
        } else if (seconds / (60 * 60 * 24) >= 1) {
            tvTime.setText(seconds / (60 * 60 * 24) + "天前");
        } else if (seconds / (60 * 60) >= 1) {
            tvTime.setText(seconds / (60 * 60) + "小时前");
        } else {
            tvTime.setText(seconds / 60 + "分钟前");
        }


        // The avatar URL is the media_server preference prefix plus the avatar path. Sex 1 picks
        // the male default for placeholder and error and any other value the female one, and the
        // image is cropped to a circle.
        Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server", "") + item.getAvatar())
                .placeholder(item.getSex() == 1 ? R.drawable.ic_default_avatar_male : R.drawable.ic_default_avatar_female)
                .error(item.getSex() == 1 ? R.drawable.ic_default_avatar_male : R.drawable.ic_default_avatar_female)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(ivAvatar);

        // These taps go to the adapter's child-click listener instead of the row's item click.
        helper.addOnClickListener(R.id.iv_avatar);
        helper.addOnClickListener(R.id.iv_photo);
    }
}
