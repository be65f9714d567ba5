/*
 * Shows a paged list of trends fetched from /user/dynamic/myList, with pull-to-refresh, load-more,
 * and like, comment and photo actions on each row. initFragment wires the views and then triggers
 * an automatic refresh. The refresh and load-more listeners send requests through HttpManager,
 * tagged with type 0 or 1, and the replies arrive as HttpEvent objects in onEventMainThread, which
 * branches on the endpoint and that type. The trends list is shared with the adapter, so each
 * change to it is followed by notifyDataSetChanged, and page records how far loading has reached.
 * A like reply updates the trend carried in the request tag, and a MyTrendRefresh event from
 * EventBus reloads the whole list.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.bm.library.PhotoView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.MyTrendAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.MyTrendRefresh;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TrendsListResp;
import com.calvimex.takeout.ui.activity.PhotoViewTrendActivity;
import com.calvimex.takeout.ui.activity.TrendCommentActivity;
import com.calvimex.takeout.ui.activity.TrendsActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class TrendsMyFragment extends BaseFragment {

    private RecyclerView rv_trends;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list of the adapter, which is built on this same instance; responses clear or extend
     * it in place and then call notifyDataSetChanged.
     */
    private ArrayList<TrendsListResp.DynamicListBean> trends=new ArrayList<>();
    private PhotoView pv_single_photo;

    /**
     * Last page loaded: a successful refresh sets it to 1, and load-more asks for page+1 but only
     * increments it once that page arrives.
     */
    private int page=1;

    /**
     * Page size sent with each list request, and also the end-of-list threshold: a reply with
     * fewer items than this turns on the no-more-data state.
     */
    private int size=20;
    private MyTrendAdapter adapter;

    public TrendsMyFragment() {
    }

    @SuppressLint("ValidFragment")
    public TrendsMyFragment(Context context) {
        super(context);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frag_trends;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
    @Override
    protected void initFragment() {
        super.initFragment();
        // initView must run first, because initNetData fires the refresh listener that initView
        // installs.
        initView();
        initNetData();
    }

    /**
     * 初始化网络数据
     */
    private void initNetData() {
        // autoRefresh plays the refresh animation and invokes the OnRefreshListener set in
        // initView, so the first load and later reloads take the same path.
        refreshLayout.autoRefresh();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        pv_single_photo=mRootView.findViewById(R.id.pv_single_photo);
        pv_single_photo.setOnClickListener(this);
        refreshLayout=mRootView.findViewById(R.id.refreshLayout);
        rv_trends=mRootView.findViewById(R.id.rv_trends);
        // The empty view is inflated once and handed to the adapter; its button is handled in
        // onClick.
        emptyView=View.inflate(mContext,R.layout.view_no_my_trends,null);
        emptyView.findViewById(R.id.view_btn_commit).setOnClickListener(this);
        rv_trends.setLayoutManager(new LinearLayoutManager(mContext));
        rv_trends.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(mContext.getResources().getColor(R.color.app_divide)).sizeResId(R.dimen.trend_divider).build());
        adapter = new MyTrendAdapter(R.layout.item_mytrends, trends);
        adapter.setEmptyView(emptyView);
        // The empty view stays hidden until a refresh actually returns no trends, so it does not
        // flash before the first reply.
        adapter.isUseEmpty(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_like:
                        // A like is sent only for a trend not yet liked (isFavour 0); tapping the
                        // icon on a liked trend does nothing.
                        if(trends.get(position).getIsFavour()==0){
                            request = new HttpRequest("/user/dynamic/favour/create",HttpRequest.HTTP_POST,className,mContext);
                            request.getTag().setSilentMode(true);
                            // The trend travels with the request so the response marks it, even if
                            // a refresh replaced the list meanwhile.
                            request.getTag().setData(trends.get(position));
                            request.paramList = new ArrayList<BaseListParam>();
                            request.paramList.add(new BaseListParam("dynamicId",trends.get(position).getDynamicId()+""));
                            HttpManager.getInstance().sendHttpRequest(request);
                        }
                        break;
                    case R.id.iv_comment:
                        Log.i("custome", "position is "+position);
                        Intent intent1=new Intent(view.getContext(),TrendCommentActivity.class);
                        // The comment screen receives only the trend's dynamic id, under the key
                        // data.
                        intent1.putExtra("data",trends.get(position).getDynamicId());
                        startActivity(intent1);
                        break;
                    case R.id.iv_single_photo_content:
                        Intent intent=new Intent(view.getContext(),PhotoViewTrendActivity.class);
                        // The photo viewer gets the trend's resource list, plus the row position
                        // under the key position.
                        intent.putParcelableArrayListExtra("data",trends.get(position).getResourceVO());
                        intent.putExtra("position",position);
                        view.getContext().startActivity(intent);
                        break;
                }
            }
        });
        rv_trends.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request = new HttpRequest("/user/dynamic/myList",HttpRequest.HTTP_GET,className,mContext);
                // Type 0 marks a refresh reply and type 1 a load-more reply; onEventMainThread
                // branches on this value.
                request.setType(0);
                // Default server and transport error handling is switched off for list requests;
                // the failure branches of onEventMainThread end the animation and show a toast
                // instead.
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<BaseListParam>();
                request.paramList.add(new BaseListParam("page","1"));
                request.paramList.add(new BaseListParam("size",size+""));
                request.paramList.add(new BaseListParam("timestamp","9999999999999"));
                // When sendHttpRequest returns false, the refresh is ended as failed at once
                // rather than left spinning.
                if( !HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                request = new HttpRequest("/user/dynamic/myList",HttpRequest.HTTP_GET,className,mContext);
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<BaseListParam>();
                // Requests the page after the last one loaded; because page advances only on
                // success, a failed load-more asks for the same page again.
                request.paramList.add(new BaseListParam("page",(page+1)+""));
                request.paramList.add(new BaseListParam("size",size+""));
                // The timestamp of the last loaded trend goes with the request, which needs a
                // non-empty list; load-more is switched off whenever a refresh returns nothing or
                // fails.
                request.paramList.add(new BaseListParam("timestamp",trends.get(trends.size()-1).getTimestamp()+""));
                if( !HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Responses are handled only when the base class handler returns true, while this method
        // returns true either way.
        if(super.onEventMainThread(event)){
            BaseHttpResp respBean=event.getData();
            Gson gson=new Gson();
            // Reset the paging state for every list response (a like reply leaves it); the
            // branches below switch it off again where needed.
            if(event.getTag().getHttpType().equals("/user/dynamic/myList")){
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
            }
            if(event.getTag().getHttpType().equals("/user/dynamic/myList")&&event.getTag().getType()==0){
                refreshLayout.setEnableLoadMore(true);
                // Success means no transport failure and code 1; the check short-circuits, so
                // getCode is not reached once the transport has failed.
                if(event.getIsSuccess()!= HttpEvent.FailType.TRANSPORT_FAILED&&respBean.getCode()==1){
                        refreshLayout.finishRefresh();
                        // A refresh replaces the list and restarts paging. With size 20, a reply
                        // of 0 items shows the empty view and disables load-more, 7 items set
                        // no-more-data and disable it, and 20 items keep it available.
                        page=1;
                        TrendsListResp resp=gson.fromJson(respBean.getData(),TrendsListResp.class);
                        trends.clear();
                        trends.addAll(resp.getDynamicList());
                        adapter.notifyDataSetChanged();
                        if (resp.getDynamicList().size() == 0) {
                            adapter.isUseEmpty(true);
                            refreshLayout.setEnableLoadMore(false);
                        } else if (resp.getDynamicList().size() < size) {
                            refreshLayout.setNoMoreData(true);
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setNoMoreData(false);
                        }
                }else{
                    refreshLayout.finishRefresh(false);
                    // Load-more stays off after a failed refresh, and only a successful refresh
                    // leaves it enabled.
                    refreshLayout.setEnableLoadMore(false);
                    // A missing response body gives a generic network-error toast; otherwise the
                    // server's message is shown.
                    if(event.getData()==null){
                        ToastManager.showErrorToast(mContext,"网络错误",false);
                    }else{
                        ToastManager.showErrorToast(mContext,respBean.getMsg(),false);
                    }
                }

            }else  if(event.getTag().getHttpType().equals("/user/dynamic/myList")&&event.getTag().getType()==1){
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
                if(event.getIsSuccess()!= HttpEvent.FailType.TRANSPORT_FAILED&&respBean.getCode()==1){
                    refreshLayout.finishLoadMore(true);
                    // Load-more appends to the list. Example: page is 1 after a full first page of
                    // 20; asking for page 2 and getting 5 trends sets page to 2 and marks no more
                    // data.
                    page++;
                    TrendsListResp resp=gson.fromJson(respBean.getData(),TrendsListResp.class);
                    trends.addAll(resp.getDynamicList());
                    adapter.notifyDataSetChanged();
                    if (resp.getDynamicList().size() < size) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                }else{
                    refreshLayout.finishLoadMore(false);
                    if(event.getData()==null){
                        ToastManager.showErrorToast(mContext,"网络错误",false);
                    }else{
                        ToastManager.showErrorToast(mContext,respBean.getMsg(),false);
                    }
                }

            }else if(event.getTag().getHttpType().equals("/user/dynamic/favour/create")&&event.getTag().getData()!=null){
                // The tag data is the trend stored when liking. It is marked liked and its count
                // raised locally, without a reload.
                TrendsListResp.DynamicListBean trend=(TrendsListResp.DynamicListBean) event.getTag().getData();
                trend.setIsFavour(1);
                trend.setFavourCount(trend.getFavourCount()+1);
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.pv_single_photo:
                // Tapping the single-photo view hides it.
                pv_single_photo.setVisibility(View.GONE);
                break;
            case R.id.view_btn_commit:
                ((TrendsActivity)getActivity()).selectMedia();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(MyTrendRefresh event){
        // Any MyTrendRefresh posted on the EventBus reloads the list through the same automatic
        // refresh as the first load.
        initNetData();
        return true;
    }
}
