/*
 * Shows the user's uploaded pictures in a four-column grid with pull-to-refresh and paging, and
 * lets the user add new pictures by camera or gallery before passing them to
 * PublishPhotosActivity. Refresh and load-more both send GET requests to the same list path and
 * are told apart by the request type (0 or 1). The shared onEventMainThread handler uses that type
 * to either replace or extend photos and to update page. photoFiles carries the chosen file paths
 * from the picker popup to onActivityResult, and an AlbumRefresh event reloads the list from the
 * first page.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.MyPhotoAdapter;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.friendcircle.SelectPhotoMenuPopup;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.MyPhotoEntity;
import com.calvimex.takeout.model.event.AlbumRefresh;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.MyPhotosResp;
import com.calvimex.takeout.util.PathUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPhotosActivity extends CustomeActivity {

    private MyPhotoAdapter adapter;
    private View emptyView;
    private RecyclerView rv_photos;
    private SelectPhotoMenuPopup selectPhotoMenuPopup;
    private RefreshLayout refreshLayout;
    /**
     * MIME types allowed in the gallery picker (PNG and JPEG), filled by initData before the
     * picker can be opened.
     */
    private HashSet<MimeType> image;
    /**
     * Absolute paths picked in one add session; cleared on every add click, filled by the camera
     * launch or the gallery result, then passed to the publish screen.
     */
    private ArrayList<String> photoFiles=new ArrayList<>();
    /**
     * Backing list shared with the adapter and passed whole to the viewer; a refresh replaces its
     * contents and a load-more appends to it.
     */
    private ArrayList<MyPhotoEntity> photos=new ArrayList<>();
    /**
     * Last page loaded successfully; load-more asks for page+1 and advances page only on success,
     * so a failed load retries the same page.
     */
    private int page=1;
    /**
     * Page size sent with each request and also the last-page test: a reply with fewer than 40
     * items ends paging.
     */
    private int size=40;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_myphoto;
    }

    @Override
    protected void init() {
        super.init();
        // initView must run before initNetData because autoRefresh goes through the refresh
        // listener that initView installs.
        initData();
        initHeader();
        initView();
        initNetData();
    }

    private void initNetData() {
        // Fires the refresh listener instead of sending a request directly, so the first load
        // shares the spinner and the type-0 request with pull-to-refresh.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        // Shown only when a refresh returns zero pictures; its button opens the same add-picture
        // popup as the header icon.
        emptyView = View.inflate(mContext, R.layout.view_no_photo, null);
        emptyView.findViewById(R.id.view_btn_commit).setOnClickListener(this);
        rv_photos = (RecyclerView) findViewById(R.id.rv_photos);
        rv_photos.setLayoutManager(new GridLayoutManager(mContext,4));
        // Transparent dividers in both directions only add equal spacing, sized by photo_divider,
        // between grid cells.
        HorizontalDividerItemDecoration horizontalDivider = new HorizontalDividerItemDecoration.Builder(rv_photos.getContext())
                .color(Color.TRANSPARENT).sizeResId(R.dimen.photo_divider).build();
        rv_photos.addItemDecoration(horizontalDivider);

        VerticalDividerItemDecoration.Builder verticalDivBuilder =
                new VerticalDividerItemDecoration.Builder(rv_photos.getContext()).color(Color.TRANSPARENT).sizeResId(R.dimen.photo_divider);
        rv_photos.addItemDecoration(verticalDivBuilder.build());
        adapter = new MyPhotoAdapter(R.layout.item_myphoto, photos);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The viewer gets the whole loaded list plus the tapped index, so it can start at
                // the tapped picture and page through the others.
                Intent intent=new Intent(view.getContext(), PhotoViewPhotoActivity.class);
                intent.putParcelableArrayListExtra("data",photos);
                intent.putExtra("position",position);
                view.getContext().startActivity(intent);
            }
        });
        adapter.setEmptyView(emptyView);
        // The empty view stays hidden until a refresh confirms an empty list, so it does not
        // appear while the first load is still running.
        adapter.isUseEmpty(false);
        rv_photos.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Type 0 tells onEventMainThread to treat the reply as page 1 and replace the
                // list.
                request = new HttpRequest("/user/picture/list", HttpRequest.HTTP_GET, className, mContext);
                request.setType(0);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList=new ArrayList<>();
                request.paramList.add(new BaseListParam("page","1"));
                request.paramList.add(new BaseListParam("size",size+""));
                // If the request is not sent, the spinner is stopped as failed right away instead
                // of waiting for a reply.
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request = new HttpRequest("/user/picture/list", HttpRequest.HTTP_GET, className, mContext);
                // Type 1 asks for the page after the last one loaded, e.g. page 3 after two
                // successful pages, and marks the reply for appending.
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList=new ArrayList<>();
                request.paramList.add(new BaseListParam("page",page+1+""));
                request.paramList.add(new BaseListParam("size",size+""));
                if (!HttpManager.getInstance().sendHttpRequest(request)) {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    private void initData() {
        image = new HashSet<>();
        image.add(MimeType.PNG);
        image.add(MimeType.JPEG);
    }

    private void initHeader() {
        setBackEnable();
        setLineVisiable(View.VISIBLE);
        setBackDrawable(R.drawable.ic_back);
        setTitle("我的相册");
        setMoreDrawable(R.drawable.ic_upload_photo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_more:
            case R.id.view_btn_commit:
                // Each add session starts from an empty path list so earlier picks are not sent
                // again.
                photoFiles.clear();
                // The popup and its listener are built once and reused on later clicks.
                if(selectPhotoMenuPopup==null){
                    selectPhotoMenuPopup = new SelectPhotoMenuPopup(this);
                    selectPhotoMenuPopup.setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
                        @Override
                        public void onShootClick() {
                            AndPermission.with(mContext)
                                    .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE,Permission.CAMERA)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // The target file is named by the current time in
                                            // milliseconds under the external Pictures folder. Its
                                            // path is recorded before the camera starts so that
                                            // onActivityResult can find it.
                                            File file = new File(Environment.getExternalStorageDirectory()+ "/Pictures/"+System.currentTimeMillis() +".jpg");
                                            photoFiles.add(file.getAbsolutePath());
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Uri uriForFile;
                                            // From Android N a file URI cannot be handed to
                                            // another app, so a FileProvider content URI is used
                                            // there; older versions take the plain file URI.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uriForFile = FileProvider.getUriForFile(mContext, "com.yf.yj.fileprovider", file);
                                            } else {
                                                uriForFile = Uri.fromFile(file);
                                            }
                                            // The camera writes the full-size image to this URI.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                                            // Request code 24 routes the camera result to the
                                            // second branch of onActivityResult.
                                            startActivityForResult(intent,24);
                                        }
                                    }).onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions)+"获取失败", false);
                                }
                            })
                                    .start();
                        }

                        @Override
                        public void onAlbumClick() {
                            AndPermission.with(mContext)
                                    .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // Gallery picker limited to PNG and JPEG and up to 9
                                            // pictures, returning with request code 23.
                                            Matisse.from(MyPhotosActivity.this)
                                                    .choose(image)
                                                    .countable(true)
                                                    .maxSelectable(9)
                                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                                    .thumbnailScale(1f)
                                                    .imageEngine(new GlideEngine())
                                                    .forResult(23);

                                        }
                                    }).onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions)+"获取失败", false);
                                }
                            })
                                    .start();
                        }
                    }).showPopupWindow();
                }else{
                    selectPhotoMenuPopup.showPopupWindow();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: each returned URI is resolved to a file path and appended, then all
        // paths open the publish screen in mode 1.
        if(requestCode==23&&resultCode==RESULT_OK){
            for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                File file = new File(PathUtils.getPath(this, Matisse.obtainResult(data).get(i)));
                photoFiles.add(file.getAbsolutePath());
            }
            Intent intent = new Intent(mContext, PublishPhotosActivity.class);
            intent.putExtra("mode", 1);
            intent.putStringArrayListExtra("photos", photoFiles);
            startActivity(intent);
        }else if (requestCode==24&&resultCode==RESULT_OK){
            // Camera result: the publish screen opens only if a path was recorded and a file now
            // exists at it.
            if(photoFiles.size()==0){
                return;
            }
            if(photoFiles.get(0).equals("")){
                return;
            }
            File file = new File(photoFiles.get(0));
            if(!file.exists()){
                return;
            }
            Intent intent = new Intent(mContext, PublishPhotosActivity.class);
            intent.putExtra("mode", 1);
            intent.putStringArrayListExtra("photos", photoFiles);
            startActivity(intent);
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Only events the base class accepts are handled; the method returns true in every case.
        if(super.onEventMainThread(event))
        {
            BaseHttpResp data = event.getData();
            Gson gson=new Gson();
            // Load-more, the no-more-data flag and the empty view are reset before each reply, so
            // the branches below start from the same state.
            refreshLayout.setEnableLoadMore(true);//启用加载更多
            refreshLayout.setNoMoreData(false);//恢复没有更多数据的原始状态
            adapter.isUseEmpty(false);
            if(event.getTag().getHttpType().equals("/user/picture/list")&&event.getTag().getType()==0){
                refreshLayout.setEnableLoadMore(true);//启用加载更多
                if (event.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED) {
                    if (data.getCode() == 1) {
                        //正常请求数据

                        refreshLayout.finishRefresh();
                        // A successful refresh resets page to 1 and replaces the list contents.
                        page=1;
                        MyPhotosResp resp=gson.fromJson(data.getData(),MyPhotosResp.class);
                        photos.clear();
                        photos.addAll(resp.getPictureList());
                        adapter.notifyDataSetChanged();
                        // Zero pictures shows the empty view and turns load-more off. A short
                        // page, e.g. 25 of 40, means there is only one page. A full page of 40
                        // leaves load-more enabled.
                        if(resp.getPictureList().size()==0){
                            adapter.isUseEmpty(true);
                            refreshLayout.setEnableLoadMore(false);
                        }else if(resp.getPictureList().size()<size){
                            refreshLayout.setNoMoreData(true);
                            refreshLayout.setEnableLoadMore(false);
                        }else{
                            refreshLayout.setNoMoreData(false);
                        }
                    } else {
                        // A non-1 code fails the refresh and disables load-more; the reply's
                        // message is shown when a reply exists, otherwise a fixed network-error
                        // text.
                        refreshLayout.finishRefresh( false );
                        refreshLayout.setEnableLoadMore(false);
                        if(event.getData()==null){
                            ToastManager.showErrorToast(mContext, "网络错误", false);
                        }else{
                            ToastManager.showErrorToast(mContext, data.getMsg(), false);
                        }
                    }
                } else {
                    refreshLayout.finishRefresh( false );
                    refreshLayout.setEnableLoadMore(false);
                    if(event.getData()==null){
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    }else{
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                }
            }else if(event.getTag().getHttpType().equals("/user/picture/list")&&event.getTag().getType()==1){
                refreshLayout.setEnableLoadMore(true);//启用加载更多
                refreshLayout.setNoMoreData(false);//恢复没有更多数据的原始状态
                adapter.isUseEmpty(false);
                if (event.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED) {
                    if (data.getCode() == 1) {
                        //正常请求数据
                        refreshLayout.finishLoadMore(true);
                        // page advances only here, after a successful load-more, and the new items
                        // are appended after the existing ones.
                        page=page+1;
                        MyPhotosResp resp=gson.fromJson(data.getData(),MyPhotosResp.class);
                        photos.addAll(resp.getPictureList());
                        adapter.notifyDataSetChanged();
                        // A short page, e.g. 12 of 40, sets the no-more-data state so no further
                        // load-more is offered.
                        if(resp.getPictureList().size()<size){
                            refreshLayout.setNoMoreData(true);
                        }else{
                            refreshLayout.finishLoadMore(true);
                        }
                    } else {
                        refreshLayout.finishLoadMore( false );
                        if(event.getData()==null){
                            ToastManager.showErrorToast(mContext, "网络错误", false);
                        }else{
                            ToastManager.showErrorToast(mContext, data.getMsg(), false);
                        }
                    }
                } else {
                    // A transport failure ends the load-more as failed and leaves page unchanged,
                    // so the next attempt requests the same page.
                    refreshLayout.finishLoadMore( false );
                    if(event.getData()==null){
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    }else{
                        ToastManager.showErrorToast(mContext, data.getMsg(), false);
                    }
                }

            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(AlbumRefresh refresh) {
        // An AlbumRefresh event reloads the list from page 1 through the same refresh path as
        // pull-to-refresh.
        initNetData();
        return true;
    }
}
