/*
 * Shows a two-column grid of video posts under an image banner, loading both on pull-to-refresh
 * and paging the videos with load-more. initFragment builds the views and then triggers an
 * automatic refresh. The refresh listener sends the banner request and then the first video page,
 * while load-more asks for the page after `page`. Replies arrive in onEventMainThread(HttpEvent),
 * which tells them apart by path and by request type (0 for refresh, 1 for load-more), replaces or
 * extends the shared `video` list, and sets the refresh layout's load-more and no-more-data state.
 * Follow and praise events update matching entries of that same list in place.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.HomeMainTrendAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.FollowEvent;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.PraiseEvent;
import com.calvimex.takeout.model.resp.BannerResp;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.MainTrendsResp;
import com.calvimex.takeout.model.resp.TrendsListResp;
import com.calvimex.takeout.ui.activity.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMainVideoListFragment  extends BaseFragment {
    public HomeMainVideoListFragment() {
    }

    private LinearLayout ll_net_error;
    private RecyclerView rv_videos;
    /**
     * Backing list handed to the adapter; refresh clears and refills it and load-more appends to
     * it, so the adapter keeps rendering this same instance.
     */
    private ArrayList<TrendsListResp.DynamicListBean> video=new ArrayList<>();
    private HomeMainTrendAdapter adapter;
    /**
     * Last page loaded successfully; a good refresh resets it to 1 and only a good load-more
     * raises it, so a failed load-more asks for the same next page again.
     */
    private int page = 1;
    /**
     * Page size sent to the server and also the last-page test: any reply with fewer items than
     * this ends paging.
     */
    private int size = 40;
    private RefreshLayout refreshLayout;
    /**
     * Last banner reply, kept so a banner click can look up the tapped entry by position; null
     * when the reply had no data.
     */
    private BannerResp bannerResp;

    @SuppressLint("ValidFragment")
    public HomeMainVideoListFragment(Context context) {
        super(context);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        initView();
        // Must run after initView, because it uses refreshLayout, which is assigned there.
        initNetData();
    }

    private void initNetData() {
        // Starts the refresh animation and fires the refresh listener, so the first load takes the
        // same path as a pull-down.
        refreshLayout.autoRefresh();
    }

    private Banner banner;
    private View header;
    private View emptyView;

    private void initView() {
        header = View.inflate(mContext, R.layout.header_home_banner, null);
        banner = (Banner) header.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播动画
        banner.setBannerAnimation(Transformer.Default);
        //是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(6000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Opens the web view only for banners whose link is not empty, passing the whole
                // banner entry as the data extra.
                if (!bannerResp.getBannerList().get(position).getLink().equals("")) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("data", bannerResp.getBannerList().get(position));
                    startActivity(intent);
                }
            }
        });

        // The empty view stays disabled (isUseEmpty false) until a refresh returns zero videos, so
        // it does not appear before the first reply.
        emptyView = View.inflate(mContext, R.layout.view_no_photo, null);
        emptyView.findViewById(R.id.view_btn_commit).setOnClickListener(this);


        rv_videos = (RecyclerView) mRootView.findViewById(R.id.rv_videos);
        // Two-column grid; the transparent dividers only add spacing between cells in both
        // directions.
        rv_videos.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_videos.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.video_divider)
                .build());
        rv_videos.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.video_divider)
                .build());
        adapter = new HomeMainTrendAdapter(R.layout.item_main_video, video);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // The banner sits in the adapter header, so it scrolls with the grid and stays in place
        // when the list is replaced.
        adapter.addHeaderView(header);
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(false);
        rv_videos.setAdapter(adapter);
        mRootView.findViewById(R.id.btn_refresh).setOnClickListener(this);
        ll_net_error = (LinearLayout) mRootView.findViewById(R.id.ll_net_error);

        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                // The banner request goes out first; its reply never ends the refresh, only the
                // video reply does.
                request = new HttpRequest("/main/banner/list", HttpRequest.HTTP_GET, className, mContext);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                // Silent mode and the two disabled normal error handlers leave error display to
                // onEventMainThread.
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<>();
                // If sending fails, the refresh ends at once and the video request is skipped; the
                // error panel appears only when nothing is loaded yet.
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishRefresh(false);
                    if (video.size() == 0) {
                        ll_net_error.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                request = new HttpRequest("/user/dynamic/mainVideoList", HttpRequest.HTTP_GET, className, mContext);
                // Type 0 marks this as a refresh, so the reply handler replaces the list instead
                // of appending to it.
                request.setType(0);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<>();
                // A refresh always asks for page 1, whatever `page` holds.
                request.paramList.add(new BaseListParam("page", 1 + ""));
                request.paramList.add(new BaseListParam("size", size + ""));
                request.paramList.add(new BaseListParam("timestamp", "9999999999999"));
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishRefresh(false);
                    if (video.size() == 0) {
                        ll_net_error.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                request = new HttpRequest("/user/dynamic/mainVideoList", HttpRequest.HTTP_GET, className, mContext);
                // Type 1 marks a load-more reply, which is appended to the list.
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<>();
                // Asks for the page after the last one loaded, e.g. page 2 when page is 1; `page`
                // itself changes only when the reply succeeds.
                request.paramList.add(new BaseListParam("page", (page + 1) + ""));
                request.paramList.add(new BaseListParam("size", size + ""));
                request.paramList.add(new BaseListParam("timestamp", "9999999999999"));
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishLoadMore(false);
                    return;
                }
            }
        });
    }

    @Override
    public Boolean onEventMainThread(final HttpEvent event) {
        // When the base handler returns false, the event is reported as handled without any change
        // to the list or banner.
        if (!super.onEventMainThread(event)) {
            return true;
        }

        BaseHttpResp resp = event.getData();
        Gson gson = new Gson();

        // These resets run for the video list's responses only; the banner response leaves the
        // state its refresh set. Each branch below then sets the final state.
        if (event.getTag().getHttpType().equals("/user/dynamic/mainVideoList")) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
            adapter.isUseEmpty(false);
        }
        if (event.getTag().getHttpType().equals("/user/dynamic/mainVideoList") && event.getTag().getType() == 0) {
            refreshLayout.setEnableLoadMore(true);
            // The transport failure is checked first, so resp is not read when there was no reply;
            // any code other than 1 counts as a server failure.
            if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || resp.getCode() != 1) {
                refreshLayout.finishRefresh(false);
                refreshLayout.setEnableLoadMore(false);
                // With no reply data a generic network message is shown; otherwise the server's
                // own message is shown.
                if (event.getData() == null) {
                    ToastManager.showErrorToast(mContext, "网络错误", false);
                } else {
                    ToastManager.showErrorToast(mContext, resp.getMsg(), false);
                }
                // Videos already on screen stay visible; the error panel is shown only when the
                // list is empty.
                if (video.size() == 0) {
                    ll_net_error.setVisibility(View.VISIBLE);
                }
                return true;
            }
            refreshLayout.finishRefresh();

            // A good refresh restarts paging, so the next load-more asks for page 2.
            page = 1;
            MainTrendsResp trendsResp = gson.fromJson(resp.getData(), MainTrendsResp.class);
            video.clear();
            video.addAll(trendsResp.getVideoDynamicList());
            ll_net_error.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // With size 40: 0 items shows the empty view and turns load-more off; 25 items marks
            // no more data and turns load-more off; 40 items leaves load-more on.
            if (trendsResp.getVideoDynamicList().size() == 0) {
                adapter.isUseEmpty(true);
                refreshLayout.setEnableLoadMore(false);
            } else if (trendsResp.getVideoDynamicList().size() < size) {
                refreshLayout.setNoMoreData(true);
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        } else if (event.getTag().getHttpType().equals("/user/dynamic/mainVideoList") && event.getTag().getType() == 1) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
            adapter.isUseEmpty(false);
            if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || resp.getCode() != 1) {
                refreshLayout.finishLoadMore(false);
                if (event.getData() == null) {
                    ToastManager.showErrorToast(mContext, "网络错误", false);
                } else {
                    ToastManager.showErrorToast(mContext, resp.getMsg(), false);
                }
                return true;
            }
            refreshLayout.finishLoadMore(true);
            // Raised only on success: after a refresh (page 1), a good load-more sets page to 2
            // and the next one asks for 3.
            page++;
            MainTrendsResp trendsResp = gson.fromJson(resp.getData(), MainTrendsResp.class);
            video.addAll(trendsResp.getVideoDynamicList());
            adapter.notifyDataSetChanged();

            // A short page, e.g. 12 of 40, marks the end: load-more stays enabled, but the layout
            // reports no more data.
            if (trendsResp.getVideoDynamicList().size() < size) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.finishLoadMore(true);
            }
        } else if (event.getTag().getHttpType().equals("/main/banner/list")){
            // A missing reply or an empty or null banner list hides the banner; otherwise the
            // images are replaced and autoplay restarts.
            bannerResp = resp == null ? null : gson.fromJson(resp.getData(), BannerResp.class);

            if (bannerResp == null || bannerResp.getBannerList() == null || bannerResp.getBannerList().size() == 0) {
                banner.setVisibility(View.GONE);
            } else {
                banner.setVisibility(View.VISIBLE);
                banner.setImages(bannerResp.getBannerList());
                banner.start();
            }
        }
        return true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEventMainThread(FollowEvent event) {
        // No break: every post by the followed user is marked, since one user can have several
        // posts in the grid.
        for (int i = 0; i < video.size(); i++) {
            if (video.get(i).getUserId() == event.getUserId()) {
                video.get(i).setIsFollow(1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEventMainThread(PraiseEvent event) {
        // Stops at the first match, treating post ids as unique in the list; each event raises the
        // count by exactly one.
        for (int i = 0; i < video.size(); i++) {
            if (video.get(i).getDynamicId() == event.getTrendId()) {
                video.get(i).setIsFavour(1);
                video.get(i).setFavourCount(video.get(i).getFavourCount() + 1);
                break;
            }
        }
    }

    /**
     * Banner image loader that draws only BannerListBean entries; other path types leave the
     * ImageView untouched.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            if (path instanceof BannerResp.BannerListBean) {
                // The cover URL is relative and is prefixed with the media server address stored
                // in shared preferences under media_server.
                Glide.with(context)
                        .load(ConfigManager.getSharedPreferences("media_server", "") + ((BannerResp.BannerListBean) path).getCoverImgUrl())
                        .into(imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The retry button on the network error panel reruns the full refresh, banner
            // included.
            case R.id.btn_refresh:
                initNetData();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frag_main_video_list;
    }
}
