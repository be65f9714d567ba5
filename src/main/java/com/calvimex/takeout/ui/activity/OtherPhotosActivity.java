/*
 * Shows another user's photos in a four-column grid with pull-to-refresh and paged loading from
 * /user/picture/othersList. init reads the target user id, sets up the header and views, then
 * starts an automatic refresh. A refresh asks for page 1 and a load-more asks for page + 1, and
 * the requests are tagged type 0 and type 1. Responses arrive in onEventMainThread, which uses the
 * path and type on the event tag to either replace or append to the shared photos list behind the
 * adapter. Tapping a photo opens PhotoViewPhotoActivity with the whole list and the tapped index.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.OtherPhotoAdapter;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.MyPhotoEntity;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.MyPhotosResp;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

public class OtherPhotosActivity extends CustomeActivity {

    private RecyclerView rv_photos;
    private OtherPhotoAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Backing list shared by reference with the adapter and handed whole to the photo viewer; it
     * is changed in place, and the adapter picks up changes after notifyDataSetChanged.
     */
    private ArrayList<MyPhotoEntity> photos = new ArrayList<>();
    /**
     * Last page loaded successfully: reset to 1 on a successful refresh and raised only after a
     * successful load-more, so a failed load-more asks for the same next page again.
     */
    private int page = 1;
    /**
     * Sent to the server as the page size and also used to detect the last page: a response with
     * fewer than 40 items means there is no more data.
     */
    private int size = 40;
    /**
     * Id of the user whose photos are listed, read from the "data" extra; 0 when the extra is
     * absent.
     */
    private long userId;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();

    }

    @Override
    protected void init() {
        super.init();
        userId = getIntent().getLongExtra("data", 0);
        initHeader();
        initView();
        // Must run after initView, because refreshLayout is only assigned there.
        initNetData();
    }

    private void initNetData() {
        // autoRefresh fires the OnRefreshListener registered in initView, so the first load takes
        // the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        rv_photos = (RecyclerView) findViewById(R.id.rv_photos);
        rv_photos.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Transparent horizontal and vertical dividers only add photo_divider spacing between grid
        // cells.
        rv_photos.addItemDecoration(new HorizontalDividerItemDecoration.Builder(rv_photos.getContext())
                .color(Color.TRANSPARENT).sizeResId(R.dimen.photo_divider).build());
        rv_photos.addItemDecoration(new VerticalDividerItemDecoration.Builder(rv_photos.getContext())
                .color(Color.TRANSPARENT).sizeResId(R.dimen.photo_divider).build());
        adapter = new OtherPhotoAdapter(R.layout.item_otherphoto, photos);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The viewer reads the list from "data" and the start index from "position", so
                // these keys must match its initData.
                Intent intent = new Intent(view.getContext(), PhotoViewPhotoActivity.class);
                intent.putParcelableArrayListExtra("data", photos);
                intent.putExtra("position", position);
                view.getContext().startActivity(intent);
            }
        });
        // The empty view stays hidden until a successful refresh returns zero photos.
        adapter.isUseEmpty(false);
        rv_photos.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each refresh builds a new request and stores it in the inherited request field;
                // type 0 lets the event handler tell it apart from a load-more on the same path.
                request = new HttpRequest("/user/picture/othersList", HttpRequest.HTTP_GET, className, mContext);
                request.setType(0);
                // With the normal server and transport error handlers off and silent mode on,
                // errors are reported by the toasts in onEventMainThread.
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList<BaseListParam>();
                // A refresh always asks for page 1, whatever the current page is.
                request.paramList.add(new BaseListParam("page", "1"));
                request.paramList.add(new BaseListParam("size", size + ""));
                request.paramList.add(new BaseListParam("toUserId", userId + ""));

                // When sendHttpRequest returns false, the refresh is ended as failed here instead
                // of waiting for a response event.
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request = new HttpRequest("/user/picture/othersList", HttpRequest.HTTP_GET, className, mContext);
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);

                request.paramList = new ArrayList<BaseListParam>();
                // Asks for the page after the last loaded one; with page at 1 this sends 2. page
                // itself changes only when the response succeeds.
                request.paramList.add(new BaseListParam("page", (page + 1) + ""));
                request.paramList.add(new BaseListParam("size", size + ""));
                request.paramList.add(new BaseListParam("toUserId", userId + ""));

                // When sending fails, the load-more is ended as failed right away.
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshlayout.finishLoadMore(false);
                }
            }
        });
    }

    private void initHeader() {
        setBackEnable();
        setLineVisiable(View.VISIBLE);
        setBackDrawable(R.drawable.ic_back);
        setTitle("相册");
    }

    @Override
    public Boolean onEventMainThread(HttpEvent e) {
        // Events are handled only when the base handler returns true; this method returns true in
        // every case.
        if (super.onEventMainThread(e)) {
            BaseHttpResp resp = e.getData();
            Gson gson = new Gson();
            // The load-more and no-more-data flags are reset before branching, so each response
            // sets them again.
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
            adapter.isUseEmpty(false);
            if (e.getTag().getHttpType().equals("/user/picture/othersList") && e.getTag().getType() == 0) {
                refreshLayout.setEnableLoadMore(true);
                // A response counts as success only when the transport did not fail and the server
                // code is 1.
                if (e.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED && resp.getCode() == 1) {
                    refreshLayout.finishRefresh();
                    page = 1;
                    MyPhotosResp mResp = gson.fromJson(resp.getData(), MyPhotosResp.class);
                    photos.clear();
                    photos.addAll(mResp.getPictureList());
                    adapter.notifyDataSetChanged();
                    // The count picks the state: 0 photos shows the empty view and turns off
                    // load-more; 1 to 39 marks no more data; 40 keeps load-more on. For example,
                    // 25 photos from a refresh means no more data.
                    if (mResp.getPictureList().size() == 0) {
                        adapter.isUseEmpty(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else if (mResp.getPictureList().size() < size) {
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                } else {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    // A null response body is shown as a generic network error; otherwise the
                    // server's message is shown.
                    if (e.getData() == null) {

                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, resp.getMsg(), false);
                    }
                }
            } else if (e.getTag().getHttpType().equals("/user/picture/othersList") && e.getTag().getType() == 1) {

                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
                if (e.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED && resp.getCode() == 1) {
                    refreshLayout.finishLoadMore(true);
                    page++;
                    MyPhotosResp mResp = gson.fromJson(resp.getData(), MyPhotosResp.class);
                    // Appends to the existing list instead of clearing it, so earlier pages stay
                    // visible.
                    photos.addAll(mResp.getPictureList());
                    adapter.notifyDataSetChanged();
                    // For example, with page 1 loaded, a load-more returning 15 items sets page to
                    // 2 and marks no more data; returning 40 leaves page 3 available.
                    if (mResp.getPictureList().size() < size) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                } else {
                    refreshLayout.finishLoadMore(false);
                    if (e.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, resp.getMsg(), false);
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_myphoto;
    }
}
