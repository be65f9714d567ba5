/*
 * Binds cart lines to rows that show a name, a formatted price and a quantity stepper. Each
 * successful add or remove on the stepper posts a TShoppingCartAddDelEvent with the item id and
 * the count on the default EventBus. Subscribers to that event handle the cart update.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.lib.AnimShopButton;
import com.mcxtzhang.lib.IOnAddDelListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;
import com.calvimex.takeout.model.event.TShoppingCartAddDelEvent;
import com.calvimex.takeout.util.PriceUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartProductAdapter extends BaseQuickAdapter<TShoppingCartItemBean, BaseViewHolder> {
    public ShoppingCartProductAdapter(int layoutResId, @Nullable List<TShoppingCartItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TShoppingCartItemBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvPrice = helper.getView(R.id.tv_price);
        AnimShopButton sbNum = helper.getView(R.id.shop_button);

        tvName.setText(item.getName());
        tvPrice.setText(PriceUtil.price2Str(item.getPrice()));
        sbNum.setCount(item.getQuantity());
        // A new listener is set on every bind, so a recycled stepper reports changes for the item
        // it now shows rather than the one it showed before.
        sbNum.setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int num) {
                EventBus.getDefault().post(new TShoppingCartAddDelEvent(item.getId(), num));
            }

            // Failed adds and removes post nothing, so subscribers see no change.
            @Override
            public void onAddFailed(int num, FailType failType) {
            }

            @Override
            public void onDelSuccess(int num) {
                EventBus.getDefault().post(new TShoppingCartAddDelEvent(item.getId(), num));
            }

            @Override
            public void onDelFaild(int num, FailType failType) {

            }
        });
    }
}
