/*
 * Binds TProductBean items into product rows: convert shows the name, a price formatted by
 * PriceUtil.price2Str, a cover image with rounded top corners, and a buy button whose background
 * shows whether the product can be ordered. Taps on the buy button go to the base adapter's
 * child-click listener instead of being handled here.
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
import com.calvimex.takeout.model.entity.TProductBean;
import com.calvimex.takeout.util.DimensUtils;
import com.calvimex.takeout.util.PriceUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 首页商品列表适配器
 */
public class THomeProductAdapter extends BaseQuickAdapter<TProductBean, BaseViewHolder> {

    public THomeProductAdapter(int layoutResId, @Nullable List<TProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TProductBean item) {
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvBuy = helper.getView(R.id.tv_buy);
        tvName.setText(item.getName());
        tvPrice.setText(PriceUtil.price2Str(item.getPrice()));

        Glide.with(mContext).load(item.getImage())
                .bitmapTransform(new CenterCrop(mContext),
                        new RoundedCornersTransformation(mContext, DimensUtils.dipToPx(mContext, 10f), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(ivPhoto);

        // The background is set in both branches because rows are recycled, so a row reused for an
        // orderable item must not keep the not-orderable style.
        if (!item.isCan_order()) {
            tvBuy.setBackgroundResource(R.drawable.t_bg_home_buy_not);
        } else {
            tvBuy.setBackgroundResource(R.drawable.t_bg_home_buy);
        }

        // Registers tv_buy so that taps on it reach any OnItemChildClickListener set on this
        // adapter, along with the row position.
        helper.addOnClickListener(R.id.tv_buy);

    }
}
