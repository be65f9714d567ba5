/*
 * Lists point packages for purchase, each showing its score, price and discount, and highlights
 * the one at select_position. The selection starts at the first package and changes through
 * setSelect_position, which redraws every row.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.newmodel.PayPointListModel;

import java.util.List;

public class PayPointAdapter extends BaseQuickAdapter<PayPointListModel.DataBean.PointItemsBean, BaseViewHolder> {
    private int select_position;
    public PayPointAdapter(@Nullable List<PayPointListModel.DataBean.PointItemsBean> data) {
        super(R.layout.item_pay_points, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayPointListModel.DataBean.PointItemsBean item) {
        // The price is divided by 100 before the dollar sign is added in front. Adapter positions
        // count header views, so the header count is added to the data index: with one header,
        // select_position 0 matches adapter position 1.
        helper.setText(R.id.tv_paypoint_count, item.getScore() + " " + mContext.getString(R.string.points))
                .setText(R.id.tv_paypoint_money, "$" + item.getPrice() / 100)
                .setText(R.id.tv_paypoint_discount, item.getDiscount() + "%")
                .setBackgroundRes(R.id.rela_pay_point, helper.getAdapterPosition() == select_position + getHeaderLayoutCount() ? R.drawable.point_pay_checked : R.drawable.point_pay_not_check);
    }



    public int getSelect_position() {
        return select_position;
    }

    public void setSelect_position(int select_position) {
        this.select_position = select_position;
        notifyDataSetChanged();
    }
}
