/*
 * Lists the cart items of one day inside an order, showing each item's name and its quantity as "x
 * N".
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;

import java.util.List;

public class TOrderlistDayProductAdapter extends BaseQuickAdapter<TShoppingCartItemBean, BaseViewHolder> {

    public TOrderlistDayProductAdapter(int layoutResId, @Nullable List<TShoppingCartItemBean> data) {
        super(layoutResId, data);
    }

    /**
     * The quantity is joined into a string, so setText gets text and not an int that would be read
     * as a resource id; a quantity of 3 shows as "x 3".
     */
    @Override
    protected void convert(BaseViewHolder helper, TShoppingCartItemBean item) {
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getName());
        ((TextView) helper.getView(R.id.tv_count)).setText("x " + item.getQuantity());
    }
}
