/*
 * Shows complaint reasons fetched from the server and lets the user report another user with one
 * selected reason. The target user id comes from the intent's "data" long extra. The first
 * autoRefresh, a pull to refresh and a FollowPersonRefreshEvent each send the list request.
 * Replies to both the list and the create request come back through onEventMainThread, and a
 * successful report closes the screen.
 */
package com.calvimex.takeout.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.ReportAdapter;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.FollowPersonRefreshEvent;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.ReportResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportActivity extends CustomeFragmentActivity {

    private RefreshLayout refreshLayout;
    private ReportAdapter adapter;
    private RecyclerView rv_data;

    /**
     * Backing list shared with the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private ArrayList<ReportResp.ComplainListBean> lists = new ArrayList<>();

    /**
     * Id of the user being reported; it is 0 when the extra is missing, and submission is then
     * blocked.
     */
    private long userId;


    @Override
    protected void init() {
        super.init();
        userId = getIntent().getLongExtra("data", 0);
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
        setLineVisiable(View.VISIBLE);
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle("举报");
    }


    private void initNetData() {
        // autoRefresh fires the refresh listener, so the list request is built in one place.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // The reasons come in one response, so paging is turned off.
        refreshLayout.setEnableLoadMore(false);

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ReportAdapter(R.layout.item_report, lists);
        // The selection is kept inside the adapter and read back with getSelected when the report
        // is submitted.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ReportAdapter) adapter).chooseOne(position);
            }
        });
        rv_data.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request = new HttpRequest("/user/complain/list", HttpRequest.HTTP_GET, className, mContext);
                // Default error handling and the loading UI are switched off so this screen
                // reports list failures itself in onEventMainThread.
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<>();
                // If the request could not be sent, the spinner is stopped and marked as failed.
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishRefresh(false);
                }
            }
        });

        findViewById(R.id.view_btn_commit).setOnClickListener(this);
    }


    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)) {
            BaseHttpResp basehttpresp = event.getData();
            Gson gson = new Gson();
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setNoMoreData(false);
            adapter.isUseEmpty(false);
            if (event.getTag().getHttpType().equals("/user/complain/list")) {
                // The transport check comes first, so getCode is only read when the transport did
                // not fail; code 1 counts as success.
                if (event.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED && basehttpresp.getCode() == 1) {
                    refreshLayout.finishRefresh();//结束刷新
                    ReportResp resp = gson.fromJson(basehttpresp.getData(), ReportResp.class);
                    // The old reasons are dropped and replaced with the new ones.
                    lists.clear();
                    lists.addAll(resp.getComplainList());
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.finishRefresh(false);//结束刷新
                    // With no response body the toast reports a network error; otherwise it shows
                    // the server's message.
                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, basehttpresp.getMsg(), false);
                    }
                }
            } else if (event.getTag().getHttpType().equals("/user/complain/create")) {
                ToastManager.showSuccessToast(mContext, "举报成功", false);
                this.finish();
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(FollowPersonRefreshEvent event) {
        initNetData();
        return true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_btn_commit:
                // A report needs a target id, an adapter and a selected reason, or the tap does
                // nothing. The selected index picks the complainId from lists.
                if (userId != 0 && adapter != null && adapter.getSelected() != -1) {
                    request = new HttpRequest("/user/complain/create", HttpRequest.HTTP_POST, className, mContext);
                    request.paramList = new ArrayList<>();
                    request.paramList.add(new BaseListParam("toUserId", "" + userId));
                    request.paramList.add(new BaseListParam("complainId", "" + lists.get(adapter.getSelected()).getComplainId()));
                    HttpManager.getInstance().sendHttpRequest(request);
                }
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_report;
    }

}
