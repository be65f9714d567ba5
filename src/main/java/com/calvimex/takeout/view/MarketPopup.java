/*
 * A blurred-background popup that lists markets. A titled history section, built from the markets
 * PlaceSearchUtil has saved, appears only when there are any. A titled nearby section follows,
 * built from the list given to setSource, which also opens the popup. Tapping a market row reports
 * it to OnSelectClickListener and closes the popup; check more opens MarketsActivity with a market
 * and the nearby list, and the close icon just dismisses.
 */
package com.calvimex.takeout.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.MarketItemAdapter;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.ui.LActivity.MarketsActivity;
import com.calvimex.takeout.util.PlaceSearchUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MarketPopup extends BasePopupWindow implements View.OnClickListener {

    private RecyclerView rv_datas;
    private MarketItemAdapter adapter;

    private OnSelectClickListener listener;

    public OnSelectClickListener getListener() {
        return listener;
    }

    public void setListener(OnSelectClickListener listener) {
        this.listener = listener;
    }

    private ArrayList<TMarketBean> source = new ArrayList<>();
    private TMarketBean selectBean;

    public MarketPopup(Activity context) {
        super(context);
        rv_datas = (RecyclerView) findViewById(R.id.rv_datas);
        rv_datas.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty and gets its rows only in setSource.
        adapter = new MarketItemAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Title rows are not TMarketBean, so tapping them does nothing. A market row also
                // does nothing while no listener is set, and the popup then stays open.
                if (listener != null && adapter.getData().get(position) instanceof TMarketBean) {
                    listener.onSelectclick((TMarketBean) adapter.getData().get(position));
                    dismiss();
                }
            }
        });
        adapter.bindToRecyclerView(rv_datas);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_check_more).setOnClickListener(this);
        setBlurBackgroundEnable(true);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation(true);
    }


    @Override
    protected Animation initExitAnimation() {
        return getDefaultAlphaAnimation(false);
    }


    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_scan_result);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_container);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.tv_check_more) {
            if (selectBean == null) {
                // With no selection, the first nearby market is used, if there is one.
                MarketsActivity.startSearch(getContext(), source.isEmpty() ? null : source.get(0), source);
            } else {
                MarketsActivity.startSearch(getContext(), selectBean, source);
            }
            dismiss();
        }
    }

    /**
     * null means no view is set up to close the popup on click. It closes through the close icon,
     * a market row tap or check more.
     */
    @Override
    public View getClickToDismissView() {
        return null;
    }

    /**
     * source is copied into this.source, so later changes to the caller's list do not reach
     * startSearch. The nearby title is added even when source is empty. Example: two saved markets
     * and three nearby give seven rows (history title, two saved, nearby title, three nearby), and
     * the position in onItemClick indexes these rows.
     */
    public void setSource(ArrayList<TMarketBean> source, TMarketBean selectBean) {
        this.source.clear();
        this.source.addAll(source);

        // 列表中混合标题项与市场项
        List sources = new ArrayList<>();

        MarketItemAdapter.TMarketSelectPopupTitle historyTitle = new MarketItemAdapter.TMarketSelectPopupTitle(getContext().getString(R.string.select_history));
        List<TMarketBean> histories = PlaceSearchUtil.getInstance().getSaveMarkets();
        if (histories.size() != 0) {
            sources.add(historyTitle);
            sources.addAll(histories);
        }

        MarketItemAdapter.TMarketSelectPopupTitle nearbyTitle = new MarketItemAdapter.TMarketSelectPopupTitle(getContext().getString(R.string.near_market));
        sources.add(nearbyTitle);

        sources.addAll(source);
        // selectBean is kept only for check more; it does not change which rows are shown.
        this.selectBean = selectBean;
        adapter.setNewData(sources);
        showPopupWindow();
    }

    public interface OnSelectClickListener {
        void onSelectclick(TMarketBean tMarketBean);
    }


}
