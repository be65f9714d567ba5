/*
 * Binds ArticleEntity items to rows of the layout the caller passes in. The BaseQuickAdapter base
 * class calls convert for each row it shows, and convert fills the title and subtitle text and
 * loads the cover image with Glide.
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
import com.calvimex.takeout.model.entity.ArticleEntity;
import com.calvimex.takeout.util.DimensUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TArticleAdapter extends BaseQuickAdapter<ArticleEntity, BaseViewHolder> {

    public TArticleAdapter(int layoutResId, @Nullable List<ArticleEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleEntity item) {
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        tvTitle.setText(item.getTitle());
        tvSubtitle.setText(item.getSub_title());
        // The cover is first center-cropped to fill the view, then only its top corners are
        // rounded: the radius is 10 dp converted to pixels for the screen density, and the margin
        // is zero.
        Glide.with(mContext).load(item.getCover())
                .bitmapTransform(new CenterCrop(mContext),
                        new RoundedCornersTransformation(mContext, DimensUtils.dipToPx(mContext, 10f), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(ivPhoto);
    }
}
