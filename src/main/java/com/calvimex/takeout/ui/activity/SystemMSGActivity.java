/*
 * Shows a paged list of system notifications in a pull-to-refresh RecyclerView, and sends a read
 * request to the server when the screen opens. Pull-to-refresh and load-more each send a GET to
 * the list endpoint, tagged with type 0 or type 1. onEventMainThread routes each reply by its
 * endpoint and that type: a refresh replaces the list and resets the page counter, while a
 * load-more appends to it and advances the counter. The shared datas list backs the adapter, so
 * every change to it is followed by notifyDataSetChanged. A successful read reply posts a
 * MsgSystemEvent for other subscribers.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.SystemMSGAdapter;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.MsgSystemEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.SystemMSGResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SystemMSGActivity extends CustomeFragmentActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_datas;
    private SystemMSGAdapter adapter;

    private View emptyView;
    /**
     * Backs the adapter directly; a refresh clears and refills it, and a load-more appends to it,
     * each followed by notifyDataSetChanged.
     */
    private ArrayList<SystemMSGResp.SystemInformListBean> datas = new ArrayList<>();
    /**
     * Number of the last page loaded successfully. Load-more asks for page + 1 and increments this
     * only on success, so a failed load-more retries the same page.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and also the test for a full page: a reply with fewer than 50
     * items means the end of the list was reached.
     */
    private int size = 50;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();


        // initView must run before initNetData, because autoRefresh uses refreshLayout and fires
        // the refresh listener that initView installs.
        initData();
        initHeader();
        initView();
        initNetData();
    }

    private void initNetData() {
        // Fires the refresh listener, so the first page is requested through the same path as a
        // manual pull-down.
        refreshLayout.autoRefresh();
        // The read request is tagged with the endpoint string that onEventMainThread compares
        // against; only a SUCCESS result there leads to the MsgSystemEvent.
        request = new HttpRequest("/user/systemInform/read", HttpRequest.HTTP_POST, className, mContext);
        request.getTag().setServerErrorHandlerNormal(false);
        request.getTag().setNetTransPortErrorHandlerNormal(false);
        request.getTag().setSilentMode(true);//设置静默模式， 发生错误时候事件里需要完全自己处理
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        rv_datas = findViewById(R.id.rv_datas);


        // The empty view is attached now but kept off with isUseEmpty(false) until a refresh
        // returns zero items, so it does not show before the first reply.
        emptyView = View.inflate(mContext, R.layout.view_no_my_trends, null);
        emptyView.findViewById(R.id.view_btn_commit).setOnClickListener(this);

        rv_datas.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SystemMSGAdapter(R.layout.item_system_msg, datas);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the detail button of type 1 items reacts: location 2 opens MyAuthActivity,
                // location 3 shows a toast, and location 1 or any other value does nothing.
                if (view.getId() == R.id.tv_detail) {
                    if (datas.get(position).getType() == 1) {
                        if (datas.get(position).getLocation() != 1) {
                            if (datas.get(position).getLocation() == 2) {
                                startActivity(new Intent(mContext, MyAuthActivity.class));
                            } else if (datas.get(position).getLocation() == 3) {
                                ToastManager.showNormalToast(mContext, "跳转充值中心", false);
                            }

                        }
                    }

                }
            }
        });
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(false);
        rv_datas.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                request = new HttpRequest("/user/systemInform/list", HttpRequest.HTTP_GET, className, mContext);
                // Type 0 marks a refresh; the tag carries it back so onEventMainThread can tell
                // this reply apart from a load-more reply.
                request.setType(0);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);//设置静默模式， 发生错误时候事件里需要完全自己处理
                request.paramList = new ArrayList<>();
                // A refresh always restarts from page 1, however far the user had paged.
                request.paramList.add(new BaseListParam("page", "1"));
                request.paramList.add(new BaseListParam("size", "" + size));

                // If the request could not be sent, the refresh animation is ended as failed here,
                // because no event will arrive to end it.
                if (!HttpManager.getInstance().sendHttpRequest(request))
                {
                    refreshlayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                request = new HttpRequest("/user/systemInform/list", HttpRequest.HTTP_GET, className, mContext);
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);//设置静默模式， 发生错误时候事件里需要完全自己处理
                request.paramList = new ArrayList<>();
                // Requests the page after the last successful one, e.g. page 3 when page is 2.
                request.paramList.add(new BaseListParam("page", "" + (page + 1)));
                request.paramList.add(new BaseListParam("size", "" + size));

                if (!HttpManager.getInstance().sendHttpRequest(request))
                {
                    refreshlayout.finishLoadMore(false);
                }
            }
        });


    }


    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle("互动通知");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)) {
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();
            // Paging flags and the empty view are reset before every list response, so each list
            // branch starts with load-more enabled and more data available.
            if (event.getTag().getHttpType().equals("/user/systemInform/list")) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
            }
            if (event.getTag().getHttpType().equals("/user/systemInform/list") && event.getTag().getType() == 0) {
                refreshLayout.setEnableLoadMore(true);
                // A transport failure or any server code other than 1 counts as failure; load-more
                // is then disabled so the user cannot page on from a list that failed to load.
                if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || data.getCode() != 1) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    // Without response data there is no server message, so a generic network error
                    // text is shown instead.
                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                } else {
                    refreshLayout.finishRefresh();
                    // The page counter is reset to 1 because the list now holds only the first
                    // page.
                    page = 1;
                    SystemMSGResp systemMSGResp = gson.fromJson(data.getData(), SystemMSGResp.class);
                    datas.clear();
                    datas.addAll(systemMSGResp.getSystemInformList());
                    adapter.notifyDataSetChanged();
                    // Zero items shows the empty view and blocks load-more; 1 to 49 items marks no
                    // more data; 50 items leaves load-more open, so the user can then request page
                    // 2.
                    if (systemMSGResp.getSystemInformList().size() == 0) {
                        adapter.isUseEmpty(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else if (systemMSGResp.getSystemInformList().size() < size) {
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }

                }


            } else if (event.getTag().getHttpType().equals("/user/systemInform/list") && event.getTag().getType() == 1) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
                // On failure the page counter is left unchanged, so the next load-more asks for
                // the same page again.
                if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || data.getCode() != 1) {
                    refreshLayout.finishLoadMore(false);
                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                } else {
                    refreshLayout.finishLoadMore(true);
                    page++;
                    SystemMSGResp systemMSGResp = gson.fromJson(data.getData(), SystemMSGResp.class);
                    datas.addAll(systemMSGResp.getSystemInformList());
                    adapter.notifyDataSetChanged();
                    // A short page ends paging: with size 50, a second page of 30 items sets no
                    // more data, while a page of 50 keeps load-more available.
                    if (systemMSGResp.getSystemInformList().size() < size) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                }

            } else if (event.getTag().getHttpType().equals("/user/systemInform/read")) {
                if (event.getIsSuccess() == HttpEvent.FailType.SUCCESS) {
                    EventBus.getDefault().post(new MsgSystemEvent());
                }
            }
        }


        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.view_btn_commit:
                break;


        }
    }


    private void initData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_msg;
    }

}
