/*
 * Binds one cart group: its date label, a total computed from its items, a selection checkbox
 * image and a nested product list shown by ShoppingCartProductAdapter. The items list is shared
 * with that adapter and refilled in place, so the adapter is notified at the end of refresh.
 */
package com.calvimex.takeout.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.ShoppingCartProductAdapter;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;
import com.calvimex.takeout.model.resp.TShoppingCartResp;
import com.calvimex.takeout.util.PriceUtil;

import java.util.ArrayList;

public class TShoppingCartHolder extends BaseViewHolder {
    private ImageView iv_check;
    private TextView tv_date;
    private RecyclerView rv_datas;
    private ShoppingCartProductAdapter adapter;
    private ArrayList<TShoppingCartItemBean> items = new ArrayList<>();
    private ImageView iv_delete;
    private TextView tv_price;

    public TShoppingCartHolder(View view) {
        super(view);
        iv_check = view.findViewById(R.id.iv_check);
        tv_date = view.findViewById(R.id.tv_date);
        rv_datas = view.findViewById(R.id.rv_datas);
        iv_delete = view.findViewById(R.id.iv_delete);
        tv_price = view.findViewById(R.id.tv_price);

        rv_datas.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new ShoppingCartProductAdapter(R.layout.t_item_shoppingcart_product, items);
        rv_datas.setAdapter(adapter);
    }

    public void refresh(TShoppingCartResp.CartsBean data) {
        tv_date.setText(data.getData());
        // The total is the sum of price times quantity, kept in an int. For example, 250×2 plus
        // 100×1 gives 600, which PriceUtil turns into display text.
        int price = 0;
        for (int i = 0; i < data.getItems().size(); i++) {
            price += data.getItems().get(i).getPrice() * data.getItems().get(i).getQuantity();
        }
        tv_price.setText(PriceUtil.price2Str(price));
        // Clearing before adding keeps a recycled group from showing the previous cart's products.
        items.clear();
        items.addAll(data.getItems());
        // The checkbox image reflects the group's isSelect flag; taps on it and on delete are
        // handled by the owning adapter.
        if (data.isSelect()) {
            iv_check.setImageResource(R.drawable.ic_check);
        } else {
            iv_check.setImageResource(R.drawable.ic_uncheck);
        }
        addOnClickListener(R.id.iv_check);
        addOnClickListener(R.id.iv_delete);
        adapter.notifyDataSetChanged();
    }
}
