/*
 * Shows TShoppingCartResp.CartsBean entries in the shopping cart list, where each row is a
 * TShoppingCartHolder that binds itself through refresh.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.holder.TShoppingCartHolder;
import com.calvimex.takeout.model.resp.TShoppingCartResp;

import java.util.List;

/**
 * 购物车列表适配器
 */
public class TShoppingCartAdapter extends BaseQuickAdapter<TShoppingCartResp.CartsBean, BaseViewHolder> {

    public TShoppingCartAdapter(int layoutResId, @Nullable List<TShoppingCartResp.CartsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TShoppingCartResp.CartsBean item) {
        ((TShoppingCartHolder) helper).refresh(item);

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each default row is built here as a TShoppingCartHolder from t_item_shoppingcart, and
        // the cast in convert depends on that; the layout id given to the constructor does not
        // decide these rows.
        return new TShoppingCartHolder(getItemView(R.layout.t_item_shoppingcart, parent));
    }
}
