/*
 * Lists the user's orders for one status, loaded page by page from /api/orders through a
 * pull-to-refresh layout. The constructor flag picks the status query, which is also kept in the
 * arguments. A refresh fetches page 1 and replaces the list, while load-more fetches the page held
 * in page and appends to it. Each request carries a type number (0 refresh, 1 load more, 5 detail,
 * 6 cancel, 7 discard), and onEventMainThread routes each reply by path and type. A cancel or
 * discard reply posts an OrderRefreshEvent, which the matching handler answers with an automatic
 * refresh.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.TOrderListAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.OrderRefreshEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TOrderListResp;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.LActivity.TrackOrderActivity;
import com.calvimex.takeout.ui.activity.TOrderActivity;
import com.calvimex.takeout.ui.activity.TPreOrderActivity;
import com.calvimex.takeout.view.MessageDialog;
import com.calvimex.takeout.view.TMessageDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TOrderListFragment extends BaseFragment {
    private RecyclerView rv_datas;
    private TOrderListAdapter adapter;
    /**
     * One field serves every cancel and delete prompt; each new prompt replaces the previous
     * reference.
     */
    private TMessageDialog cancelDialog;

    /**
     * A flag of 1, 2 or 3 selects unpaid, proceeding or done; any other value leaves query as an
     * empty string.
     */
    private int flag = 1;
    private View emptyView;
    private RefreshLayout refreshLayout;
    private String query = "";
    /**
     * Handed to the adapter and changed in place, each change followed by notifyDataSetChanged,
     * rather than being replaced by a new list.
     */
    private ArrayList<TOrderResp> orders = new ArrayList<>();
    /**
     * Next page to ask for on load-more. It starts at 2 because a refresh always fetches page 1,
     * is reset to 2 after each successful refresh, and goes up by one after each successful
     * load-more. For example: a refresh shows page 1 and sets 2, then a load-more asks for page_no
     * 2 and on success sets 3.
     */
    private int page = 2;

    public TOrderListFragment() {
    }


    @SuppressLint("ValidFragment")
    public TOrderListFragment(Context context, int flag) {
        super(context);
        this.flag = flag;
        if (flag == 1) {
            query = "unpaid";
        } else if (flag == 2) {
            query = "proceeding";
        } else if (flag == 3) {
            query = "done";
        }
        // Kept in the arguments too, so a page that the system recreates lists the same orders.
        Bundle args = new Bundle();
        args.putString("query", query);
        setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs initFragment on every resume, so the views are bound again and an automatic refresh
        // starts each time the fragment comes back.
        initFragment();
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // The arguments win over the constructor value, so a fragment built with the no-argument
        // constructor still gets its status when arguments were set.
        if (getArguments() != null)
            query = getArguments().getString("query");
        initView();
        initNetData();
    }

    private void initNetData() {
        // refreshLayout is null until initView runs, so calls made before the view exists do
        // nothing; autoRefresh goes through the OnRefreshListener set below.
        if (refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        emptyView = View.inflate(mContext, R.layout.view_no_datas, null);
        rv_datas = (RecyclerView) mRootView.findViewById(R.id.rv_datas);
        rv_datas.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TOrderListAdapter(R.layout.t_item_orderlist, orders);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_track_order://查看派单轨迹
                        TrackOrderActivity.StartTrackOrder(getActivity(), orders.get(position).getOrder_no());
                        break;
                    case R.id.tv_cancel:
                        // Only unpaid and paid orders get a cancel prompt, and tapping cancel on
                        // any other status does nothing. The two prompts send the same request and
                        // differ only in their message text.
                        if (orders.get(position).getStatus().equals("unpaid")) {
                            cancelDialog = new TMessageDialog(mContext, R.string.dialog_unpaid_message, R.string.dialog_paid_ok, R.string.dialog_paid_cancel);
                            cancelDialog.registerListener(new MessageDialog.BaseDialogInterface() {
                                @Override
                                public void onLeftButtonClicked(View view) {
                                    // The rest string is the order number followed by /cancel, and
                                    // type 6 lets the reply handler recognise this reply.
                                    request = new HttpRequest("/api/orders", HttpRequest.HTTP_POST, className, mContext);
                                    request.setType(6);
                                    request.restfule = true;
                                    request.rest = "" + orders.get(position).getOrder_no() + "/cancel";
                                    HttpManager.getInstance().sendHttpRequest(request);
                                }

                                @Override
                                public void onRightButtonClicked(View view) {

                                }
                            });
                            cancelDialog.show();
                        } else if (orders.get(position).getStatus().equals("paid")) {
                            cancelDialog = new TMessageDialog(mContext, R.string.dialog_paid_message, R.string.dialog_paid_ok, R.string.dialog_paid_cancel);
                            cancelDialog.registerListener(new MessageDialog.BaseDialogInterface() {
                                @Override
                                public void onLeftButtonClicked(View view) {
                                    request = new HttpRequest("/api/orders", HttpRequest.HTTP_POST, className, mContext);
                                    request.setType(6);
                                    request.restfule = true;
                                    request.rest = "" + orders.get(position).getOrder_no() + "/cancel";
                                    HttpManager.getInstance().sendHttpRequest(request);
                                }

                                @Override
                                public void onRightButtonClicked(View view) {

                                }
                            });
                            cancelDialog.show();
                        }
                        break;
                    case R.id.tv_delete:
                        // Delete asks for confirmation whatever the order status, unlike cancel.
                        cancelDialog = new TMessageDialog(mContext, R.string.dialog_delete_message, R.string.dialog_confirm, R.string.dialog_confirm_cancel);
                        cancelDialog.registerListener(new MessageDialog.BaseDialogInterface() {
                            @Override
                            public void onLeftButtonClicked(View view) {
                                // Type 7 with the order number followed by /discard; its reply
                                // also leads to a list refresh.
                                request = new HttpRequest("/api/orders", HttpRequest.HTTP_POST, className, mContext);
                                request.setType(7);
                                request.restfule = true;
                                request.rest = "" + orders.get(position).getOrder_no() + "/discard";
                                HttpManager.getInstance().sendHttpRequest(request);
                            }

                            @Override
                            public void onRightButtonClicked(View view) {
                            }
                        });
                        cancelDialog.show();
                        break;
                    case R.id.tv_info:
                        // Fetches the full order as type 5 instead of opening a screen directly,
                        // because the reply's status decides which screen to open.
                        request = new HttpRequest("/api/orders", HttpRequest.HTTP_GET, className, mContext);
                        request.setType(5);
                        request.restfule = true;
                        request.rest = orders.get(position).getOrder_no();
                        HttpManager.getInstance().sendHttpRequest(request);
                        break;
                }
            }
        });
        adapter.setEmptyView(emptyView);
        rv_datas.setAdapter(adapter);
        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request = new HttpRequest("/api/orders", HttpRequest.HTTP_GET, className, mContext);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.setType(0);
                request.paramList = new ArrayList<>();
                // Status filter plus page 1, so a refresh always starts from the first page.
                request.paramList.add(new BaseListParam("status", query));
                request.paramList.add(new BaseListParam("page_no", "1"));
                // If sendHttpRequest returns false, the spinner is ended as failed here instead of
                // waiting for the reply handler.
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request = new HttpRequest("/api/orders", HttpRequest.HTTP_GET, className, mContext);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.setType(1);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("status", query));
                // Uses the page counter, for example 2 right after a refresh. The counter only
                // moves when a reply succeeds, so a failed load-more asks for the same page next
                // time.
                request.paramList.add(new BaseListParam("page_no", page + ""));
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)) {
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();
            // Every reply handled here first resets load-more to enabled with more data; the
            // branches below turn these off again when needed.
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);

            if (event.getTag().getHttpType().equals("/api/orders") && event.getTag().getType() == 0) {
                refreshLayout.setEnableLoadMore(true);
                // A transport failure or any code other than 200 counts as failure, and load-more
                // stays off until another reply passes through this handler.
                if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || data.getCode() != 200) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    // Shows the server message when a response body exists, otherwise a generic
                    // network-error text.
                    if (event.getData() != null) {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    } else {
                        ToastManager.showErrorToast(mContext, R.string.net_error, false);
                    }
                } else {
                    refreshLayout.finishRefresh();
                    // After a fresh first page, the next load-more asks for page 2.
                    page = 2;
                    TOrderListResp resp = gson.fromJson(data.getData(), TOrderListResp.class);
                    // The list is cleared before adding, so repeated refreshes never pile up
                    // earlier pages.
                    orders.clear();
                    orders.addAll(resp.getOrders());
                    adapter.notifyDataSetChanged();
                    // For example, current page 1 of 1 turns load-more off at once, while page 1
                    // of 3 leaves it on.
                    if (resp.getCurrent_page() == resp.getTotal_pages()) {//代表是最后一页了
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else {//还有下一页
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    }
                }
            } else if (event.getTag().getHttpType().equals("/api/orders") && event.getTag().getType() == 1) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || data.getCode() != 200) {
                    refreshLayout.finishLoadMore(false);
                    if (event.getData() != null) {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    } else {
                        ToastManager.showErrorToast(mContext, R.string.net_error, false);
                    }
                } else {
                    refreshLayout.finishLoadMore(true);
                    // Advanced only on success; for example, once page 2 is loaded the counter
                    // becomes 3 for the next load-more.
                    page++;
                    TOrderListResp resp = gson.fromJson(data.getData(), TOrderListResp.class);
                    // Appends after the orders already shown, keeping their positions for the
                    // click handlers.
                    orders.addAll(resp.getOrders());
                    adapter.notifyDataSetChanged();
                    if (resp.getCurrent_page() == resp.getTotal_pages()) {//代表是最后一页了
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else {//还有下一页
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    }
                }
            } else if (event.getTag().getHttpType().equals("/api/orders") && event.getTag().getType() == 5) {
                TOrderResp resp = gson.fromJson(data.getData(), TOrderResp.class);
                // Unpaid or canceled orders open the pre-order screen with confirm set to true,
                // and every other status opens the regular order screen; both receive the whole
                // parsed order as the data extra.
                if (resp.getStatus().equals("unpaid") || resp.getStatus().equals("canceled")) {
                    Intent intent = new Intent(mContext, TPreOrderActivity.class);
                    intent.putExtra("data", resp);
                    intent.putExtra("confirm", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TOrderActivity.class);
                    intent.putExtra("data", resp);
                    startActivity(intent);
                }
            } else if (event.getTag().getHttpType().equals("/api/orders") && event.getTag().getType() == 6) {//取消订单
                // Posting the event makes the OrderRefreshEvent handler below reload this list
                // from page 1.
                EventBus.getDefault().post(new OrderRefreshEvent());
            } else if (event.getTag().getHttpType().equals("/api/orders") && event.getTag().getType() == 7) {//删除订单
                EventBus.getDefault().post(new OrderRefreshEvent());
            }
        }
        return true;
    }

    /**
     * Runs on the main thread because it touches refreshLayout; autoRefresh triggers the
     * OnRefreshListener and so fetches page 1 again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderRefreshEvent event) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts a refresh whenever the fragment is marked visible to the user; before initView
        // has run, initNetData does nothing.
        if (isVisibleToUser) {
            initNetData();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_fragment_order;
    }
}
