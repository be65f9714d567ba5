/*
 * Binds trend entries to list rows that show a nickname, a signature, a round avatar and a cover
 * image. Both images load through Glide from a URL made by joining the stored media server prefix
 * with the item's relative path. Taps on the cover go to the adapter's child click listener.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.resp.TrendsListResp;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HomeMainTrendAdapter extends BaseQuickAdapter<TrendsListResp.DynamicListBean, BaseViewHolder> {

    public HomeMainTrendAdapter(int layoutResId, @Nullable List<TrendsListResp.DynamicListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrendsListResp.DynamicListBean item) {
        ImageView ivImg = helper.getView(R.id.iv_img);
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvSign = helper.getView(R.id.tv_sign);
        tvName.setText(item.getNickName());
        tvSign.setText(item.getIdiograph());
        // Sex 1 picks the male default avatar for both the placeholder and the error image, and
        // any other value picks the female one. When no media server prefix is stored, the empty
        // default leaves the relative path unchanged.
        Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server", "") + item.getAvatar())
                .placeholder(item.getSex() == 1 ? R.drawable.ic_default_avatar_male : R.drawable.ic_default_avatar_female)
                .error(item.getSex() == 1 ? R.drawable.ic_default_avatar_male : R.drawable.ic_default_avatar_female)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(ivAvatar);
        // The cover uses the thumbnail of the first resource, so each item needs at least one
        // entry in its resource list.
        Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server", "") + item.getResourceVO().get(0).getThumUrl())
                .bitmapTransform(new CenterCrop(mContext))
                .placeholder(R.drawable.ic_default_home_card)
                .error(R.drawable.ic_default_home_card)
                .into(ivImg);
        helper.addOnClickListener(R.id.iv_img);
    }

}
