/*
 * Lists the cart items of one day before an order is placed, showing each name with its quantity
 * and the line total.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;
import com.calvimex.takeout.util.PriceUtil;

import java.util.List;

public class TPreOrderDayProductAdapter extends BaseQuickAdapter<TShoppingCartItemBean, BaseViewHolder> {

    public TPreOrderDayProductAdapter(int layoutResId, @Nullable List<TShoppingCartItemBean> data) {
        super(layoutResId, data);
    }

    /**
     * The line total is the unit price times the quantity before formatting, so a price of 250
     * with quantity 2 goes to price2Str as 500, and the name shows as the name followed by "  x2".
     */
    @Override
    protected void convert(BaseViewHolder helper, TShoppingCartItemBean item) {
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getName() + "  x" + item.getQuantity());
        ((TextView) helper.getView(R.id.tv_price)).setText(PriceUtil.price2Str(item.getPrice() * item.getQuantity()));
    }
}
