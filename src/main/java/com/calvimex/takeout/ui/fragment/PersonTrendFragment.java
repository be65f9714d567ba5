/*
 * Shows another user's trends in a paged list and lets the viewer like a trend, open its comments
 * or view its photos. A PersonInfoEvent supplies the user id and follow flag and starts the
 * first-page request, and load more asks for the next page. onEventMainThread(HttpEvent) merges
 * each reply into the trends list, which the adapter renders directly. Request type 0 marks a
 * first load and type 1 a load more, and the reply handler branches on that type. A like reply is
 * rebroadcast as a PraiseEvent, and its handler marks the matching trend as liked and raises its
 * count.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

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
import com.calvimex.takeout.model.event.PersonInfoEvent;
import com.calvimex.takeout.model.event.PraiseEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TrendsListResp;
import com.calvimex.takeout.ui.activity.PhotoViewTrendActivity;
import com.calvimex.takeout.ui.activity.TrendCommentActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class PersonTrendFragment extends BaseFragment {
    private RecyclerView rv_trends;
    private SmartRefreshLayout refreshLayout;
    private MyTrendAdapter adapter;
    /**
     * Backing list handed to the adapter, so replies change it in place and then call
     * notifyDataSetChanged; clear plus addAll keeps the same list object the adapter holds.
     */
    private ArrayList<TrendsListResp.DynamicListBean> trends = new ArrayList<>();
    private View emptyView;
    /**
     * Last page that loaded successfully; a first load resets it to 1, and only a successful load
     * more raises it.
     */
    private int page = 1;//默认第一页
    /**
     * Page size sent to the server, and also the end-of-list threshold: a reply with fewer items
     * than this means there are no further pages.
     */
    private int size = 20;//每页的数量
    /**
     * Target user and follow flag, both sent with every list request; they stay 0 until a
     * PersonInfoEvent sets them.
     */
    private long userId;
    private int isFollow;

    public PersonTrendFragment() {
    }

    @SuppressLint("ValidFragment")
    public PersonTrendFragment(Context mContext) {
        super(mContext);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frag_person_trend;
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // initView must run first because initNetData calls finishRefresh on refreshLayout when
        // the send fails.
        initView();
        initNetData();
    }

    /**
     * Builds the first-page request with type 0 so the reply lands in the first-load branch; it
     * always asks for page 1 and sends a fixed timestamp instead of a loaded trend's timestamp.
     */
    private void initNetData() {
        //网络请求
        request = new HttpRequest("/user/dynamic/othersList", HttpRequest.HTTP_GET,className
                ,mContext);
        request.setType(0);
        request.getTag().setServerErrorHandlerNormal(false);
        request.getTag().setNetTransPortErrorHandlerNormal(false);
        request.getTag().setSilentMode(true);
        request.paramList = new ArrayList<>();
        request.paramList.add(new BaseListParam("page","1"));
        request.paramList.add(new BaseListParam("size",size+""));
        request.paramList.add(new BaseListParam("timestamp","9999999999999"));
        request.paramList.add(new BaseListParam("toUserId",""+userId));
        request.paramList.add(new BaseListParam("isFollow",""+isFollow));
        // If the manager refuses to send, no reply will arrive, so the refresh indicator is closed
        // as failed here.
        boolean sendSuccess = HttpManager.getInstance().sendHttpRequest(request);
        if (!sendSuccess) {
            refreshLayout.finishRefresh(false);
        }
    }

    private void initView() {
        refreshLayout=mRootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is switched off, so lists load only through the first load driven by
        // PersonInfoEvent and through load more; the refresh listener below is empty.
        refreshLayout.setEnableRefresh(false);
        rv_trends = mRootView.findViewById(R.id.rv_trends);
        // Inflated once and attached to the adapter, but kept hidden until a first load returns
        // zero trends.
        emptyView = View.inflate(mContext, R.layout.view_no_my_trends, null);
        rv_trends.setLayoutManager(new LinearLayoutManager(mContext));
        rv_trends.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(mContext.getResources().getColor(R.color.app_divide))
                .sizeResId(R.dimen.trend_divider).build());
        adapter = new MyTrendAdapter(R.layout.item_mytrends, trends);
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_like:
                        // Only an unliked trend (0) sends a like; tapping a liked trend does
                        // nothing, and the shown state changes only after the reply comes back as
                        // a PraiseEvent.
                        if (trends.get(position).getIsFavour() == 0){//0未点赞，1点赞
                            // 点赞
                            request = new HttpRequest("/user/dynamic/favour/create", HttpRequest.HTTP_POST,className,mContext);
                            request.getTag().setSilentMode(true);
                            // The response handler reads this trend back, so a list reloaded
                            // meanwhile does not change which trend the like names.
                            request.getTag().setData(trends.get(position));
                            request.paramList = new ArrayList<>();
                            request.paramList.add(new BaseListParam("dynamicId",""+trends.get(position).getDynamicId()));
                            HttpManager.getInstance().sendHttpRequest(request);
                        }
                        break;
                    case R.id.iv_comment:
                        //评论
                        Log.i("custome","position is "+position);
                        Intent intent=new Intent(view.getContext(), TrendCommentActivity.class);
                        // The comment screen receives only the trend's id, under "data".
                        intent.putExtra("data",trends.get(position).getDynamicId());
                        startActivity(intent);
                        break;
                    case R.id.iv_single_photo_content:
                        Intent intent2 = new Intent(view.getContext(), PhotoViewTrendActivity.class);
                        intent2.putParcelableArrayListExtra("data", trends.get(position).getResourceVO());
                        intent2.putExtra("position", position);
                        view.getContext().startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
        rv_trends.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //下拉刷新已禁用
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //网络请求
                request = new HttpRequest("/user/dynamic/othersList", HttpRequest.HTTP_GET,className
                        ,mContext);
                // Type 1 routes the reply to the load-more branch; the request asks for page+1 and
                // sends the timestamp of the last trend in the list, so with page 1 loaded it asks
                // for page 2.
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("page",(page+1)+""));
                request.paramList.add(new BaseListParam("size",size+""));
                // Reads the last trend, so load more needs at least one trend loaded; the
                // first-load branch turns load more off when a page comes back empty.
                request.paramList.add(new BaseListParam("timestamp",""+trends.get(trends.size()-1).getTimestamp()));
                request.paramList.add(new BaseListParam("toUserId",""+ userId));
                request.paramList.add(new BaseListParam("isFollow",""+ isFollow));
                boolean sendSuccess = HttpManager.getInstance().sendHttpRequest(request);
                if (!sendSuccess) {
                    refreshlayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public Boolean onEventMainThread(HttpEvent response) {
        // The base handler decides whether this fragment processes the event; the method returns
        // true either way.
        if (super.onEventMainThread(response)) {
            BaseHttpResp data=response.getData();
            Gson gson=new Gson();
            // Every list reply first turns load more back on and clears the no-more flag (a like
            // reply leaves them). The branches below then narrow this state.
            if (response.getTag().getHttpType().equals("/user/dynamic/othersList")) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
            }
            if (response.getTag().getHttpType().equals("/user/dynamic/othersList") && response.getTag().getType() == 0) {
                //首次加载数据
                refreshLayout.setEnableLoadMore(true);
                // The transport check comes first, so data.getCode() is not read when the
                // transport failed; success means code 1.
                if (response.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED && data.getCode() == 1) {
                    refreshLayout.finishRefresh();
                    page=1;
                    TrendsListResp resp = gson.fromJson(data.getData(),TrendsListResp.class);
                    // A first load replaces the list. Example: 20 trends returned fill a page and
                    // keep load more on, 13 set no-more-data and turn load more off, and 0 show
                    // the empty view.
                    trends.clear();
                    trends.addAll(resp.getDynamicList());
                    adapter.notifyDataSetChanged();
                    if (resp.getDynamicList().size()==0){
                        adapter.isUseEmpty(true);
                        refreshLayout.setEnableLoadMore(false);
                    }else if (resp.getDynamicList().size()<size){
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    }else {
                        refreshLayout.setNoMoreData(false);
                    }
                } else {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    // data is null when nothing came back, so a generic network error toast is
                    // shown; otherwise the server's message is shown.
                    if (response.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                }
            }else if (response.getTag().getHttpType().equals("/user/dynamic/othersList") && response.getTag().getType() == 1) {
                //上拉加载更多
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
                if (response.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED && data.getCode() == 1) {
                    refreshLayout.finishLoadMore(true);
                    // page advances only on success, so a failed load more asks for the same page
                    // again. After page 2 succeeds, page becomes 2 and the next request asks for
                    // 3.
                    page++;
                    TrendsListResp resp = gson.fromJson(data.getData(),TrendsListResp.class);
                    trends.addAll(resp.getDynamicList());
                    adapter.notifyDataSetChanged();
                    // A short page ends the list; unlike the first load, load more stays enabled
                    // here, with only the no-more-data flag set.
                    if (resp.getDynamicList().size()<size){
                        refreshLayout.setNoMoreData(true);
                    }else {
                        refreshLayout.finishLoadMore(true);
                    }
                } else {
                    refreshLayout.finishLoadMore(false);
                    if (response.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                }
            }else if (response.getTag().getHttpType().equals("/user/dynamic/favour/create")){
                // The tag data is the trend stored when the like was sent. The like is then
                // announced as a PraiseEvent carrying the trend id.
                if (response.getTag().getData() != null) {
                    EventBus.getDefault().post(new PraiseEvent(((TrendsListResp.DynamicListBean) response.getTag().getData()).getDynamicId()));
                }
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonInfoEvent response) {
        // A new user or follow flag restarts the list from page 1 through the first-load path.
        userId = response.getResp().getUserId();
        isFollow = response.getResp().getIsFollow();
        initNetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PraiseEvent response) {
        // Only the first trend with the matching id is changed, and its like count is raised by
        // one locally rather than reloaded from the server.
        for (int index = 0; index < trends.size(); index++) {
            if (trends.get(index).getDynamicId() == response.getTrendId()){
                trends.get(index).setIsFavour(1);
                trends.get(index).setFavourCount(trends.get(index).getFavourCount()+1);
                // adapter is null if the event arrives before initView has run.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
