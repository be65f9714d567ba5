/*
 * Lets the user pick or shoot photos, or takes a video handed in by the launching Intent, then
 * uploads the media and either adds photos to an album or publishes a feed post. The "mode" extra
 * chooses the flow. Mode 1 compresses the preview photos, sends them to "/user/uploadFiles" and
 * then "/user/picture/upload". Mode 2 does the same compression and upload, then
 * "/user/dynamic/create". Any other mode uploads the video, then its cover image, then creates the
 * post. Each reply reaches onEventMainThread, which tells steps apart by request path and tag type
 * and starts the next request, while photoFiles, photoThumbFiles and requestEntity carry state
 * between steps.
 */
package com.calvimex.takeout.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.friendcircle.PopupProgress;
import com.calvimex.takeout.friendcircle.PreviewImageView;
import com.calvimex.takeout.friendcircle.SelectPhotoMenuPopup;
import com.calvimex.takeout.friendcircle.ToolUtil;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.TrendItemRequestEntity;
import com.calvimex.takeout.model.event.AlbumRefresh;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.MyTrendRefresh;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.UploadFileResp;
import com.calvimex.takeout.model.resp.UploadPhotoFilesResp;
import com.calvimex.takeout.util.PathUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fields request, className and mContext are not declared here and come from CustomeActivity,
 * which also routes clicks to onClick and HTTP replies to onEventMainThread; each step below
 * overwrites the shared request field.
 */
public class PublishPhotosActivity extends CustomeActivity{

    private EditText mInputContent;
    private SelectPhotoMenuPopup selectPhotoMenuPopup;
    private PreviewImageView<String> mPreviewImageView;
    private ImageView preview_video_content;
    private RelativeLayout rl_video_container;
    /**
     * Starts as public. It is sent as the "isPrivate" form value, "0" when true and "1" when
     * false, and only the two icons in onClick change it.
     */
    private boolean isPublic=true;
    private ImageView iv_public,iv_private;
    /**
     * Filled in initData with PNG and JPEG only, so the album picker offers no other file types.
     */
    private HashSet<MimeType> image;
    /**
     * Holds paths of newly chosen photos. It is cleared each time the picker popup opens. For a
     * camera shot, index 0 is the target path recorded before the camera starts.
     */
    private ArrayList<String> photoFiles =new ArrayList<>();
    /**
     * Paths of compressed copies, appended in the order compression finishes. It is cleared at
     * each publish and becomes the file list of the batch upload.
     */
    private ArrayList<String> photoThumbFiles=new ArrayList<>();
    private PopupProgress mPopupProgress;
    /**
     * Counts finished compressions for the current publish. The callbacks run on the main thread,
     * so the increments do not race.
     */
    private int progressCount=0;
    int mode=-1;//1相册 2图片动态 其他视频动态
    /**
     * Photos shown when the screen opens; the "photo" extra below is the video cover, used both
     * for the preview and for the cover upload.
     */
    private ArrayList<String> initPhotos;
    private String initPhoto;
    private String initVideo;
    /**
     * Items serialized as the "file" form value of "/user/dynamic/create". The video flow keeps
     * its single item at index 0.
     */
    private ArrayList<TrendItemRequestEntity> requestEntity=new ArrayList<>();
    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_photos;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        // initData must run before initHeader and initView, because both branch on mode and
        // initVideo, which only initData sets.
        super.init();
        initData();
        initHeader();
        initView();
    }

    @SuppressLint("ResourceAsColor")
    private void initHeader() {
        // Album mode gets an upload title and action; every other mode gets the post title and
        // publish action.
        if(mode==1){
            setBackTextEnable("取消");
            setMoreText("上传");
            setMoreTextColor(R.color.app_main);
            setTitle("上传照片");
            setLineVisiable(View.VISIBLE);
        }else {
            setBackTextEnable("取消");
            setMoreText("发布");
            setMoreTextColor(R.color.app_main);
            setTitle("动态");
            setLineVisiable(View.VISIBLE);
        }
    }

    private void initData() {
        // With no "mode" extra this is -1, which takes the non-album path in every branch.
        mode=getIntent().getIntExtra("mode",-1);
        initPhotos= getIntent().getStringArrayListExtra("photos");
        initPhoto= getIntent().getStringExtra("photo");
        initVideo= getIntent().getStringExtra("video");
        image=new HashSet<>();
        image.add(MimeType.PNG);
        image.add(MimeType.JPEG);
    }

    private void initView() {
        mInputContent=findViewById(R.id.publish_input);
        mPreviewImageView=findViewById(R.id.preview_image_content);
        preview_video_content=findViewById(R.id.preview_video_content);
        rl_video_container=findViewById(R.id.rl_video_container);
        mInputContent.setHint("这一刻的想法...");
        iv_public=findViewById(R.id.iv_public);
        iv_public.setOnClickListener(this);
        iv_private=findViewById(R.id.iv_private);
        iv_private.setOnClickListener(this);
        // Album uploads send no text, so the input box is hidden along with the video area.
        if(mode==1){
            mInputContent.setVisibility(View.GONE);
            rl_video_container.setVisibility(View.GONE);
            initPreviewImageView();
            loadImage();
        }else {
            // Outside album mode, the photo grid is shown only when no "video" extra was passed;
            // otherwise the grid is hidden and only the cover is shown.
            if(initVideo==null){
                rl_video_container.setVisibility(View.GONE);
                initPreviewImageView();
                loadImage();
            }else {
                mPreviewImageView.setVisibility(View.GONE);
                loadVideo();
            }
        }

    }

    private void loadVideo() {
        // Shows the cover image from the "photo" extra, not frames of the video; the same drawable
        // serves as placeholder and error image.
        Glide.with(mContext).load(initPhoto).placeholder(R.drawable.ic_default_small_photo)
                .error(R.drawable.ic_default_small_photo)
                .into(preview_video_content);
    }

    private void initPreviewImageView() {
        mPreviewImageView.setOnPhotoClickListener(new PreviewImageView.OnPhotoClickListener<String>() {
            @Override
            public void onPhotoClickListener(int position, String path, @NonNull ImageView view) {
                // Opens the full-screen preview with the whole current list and the tapped index,
                // so it can start on that photo.
                Intent intent = new Intent(PublishPhotosActivity.this, PhotoViewTrendPreviewActivity.class);
                intent.putStringArrayListExtra("data", (ArrayList<String>) mPreviewImageView.getDatas());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        mPreviewImageView.setOnAddPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid's add cell opens the camera or album menu.
                showSelectPhotoPopup();
            }
        });
    }

    private void loadImage() {
        // Each cell is loaded through Glide only when the grid asks for it, with a fallback
        // drawable on failure.
        mPreviewImageView.setDatas(initPhotos,new PreviewImageView.OnLoadPhotoListener<String>() {
            @Override
            public void onPhotoLoading(int position, String path, @NonNull ImageView view) {
                Glide.with(mContext).load(path)
                        .placeholder(R.drawable.ic_default_small_photo)
                        .error(R.drawable.ic_default_small_photo)
                        .into(view);
            }
        });
    }

    private void showSelectPhotoPopup() {
        // Cleared first so a picker result adds only files chosen in this round, and a camera
        // result finds its own path at index 0.
        photoFiles.clear();
        // The popup and its listeners are created once and reused on later taps.
        if (selectPhotoMenuPopup == null) {
            selectPhotoMenuPopup = new SelectPhotoMenuPopup(this);
            selectPhotoMenuPopup.setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
                @Override
                public void onShootClick() {
                    AndPermission.with(mContext)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE,Permission.READ_EXTERNAL_STORAGE,Permission.CAMERA)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    File rawFile;
                                    // A timestamped name under the Pictures folder of external
                                    // storage. The path is recorded before the camera starts,
                                    // because the camera result carries no path and
                                    // onActivityResult reads it back from photoFiles.
                                    rawFile = new File(Environment.getExternalStorageDirectory() + "/Pictures/" + System.currentTimeMillis() + ".jpg");
                                    photoFiles.add(rawFile.getAbsolutePath());
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(mContext, "com.yf.yj.fileprovider", rawFile);
                                    } else {
                                        uri = Uri.fromFile(rawFile);
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    // Request code 24 marks a camera result in onActivityResult.
                                    startActivityForResult(intent, 24);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions )+ "获取失败",false);
                                }
                            })
                            .start();
                }

                @Override
                public void onAlbumClick() {
                    AndPermission.with(mContext)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE,Permission.READ_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // The grid holds at most 9 photos. With 4 already shown,
                                    // maxSelectable is 9 - 4 = 5. With no list yet, the full 9 may
                                    // be chosen.
                                    Matisse.from(PublishPhotosActivity.this)
                                            .choose(image)
                                            .countable(true)
                                            .maxSelectable(mPreviewImageView.getDatas()!=null?9-mPreviewImageView.getDatas().size():9)
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .thumbnailScale(1.0f)
                                            .imageEngine(new GlideEngine())
                                            .forResult(23);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions )+ "获取失败",false);
                                }
                            })
                            .start();
                }
            });
        }
        selectPhotoMenuPopup.showPopupWindow();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: each returned content Uri is turned into a file path and all are added to
        // the grid in one call.
        if(requestCode==23&&resultCode==RESULT_OK){
            for(int i=0;i<Matisse.obtainResult(data).size();i++){
                File file=new File(PathUtils.getPath(this,Matisse.obtainResult(data).get(i)));
                photoFiles.add(file.getAbsolutePath());
            }
            mPreviewImageView.addData(photoFiles);
        }else if(requestCode==24&&resultCode==RESULT_OK){
            // Camera result: nothing is added if no path was recorded or the path is empty.
            if (photoFiles.size() == 0 || photoFiles.get(0).equals("")) {
                return;
            }
            File file = new File(photoFiles.get(0));
            // The photo is added only if a file now exists at the recorded path.
            if (file.exists()) {
                mPreviewImageView.addData(photoFiles.get(0));
            } else {
                return;
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Also dismisses the progress popup so it does not stay shown after the screen closes.
        if(mPopupProgress!=null){
            mPopupProgress.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_public:
                // The icons are swapped only when the choice actually changes; the flag is set
                // either way.
                if(!isPublic){
                    iv_private.setImageResource(R.drawable.ic_private_unselected);
                    iv_public.setImageResource(R.drawable.ic_public);
                }
                isPublic=true;
                break;
            case R.id.iv_private:
                if(isPublic){
                    iv_private.setImageResource(R.drawable.ic_private);
                    iv_public.setImageResource(R.drawable.ic_public_unselected);
                }
                isPublic=false;
                break;
            // The header action set in initHeader. requestEntity is cleared so items from an
            // earlier failed attempt are not sent again.
            case R.id.tv_more:
                requestEntity.clear();
                publish();
                break;

        }
    }

    private void publish() {
        // Both photo modes share the compression and batch upload; only the follow-up request
        // differs, chosen later in onEventMainThread.
        if(mode==1||mode==2){
            photoThumbFiles.clear();
            List<String> datas = mPreviewImageView.getDatas();
            // Nothing is compressed or sent when the grid is empty; a toast asks for photos
            // instead.
            if (ToolUtil.isListEmpty(datas)) {
                ToastManager.showNormalToast(mContext, "还未添加照片",false);
                return;
            }
            if(mPopupProgress==null){
                mPopupProgress=new PopupProgress(this);
            }
            // The counter is reset and the popup shown before any compression starts, so the first
            // callback reports 1 of total.
            progressCount=0;
            mPopupProgress.showPopupWindow();
            for (int i=0;i<datas.size();i++){
                int total=datas.size();
                File file=new File(datas.get(i));
                photoFiles.add(file.getAbsolutePath());
                // Each photo is compressed on an IO thread and reported on the main thread. Finish
                // order may differ from grid order, so photoThumbFiles follows finish order.
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.i("custome","file "+progressCount);
                                progressCount++;
                                photoThumbFiles.add(file.getAbsolutePath());
                                // With 3 photos, after the second finishes progress is 2/3, and
                                // the bar gets (int)(100 * 0.667) = 66.
                                float progress = (float) progressCount/ total;
                                mPopupProgress.setProgressTips("正在压缩第" + progressCount + "/" + total+"张图片");
                                mPopupProgress.setProgress((int) (100 * progress));
                                // The batch upload starts only after the last compression; it runs
                                // once per publish, when the count equals total.
                                if(progressCount==total){
                                    mPopupProgress.dismiss();
                                    uploadFiles();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                // The upload waits for every photo, so a failed one ends this
                                // publish: the popup closes and the user can publish again.
                                mPopupProgress.dismiss();
                                ToastManager.showErrorToast(mContext,throwable.getMessage(),true);
                            }
                        });
            }
        }else {
            uploadVideo();
        }
    }

    /**
     * Sends the video file alone with form type "4". Tag type 1 marks this step, so its reply
     * reads the duration and starts the cover upload.
     */
    private void uploadVideo() {
        request = new HttpRequest("/user/uploadFile", HttpRequest.HTTP_POST, className, mContext);
        request.getTag().setType(1);
        request.paramList = new ArrayList<>();
        request.isMutiple = true;
        request.fileName = new ArrayList<>();
        request.fileName.add(initVideo);
        request.paramList.add(new BaseListParam("type", "4"));
        HttpManager.getInstance().sendHttpRequest(request);
    }
    /**
     * Sends the cover image with form type "6". Tag type 2 routes the reply to the branch that
     * fills in the thumbnail and creates the post.
     */
    private void uploadVideoPhoto() {
        request = new HttpRequest("/user/uploadFile", HttpRequest.HTTP_POST, className, mContext);
        request.getTag().setType(2);
        request.paramList = new ArrayList<>();
        request.isMutiple = true;
        request.fileName = new ArrayList<>();
        request.fileName.add(initPhoto);
        request.paramList.add(new BaseListParam("type", "6"));
        HttpManager.getInstance().sendHttpRequest(request);
    }

    /**
     * Sends every compressed file in one multipart request. Mode 1 uses type 1 and form type "3";
     * mode 2 uses type 2 and form type "5". The reply branch is chosen by that type.
     */
    private void uploadFiles(){
        request = new HttpRequest("/user/uploadFiles", HttpRequest.HTTP_POST, className, mContext);
        request.paramList = new ArrayList<>();
        request.isMutiple = true;
        request.fileName = new ArrayList<>();
        request.fileName.addAll(photoThumbFiles);
        if(mode==1){
            request.setType(1);
            request.paramList.add(new BaseListParam("type", "3"));
        }else if (mode==2){
            request.setType(2);
            request.paramList.add(new BaseListParam("type", "5"));
        }
        HttpManager.getInstance().sendHttpRequest(request);
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Only events the base class lets through are handled here; others return true at once.
        if (!super.onEventMainThread(event)) {
            return true;
        }
        BaseHttpResp data = event.getData();
        Gson gson = new Gson();
        // Album step two: the server's file list is passed back as JSON together with the privacy
        // flag.
        if(event.getTag().getHttpType().equals("/user/uploadFiles")&&event.getTag().getType()==1){
            UploadPhotoFilesResp resp = gson.fromJson(data.getData(), UploadPhotoFilesResp.class);
            request = new HttpRequest("/user/picture/upload", HttpRequest.HTTP_POST, className, mContext);
            request.paramList = new ArrayList<>();
            request.paramList.add(new BaseListParam("file",gson.toJson(resp.getFiles())));
            request.paramList.add(new BaseListParam("isPrivate", isPublic?"0":"1"));
            HttpManager.getInstance().sendHttpRequest(request);
        }else if(event.getTag().getHttpType().equals("/user/uploadFiles")&&event.getTag().getType()==2){
            UploadPhotoFilesResp resp = gson.fromJson(data.getData(), UploadPhotoFilesResp.class);
            for (int i=0;i<resp.getFiles().size();i++){
                TrendItemRequestEntity entity=new TrendItemRequestEntity();
                entity.setUrl(resp.getFiles().get(i).getUrl());
                entity.setWidth(resp.getFiles().get(i).getWidth());
                entity.setHeight(resp.getFiles().get(i).getHeight());
                entity.setThumUrl(resp.getFiles().get(i).getThumUrl());
                requestEntity.add(entity);
            }
            request = new HttpRequest("/user/dynamic/create", HttpRequest.HTTP_POST, className, mContext);
            request.paramList = new ArrayList<>();
            request.paramList.add(new BaseListParam("file",gson.toJson(requestEntity)));
            request.paramList.add(new BaseListParam("isPrivate", isPublic?"0":"1"));
            request.paramList.add(new BaseListParam("content", mInputContent.getText().toString()));
            request.paramList.add(new BaseListParam("type", "0"));
            HttpManager.getInstance().sendHttpRequest(request);
        }else if(event.getTag().getHttpType().equals("/user/picture/upload")){
            ToastManager.showSuccessToast(mContext,"上传成功",false);
            EventBus.getDefault().post(new AlbumRefresh());
            finish();
        }else if(event.getTag().getHttpType().equals("/user/uploadFile")&&event.getTag().getType()==1){
            UploadFileResp resp = gson.fromJson(data.getData(), UploadFileResp.class);
            TrendItemRequestEntity entity=new TrendItemRequestEntity();
            requestEntity.add(entity);
            requestEntity.get(0).setUrl(resp.getUrl());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(initVideo);
            // The duration is read from the local file in milliseconds. A value of "65432" becomes
            // 65 seconds through integer division.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A failed release is ignored, since the duration has already been read.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            requestEntity.get(0).setDuration(Integer.valueOf(duration)/1000);
            uploadVideoPhoto();
        }else if(event.getTag().getHttpType().equals("/user/uploadFile")&&event.getTag().getType()==2){
            UploadFileResp resp = gson.fromJson(data.getData(), UploadFileResp.class);
            requestEntity.get(0).setThumUrl(resp.getUrl());
            requestEntity.get(0).setHeight(resp.getHeight());
            requestEntity.get(0).setWidth(resp.getWidth());
            request = new HttpRequest("/user/dynamic/create", HttpRequest.HTTP_POST, className, mContext);
            request.paramList = new ArrayList<>();
            request.paramList.add(new BaseListParam("file",gson.toJson(requestEntity)));
            request.paramList.add(new BaseListParam("isPrivate", isPublic?"0":"1"));
            request.paramList.add(new BaseListParam("content", mInputContent.getText().toString()));
            request.paramList.add(new BaseListParam("type", "1"));
            HttpManager.getInstance().sendHttpRequest(request);
        }else if(event.getTag().getHttpType().equals("/user/dynamic/create")){
            EventBus.getDefault().post(new MyTrendRefresh());
            ToastManager.showSuccessToast(mContext,"发布成功",false);
            finish();
        }
        // Unmatched paths also return true, with no further request sent.
        return true;
    }

}
