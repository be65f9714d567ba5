/*
 * Shows a market picker with three parts: a row for the current choice, a list of past picks read
 * from shared preferences, and a search field that opens SearchResultActivity with the full market
 * list. Callers pass the current market and the list through the startSearch extras "default" and
 * "data". Picking from the current row or from the history posts a MarketEvent and closes the
 * screen. A MarketEvent coming back from the search screen is appended to the stored history,
 * shown in the current row, and closes the screen without posting again.
 */
package com.calvimex.takeout.ui.LActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.model.event.MarketEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMarketActivity extends CustomeFragmentActivity {

    @BindView(R.id.item_default_position)
    RelativeLayout itemDefaultPosition;
    @BindView(R.id.iv_searchitem_tag)
    ImageView ivSearchitemTag;
    @BindView(R.id.tv_searchitem_name)
    TextView tvSearchitemName;
    @BindView(R.id.tv_searchitem_descrition)
    TextView tvSearchitemDescrition;
    @BindView(R.id.recy_search_history)
    RecyclerView recySearchHistory;
    @BindView(R.id.et_search)
    TextView etSearch;
    /**
     * Market shown in the default row. It is set from the "default" extra and replaced whenever
     * select runs with isInvoke true.
     */
    private TMarketBean selectBean;
    private Gson gson;
    /**
     * Past picks, deduplicated by name and address and ordered newest first; this list backs
     * SearchAdapter.
     */
    private List<TMarketBean> searchHistoryBeans;
    private SearchAdapter adapter;
    /**
     * Full market list from the "data" extra, forwarded to the search screen; it is null when the
     * extra is absent.
     */
    private ArrayList<TMarketBean> alldatas;

    public SearchMarketActivity() {
    }

    /**
     * 当前地位
     *
     * @param context
     * @param selectdata
     */
    public static void startSearch(Context context, TMarketBean selectdata, ArrayList<TMarketBean> data) {

        // onCreate reads both extras back under these same keys, so the keys must stay in step.
        Intent intent = new Intent(context, SearchMarketActivity.class);
        intent.putExtra("default", selectdata);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * 当前地位
     *
     * @param context
     * @param selectdata
     */
    public static void startSearch(Context context, TMarketBean selectdata, ArrayList<TMarketBean> data, View v) {

        Intent intent = new Intent(context, SearchMarketActivity.class);
        intent.putExtra("default", selectdata);
        intent.putExtra("data", data);
        // The cast requires context to be an Activity; the shared view animates into the view in
        // the new screen whose transition name is "searchSceneTran".
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                v, "searchSceneTran");
        context.startActivity(intent, transitionActivityOptions.toBundle());
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getString(R.string.select_market));
        setLineVisiable(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        gson = new Gson();
        searchHistoryBeans = new ArrayList<TMarketBean>();
        // Count of stored entries, which sit under the keys search_history0 up to search_history
        // followed by size-1.
        int size = ConfigManager.getIntSharedPreferences("search_history");
        for (int i = 0; i < size; i++) {
            // An entry that fails to read, parse or compare is skipped, so one bad value does not
            // stop the rest of the history from loading.
            try {
                String jsonStr = ConfigManager.getSharedPreferences("search_history" + i);
                TMarketBean bean = gson.fromJson(jsonStr, TMarketBean.class);
                // Keeps the earliest stored copy of each name and address pair and drops later
                // copies.
                boolean isExist = false;
                for (TMarketBean tMarketBean : searchHistoryBeans) {
                    if (tMarketBean.getName().equals(bean.getName()) && tMarketBean.getAddress().equals(bean.getAddress())) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    searchHistoryBeans.add(bean);
                }
            } catch (Exception e) {
            }

        }
        // Entries were stored oldest first, so reversing puts the latest pick on top. Example:
        // stored A, B, A loads as A, B and displays B, A.
        Collections.reverse(searchHistoryBeans);
        // With no history no adapter is created, and the RecyclerView stays empty.
        if (searchHistoryBeans == null || searchHistoryBeans.size() == 0)
            ;
        else {
            adapter = new SearchAdapter(searchHistoryBeans);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // isInvoke true posts the pick and finish true closes the screen.
                    select(false, true, SearchMarketActivity.this.adapter.getData().get(position));
                }
            });
        }
        recySearchHistory.setLayoutManager(new LinearLayoutManager(this));
        if (adapter != null)
            adapter.bindToRecyclerView(recySearchHistory);
        // The default row is filled only when a current market was passed in.
        selectBean = getIntent().getParcelableExtra("default");
        alldatas = getIntent().getParcelableArrayListExtra("data");
        if (selectBean != null)
            initDefultPosition(selectBean.getName(), selectBean.getAddress());
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchMarketActivity.this, SearchResultActivity.class);
                if (alldatas != null)
                    intent.putExtra("data", alldatas);
                // SearchResultActivity never calls setResult; its choice arrives through
                // onEventMainThread as a MarketEvent.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 初始化默认item的数据内容
     *
     * @param name
     * @param address
     */
    private void initDefultPosition(String name, String address) {
        tvSearchitemName.setText(name);
        tvSearchitemDescrition.setText(address);
    }

    /**
     * 当前位置的默认item点击
     */
    @OnClick(R.id.item_default_position)
    public void onViewClicked() {
        if (selectBean != null)
            select(true, true, selectBean);
    }

    /**
     * 搜索地址后，选择地址的回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarketEvent event) {
        // Appends the bean at the next free index and then bumps the count; for example, a count
        // of 3 writes search_history3 and stores 4. Duplicates are written too and are only
        // filtered out when the history next loads.
        int size = ConfigManager.getIntSharedPreferences("search_history");
        String s = new Gson().toJson(event.getBean());
        ConfigManager.setSharedPreferences("search_history" + size, s);
        ConfigManager.setIntSharedPreferences("search_history", size + 1);
        initDefultPosition(event.getBean().getName(), event.getBean().getAddress());
        // isInvoke false means this handler posts no MarketEvent of its own; it only refreshes the
        // row and closes the screen.
        select(true, false, event.getBean());
    }

    /**
     * 地址item的选择回调
     *
     * @param finish          是否在选择后关闭该界面 true,false
     * @param isInvoke        是否在选择后直接调用回调方法 true,false
     * @param marketAddresBen
     */
    private void select(boolean finish, boolean isInvoke, TMarketBean marketAddresBen) {
        // The default row is refreshed in every case, even when selectBean is left unchanged.
        initDefultPosition(marketAddresBen.getName(), marketAddresBen.getAddress());
        if (isInvoke) {
            selectBean = marketAddresBen;
            EventBus.getDefault().post(new MarketEvent(marketAddresBen, false));
        }
        if (finish) {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here.
        if (v.getId() == R.id.iv_back) {
            super.onBackPressed();
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_market;
    }

    private class SearchAdapter extends BaseQuickAdapter<TMarketBean, BaseViewHolder> {

        public SearchAdapter(@Nullable List<TMarketBean> data) {
            super(R.layout.item_search, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TMarketBean item) {
            // Each history row shows the history icon, and the description line is hidden when the
            // address is null.
            helper.setText(R.id.tv_searchitem_name, item.getName())
                    .setImageResource(R.id.iv_searchitem_tag, R.drawable.search_history)
                    .setText(R.id.tv_searchitem_descrition, item.getAddress())
                    .setGone(R.id.tv_searchitem_descrition, (item.getAddress() != null));
        }
    }
}
