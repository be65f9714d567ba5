/*
 * Binds one reply under a post: the replier's nickname and text, plus a circle-cropped avatar
 * loaded from the configured media server.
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
import com.calvimex.takeout.model.resp.TrendCommentResp;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TrendCommentHolder extends BaseViewHolder {

    public TrendCommentHolder(View view) {
        super(view);
    }

    public void refresh(TrendCommentResp.RepliesListBean data, Context context) {
        ((TextView)getView(R.id.tv_name)).setText(data.getNickName());
        ((TextView)getView(R.id.tv_content)).setText(data.getContent());
        // The avatar URL is the media_server preference with the reply's avatar path appended. The
        // male default is used as placeholder and on failure, whatever the replier's sex.
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + data.getAvatar())
                .placeholder(R.drawable.ic_default_avatar_male)
                .error(R.drawable.ic_default_avatar_male)
                .bitmapTransform(new CropCircleTransformation(context))
                .into((ImageView)getView(R.id.iv_avatar));
    }
}
