/*
 * Shows a paged list of articles from /api/articles and opens a tapped article in a web view
 * screen. Loading starts by triggering the refresh gesture in code, so the first load and
 * pull-to-refresh share one request with type 0, while load more sends type 1 for page+1.
 * onEventMainThread(HttpEvent) branches on that type to replace or append the articles list the
 * adapter renders. It ends paging when the reply's current page equals its total pages.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.TArticleAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.ArticleEntity;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.FoundResp;
import com.calvimex.takeout.ui.activity.TWebViewActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * 发现页：文章列表
 */
@SuppressLint("ValidFragment")
public class THomeMainFoundFragment extends BaseFragment {

    private RecyclerView rv_datas;
    private RefreshLayout refreshLayout;
    private TArticleAdapter adapter;
    /**
     * Backing list shared with the adapter; replies change it in place and then notify.
     */
    private ArrayList<ArticleEntity> articles = new ArrayList<>();
    private View emptyView;

    /**
     * Last page loaded; a refresh resets it to 1, and only a successful load more raises it.
     */
    private int page = 1;//默认第一页

    public THomeMainFoundFragment() {
    }

    @SuppressLint("ValidFragment")
    public THomeMainFoundFragment(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Makes the status bar transparent and uses top_view to cover the status bar area in this
        // layout.
        mImmersionBar.statusBarColor(R.color.transparent)
            .statusBarView(mRootView.findViewById(R.id.top_view))
            .init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_frag_main_found;
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        initHeader();
        initView();
        // initView must come before initNetData because autoRefresh fires the refresh listener
        // that initView registers.
        initNetData();
    }

    private void initNetData() {
        // Starts the refresh animation, which calls onRefresh and so sends the page 1 request; the
        // request is not built here.
        refreshLayout.autoRefresh();
    }

    private void initHeader() {
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getResources().getString(R.string.main_found));
    }

    private void initView() {
        emptyView = View.inflate(mContext, R.layout.view_no_photo, null);
        emptyView.findViewById(R.id.view_btn_commit).setOnClickListener(this);
        rv_datas = mRootView.findViewById(R.id.rv_datas);
        rv_datas.setLayoutManager(new LinearLayoutManager(mContext));
        rv_datas.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT)
            .sizeResId(R.dimen.trend_divider).build());
        adapter = new TArticleAdapter(R.layout.t_item_article, articles);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(view.getContext(), TWebViewActivity.class);
                // The whole ArticleEntity goes to the web view screen under "data".
                intent.putExtra("data",articles.get(position));
                getActivity().startActivity(intent);
            }
        });
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(false);
        rv_datas.setAdapter(adapter);

        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request = new HttpRequest("/api/articles", HttpRequest.HTTP_GET,className
                    ,mContext);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                // Type 0 marks a page 1 load, pull-to-refresh included, and its reply replaces the
                // list.
                request.setType(0);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("page_no","1"));
                boolean sendSuccess = HttpManager.getInstance().sendHttpRequest(request);
                // No reply will come if the send is refused, so the indicator is closed as failed
                // here.
                if (!sendSuccess) {
                    refreshlayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request = new HttpRequest("/api/articles", HttpRequest.HTTP_GET,className
                    ,mContext);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.setType(1);
                request.paramList = new ArrayList<>();
                // Asks for the page after the last one loaded: with page 1 loaded, this sends
                // page_no 2.
                request.paramList.add(new BaseListParam("page_no",(page+1)+""));
                boolean sendSuccess = HttpManager.getInstance().sendHttpRequest(request);
                if (!sendSuccess) {
                    refreshlayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public Boolean onEventMainThread(HttpEvent response) {
        if (super.onEventMainThread(response)) {
            BaseHttpResp data=response.getData();
            Gson gson=new Gson();
            // These run for every event the base accepts, article replies or not, and the branches
            // below then set them again.
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
            if (response.getTag().getHttpType().equals("/api/articles") && response.getTag().getType() == 0) {
                //首次加载数据
                refreshLayout.setEnableLoadMore(true);
                // Success here means code 200; the transport check comes first, so data.getCode()
                // is skipped when the transport failed.
                if (response.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED && data.getCode() == 200) {
                    refreshLayout.finishRefresh();
                    page=1;
                    FoundResp resp = gson.fromJson(data.getData(),FoundResp.class);
                    articles.clear();
                    articles.addAll(resp.getArticles());
                    adapter.notifyDataSetChanged();
                    // The end of the list comes from the reply's paging fields, not from the item
                    // count. Example: current page 3 of 3 turns load more off with no more data,
                    // while 1 of 4 leaves it on.
                    if (resp.getCurrent_page() == resp.getTotal_pages()){
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    }else {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    }
                } else {
                    // A failed refresh keeps the articles already shown and turns load more off.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    // data is null when nothing came back, so the network error string is shown;
                    // otherwise the server's message is shown.
                    if (response.getData() == null) {
                        ToastManager.showErrorToast(mContext, R.string.network_error, false);
                    } else {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                }
            }else if (response.getTag().getHttpType().equals("/api/articles") && response.getTag().getType() == 1) {
                //上拉加载更多
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                if (response.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED && data.getCode() == 200) {
                    refreshLayout.finishLoadMore(true);
                    // page rises only on success, so a failed load more asks for the same page
                    // again.
                    page++;
                    FoundResp resp = gson.fromJson(data.getData(),FoundResp.class);
                    articles.addAll(resp.getArticles());
                    adapter.notifyDataSetChanged();
                    if (resp.getCurrent_page() == resp.getTotal_pages()){
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    }else {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    }
                } else {
                    refreshLayout.finishLoadMore(false);
                    if (response.getData() == null) {
                        ToastManager.showErrorToast(mContext, R.string.network_error, false);
                    } else {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                }
            }
        }
        // Returns true whatever the base handler decided.
        return true;
    }
}
