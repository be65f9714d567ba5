/*
 * Renders a mixed list of market rows and section headings in one recycler view. The constructor
 * maps item type 0 to the market row layout and type 1 to the heading layout. convert then
 * branches on the item's class, and the nested heading class reports type 1 so that it lands on
 * the heading layout.
 */
package com.calvimex.takeout.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.TMarketBean;

import java.util.List;

public class MarketItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public MarketItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.t_item_market);
        addItemType(1, R.layout.t_item_market_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof TMarketBean) {
            TMarketBean data = (TMarketBean) item;
            TextView tvName = helper.getView(R.id.tv_name);
            // Shows the name with the opening hours; for example, name "Centro", open "08:00" and
            // close "20:00" give "Centro(08:00-20:00)".
            tvName.setText(String.format("%s(%s-%s)", data.getName(), data.getOpen_time(), data.getClose_time()));
        } else if (item instanceof TMarketSelectPopupTitle) {
            TMarketSelectPopupTitle data = (TMarketSelectPopupTitle) item;
            // A heading whose text equals the near_market string gets the market icon at its
            // start, and every other heading gets the search history icon.
            if (data.getTitle().equals(mContext.getString(R.string.near_market))) {
                TextView tvTitle = helper.getView(R.id.tv_title);
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getDrawable(R.drawable.select_market), null, null, null);
            } else {
                TextView tvTitle = helper.getView(R.id.tv_title);
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getDrawable(R.drawable.search_history), null, null, null);
            }
            helper.setText(R.id.tv_title, data.getTitle());
        }
    }

    /**
     * Heading entry; its type 1 matches the layout that the adapter's constructor registers for
     * headings.
     */
    public static final class TMarketSelectPopupTitle implements MultiItemEntity {

        private String title;

        public TMarketSelectPopupTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }
}
