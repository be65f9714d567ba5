/*
 * Shows a paged list of visitors fetched from /user/visit/list, with pull-to-refresh and
 * load-more. Each gesture sends a GET request tagged with type 0 (refresh, page 1) or type 1 (the
 * next page). The response arrives later in onEventMainThread, which matches the path and type,
 * then replaces or appends rows in the lists object that backs VisitorAdapter. page advances only
 * when a load-more succeeds, and a page with fewer than size rows marks the end of the data. A
 * FollowPersonRefreshEvent from the event bus reruns the refresh.
 */
package com.calvimex.takeout.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.VisitorAdapter;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.FollowPersonRefreshEvent;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.VisitorResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhoSeeMeActivity extends CustomeFragmentActivity {

    private RefreshLayout refreshLayout;

    private RecyclerView rv_data;

    private VisitorAdapter adapter;

    /**
     * Passed to the adapter at construction. The response handler changes it in place and then
     * notifies the adapter, so rows only show up if this same list object is kept.
     */
    private ArrayList<VisitorResp.VisitListBean> lists = new ArrayList<>();

    private View emptyView;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_whoseeme;
    }

    @Override
    protected void init() {
        super.init();
        inithead();
        initView();
        initNetData();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    private void inithead() {
        this.setBackEnable();
        this.setBackDrawable(R.drawable.ic_back);
        this.setTitle("谁看了我");
        this.setLineVisiable(View.VISIBLE);
    }

    private void initNetData() {
        // Triggers the refresh listener as if the user had pulled down, so the first load and
        // event-driven reloads both go through the type 0 path.
        refreshLayout.autoRefresh();
    }


    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        emptyView = View.inflate(mContext, R.layout.view_no_my_trends, null);
        // The empty view's button is wired to this activity's click handling.
        emptyView.findViewById(R.id.view_btn_commit).setOnClickListener(this);
        rv_data.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new VisitorAdapter(R.layout.item_visitor, lists);
        adapter.setEmptyView(emptyView);
        // Keeps the empty view hidden until a successful refresh returns zero rows, so it does not
        // flash before the first load.
        adapter.isUseEmpty(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        rv_data.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request = new HttpRequest("/user/visit/list",
                        HttpRequest.HTTP_GET, className, mContext);
                // Type 0 marks this request as a refresh, so the response handler resets the list
                // rather than appending to it.
                request.setType(0);
                // These tag flags turn off the normal server-error and transport-error handling
                // and set silent mode. Failures on this screen are reported by this activity's own
                // toasts.
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("page", "1"));
                request.paramList.add(new BaseListParam("size", "" + size));
                // If the request cannot be sent, the refresh is ended here as failed so the header
                // indicator stops.
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request = new HttpRequest("/user/visit/list",
                        HttpRequest.HTTP_GET, className, mContext);
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<>();
                // Asks for the page after the last one loaded, for example page 2 when page is 1.
                // page itself moves only when the response succeeds, so a failed load retries the
                // same page.
                request.paramList.add(new BaseListParam("page", "" + (page + 1)));
                request.paramList.add(new BaseListParam("size", "" + size));
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * page is the last page loaded successfully. size is both the page length sent to the server
     * and the threshold used to detect the last page.
     */
    private int page = 1;
    private int size = 20;



    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Only events that the base handler lets through are processed here. The method returns
        // true either way.
        if (super.onEventMainThread(event)) {
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();
            // Footer and empty-view state are reset before each handled response. The branches
            // below then turn load-more or the empty view off again where needed.
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
            adapter.isUseEmpty(false);
            if (event.getTag().getHttpType().equals("/user/visit/list")
                    && event.getTag().getType() == 0) {
                refreshLayout.setEnableLoadMore(true);
                // Transport failures go straight to the error branch. Any other outcome is judged
                // by the response code, where 1 means success.
                if (event.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED) {
                    if (data.getCode() == 1) {
                        refreshLayout.finishRefresh();
                        page = 1;
                        VisitorResp visitorResp = gson.fromJson(data.getData(), VisitorResp.class);
                        // A successful refresh replaces the whole list and resets page to 1.
                        lists.clear();
                        lists.addAll(visitorResp.getVisitList());
                        adapter.notifyDataSetChanged();
                        // Zero rows shows the empty view and disables load-more. With size 20, a
                        // refresh returning 7 rows sets no-more-data, while exactly 20 rows leaves
                        // load-more on for page 2.
                        if (visitorResp.getVisitList().size() == 0) {
                            adapter.isUseEmpty(true);
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            if (visitorResp.getVisitList().size() < size) {
                                refreshLayout.setNoMoreData(true);
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                refreshLayout.setNoMoreData(false);
                            }
                        }
                    } else {
                        // A failed refresh disables load-more, so no later page is requested on
                        // top of a list that did not load. The toast shows the server message, or
                        // a generic network error when there is no response body.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.setEnableLoadMore(false);
                        if (event.getData() == null) {
                            ToastManager.showErrorToast(mContext, "网络错误",
                                    false);
                        } else {
                            ToastManager.showErrorToast(mContext,
                                    data.getMsg(), false);
                        }
                    }
                } else {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误",
                                false);
                    } else {
                        ToastManager.showErrorToast(mContext,
                                data.getMsg(), false);
                    }
                }
            } else if (event.getTag().getHttpType()
                    .equals("/user/visit/list")
                    && event.getTag().getType() == 1) {
                // Handles the response to a load-more request, which appends rows instead of
                // replacing them.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
                if (event.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED) {
                    if (data.getCode() == 1) {
                        refreshLayout.finishLoadMore(true);
                        // Incremented only here, after a successful load-more, so page always
                        // matches the last page appended to the list.
                        page++;
                        VisitorResp visitorResp = gson.fromJson(data.getData(), VisitorResp.class);
                        lists.addAll(visitorResp.getVisitList());
                        adapter.notifyDataSetChanged();
                        // A partial page ends paging, for example 12 rows when size is 20. A full
                        // page leaves load-more open for the next one.
                        if (visitorResp.getVisitList().size() < size) {
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                    } else {
                        // A failed load-more leaves page and the list untouched, so pulling up
                        // again requests the same page.
                        refreshLayout.finishLoadMore(false);
                        if (event.getData() == null) {
                            ToastManager.showErrorToast(mContext, "网络错误",
                                    false);
                        } else {
                            ToastManager.showErrorToast(mContext,
                                    data.getMsg(), false);
                        }
                    }
                } else {
                    refreshLayout.finishLoadMore(false);
                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误",
                                false);
                    } else {
                        ToastManager.showErrorToast(mContext,
                                data.getMsg(), false);
                    }
                }

            }

        }


        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(FollowPersonRefreshEvent event) {
        // Reloads from page 1 whenever this event is posted, replacing the current list.
        initNetData();
        return true;
    }

}
