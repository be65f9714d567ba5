/*
 * Lets the user collect up to nine photos, compress them, upload them and then register them as an
 * album post marked public or private. Starting paths arrive in the launching intent's "data"
 * extra. More come from the camera (request code 24) or the Matisse gallery picker (request code
 * 23), and both reach the preview grid through onActivityResult. Tapping the header's more text
 * runs publish, which compresses each preview path in the background and calls uploadFile once all
 * are done. The upload reply arrives in onEventMainThread, which sends a second request with the
 * returned file list and the visibility flag, then posts AlbumRefresh and finishes on its reply.
 */
package com.calvimex.takeout.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.calvimex.takeout.model.event.AlbumRefresh;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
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

public class PublishTrendsActivity extends CustomeActivity {

    private EditText mInputContent;
    private PreviewImageView<String> mPreviewImageView;
    private PopupProgress mPopupProgress;

    private SelectPhotoMenuPopup selectPhotoMenuPopup;

    /**
     * Visibility chosen with the two icons: true sends isPrivate "0" in the second upload request,
     * and false sends "1".
     */
    private boolean isPublic = true;
    private ImageView iv_public;
    private ImageView iv_private;

    /**
     * Scratch list of source paths, cleared each time the photo popup opens and filled by the
     * camera or gallery result before being handed to the preview; publish also appends to it.
     */
    private ArrayList<String> photoFiles = new ArrayList<>();
    /**
     * Paths of the compressed copies, filled as compressions finish and sent as the multipart
     * files by uploadFile.
     */
    private ArrayList<String> photoThumbFiles = new ArrayList<>();
    private ArrayList<String> selectedPhotos;
    private HashSet<MimeType> mimeTypes;
    /**
     * Compressions finished in the current publish; reset to 0 before each run and compared with
     * the photo count to decide when to upload.
     */
    private int compressedCount = 0;
    /**
     * Read from the intent's "mode" extra, -1 when absent.
     */
    int mode = -1;


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(R.id.header)
                .init();
    }

    @Override
    protected void init() {
        super.init();
        // initData must run before initView, because loadImage inside initView reads
        // selectedPhotos.
        initData();
        initHeader();
        initView();
    }

    @SuppressLint("ResourceAsColor")
    private void initHeader() {
        setBackTextEnable("取消");
        setMoreText("上传");
        setMoreTextColor(R.color.app_main);
        this.setTitle("上传照片");
        setLineVisiable(View.VISIBLE);
    }

    private void initData() {
        mode = getIntent().getIntExtra("mode", -1);
        // Paths passed in by the caller; they become the first entries of the preview grid.
        selectedPhotos = getIntent().getStringArrayListExtra("data");

        // Limits the gallery picker to PNG and JPEG images.
        mimeTypes = new HashSet<MimeType>();
        mimeTypes.add(MimeType.PNG);
        mimeTypes.add(MimeType.JPEG);
    }

    private void initView() {
        mInputContent = (EditText) findViewById(R.id.publish_input);
        mPreviewImageView = (PreviewImageView<String>) findViewById(R.id.preview_image_content);
        mInputContent.setHint("这一刻的想法...");

        iv_public = (ImageView) findViewById(R.id.iv_public);
        iv_public.setOnClickListener(this);
        iv_private = (ImageView) findViewById(R.id.iv_private);
        iv_private.setOnClickListener(this);

        initPreviewImageView();
        loadImage();
    }

    private void initPreviewImageView() {
        mPreviewImageView.setOnPhotoClickListener(new PreviewImageView.OnPhotoClickListener<String>() {
            @Override
            public void onPhotoClickListener(int position, String photo, @NonNull ImageView iv) {

            }
        });

        mPreviewImageView.setOnAddPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoPopup();
            }
        });
    }

    private void loadImage() {
        // Each preview cell is loaded by Glide from its path string, showing the default small
        // photo while loading and on error.
        mPreviewImageView.setDatas(selectedPhotos, new PreviewImageView.OnLoadPhotoListener<String>() {
            @Override
            public void onPhotoLoading(int position, String photo, @NonNull ImageView iv) {
                Glide.with(mContext)
                        .load(photo)
                        .placeholder(R.drawable.ic_default_small_photo)
                        .error(R.drawable.ic_default_small_photo)
                        .into(iv);
            }
        });
    }

    private void showSelectPhotoPopup() {
        // Cleared before every popup so that, after a camera shot, the captured file is the only
        // entry and onActivityResult can read it at index 0.
        photoFiles.clear();
        // The popup and its listener are built once and reused on later taps.
        if (selectPhotoMenuPopup == null) {
            selectPhotoMenuPopup = new SelectPhotoMenuPopup(this);
            selectPhotoMenuPopup.setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
                @Override
                public void onShootClick() {
                    AndPermission.with(mContext)
                            .permission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            )
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // 拍照，跳转到系统相机，并添加拍照后的图片到图片选择界面
                                    File file = new File(Environment
                                            .getExternalStorageDirectory() + "/Pictures/"
                                            + System.currentTimeMillis() + ".jpg");
                                    // The path is recorded before the camera starts because the
                                    // camera writes to this file and hands back no path;
                                    // onActivityResult reads it back from photoFiles.
                                    photoFiles.add(file.getAbsolutePath());
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri imageUri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        imageUri = FileProvider.getUriForFile(mContext, "com.yf.yj.fileprovider", file);
                                    } else {
                                        imageUri = Uri.fromFile(file);
                                    }
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(cameraIntent, 24);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions) + "获取失败", false);
                                }
                            })
                            .start();
                }

                @Override
                public void onAlbumClick() {
                    // 只显示图片选择，不显示视频选择
                    AndPermission.with(mContext)
                            .permission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .onGranted(new Action() {
                                // The picker's limit is what remains of nine: with four photos
                                // already in the preview the user may choose five more, and with
                                // no data list the full nine. The choice returns under request
                                // code 23.
                                @Override
                                public void onAction(List<String> permissions) {
                                    // 打开图片选择界面，选择完成后添加图片到图片选择界面
                                    Matisse.from(PublishTrendsActivity.this)
                                            .choose(mimeTypes)
                                            .countable(true)
                                            .maxSelectable(mPreviewImageView.getDatas() != null ? 9 - mPreviewImageView.getDatas().size() : 9)
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .thumbnailScale(1f)
                                            .imageEngine(new GlideEngine())
                                            .forResult(23);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions) + "获取失败", false);
                                }
                            })
                            .start();
                }
            });
        }
        selectPhotoMenuPopup.showPopupWindow();
    }

    /**
     * 相册和照相结果的回调接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23 && resultCode == RESULT_OK) {
            // 添加从图片选择界面选出的图片列表
            for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                // Each returned Uri is resolved to a file path and collected, and then the whole
                // batch is added to the preview at once.
                File file = new File(PathUtils.getPath(this, Matisse.obtainResult(data).get(i)));
                photoFiles.add(file.getAbsolutePath());
            }
            mPreviewImageView.addData(photoFiles);
        } else if (requestCode == 24 && resultCode == RESULT_OK) {
            // 添加拍照图片到图片选择界面
            if (photoFiles.size() == 0 || photoFiles.get(0).equals("")) return;
            // Uses the capture path saved before launch only if it is set and the camera actually
            // wrote the file; otherwise nothing is added.
            File file = new File(photoFiles.get(0));
            if (!file.exists()) return;
            mPreviewImageView.addData(photoFiles.get(0));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The progress popup is closed so it is not left showing once the activity ends.
        if (mPopupProgress != null) mPopupProgress.dismiss();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_more:
                publish();
                break;
            case R.id.iv_public:
                // The icons swap only when the choice changes; tapping the already selected icon
                // just keeps the flag.
                if (!isPublic) {
                    iv_private.setImageResource(R.drawable.ic_private_unselected);
                    iv_public.setImageResource(R.drawable.ic_public);
                }
                isPublic = true;
                break;
            case R.id.iv_private:
                if (isPublic) {
                    iv_private.setImageResource(R.drawable.ic_private);
                    iv_public.setImageResource(R.drawable.ic_public_unselected);
                }
                isPublic = false;
                break;
        }
    }

    private void publish() {
        photoThumbFiles.clear();

        // The upload set is whatever the preview holds now, including the photos passed in by the
        // intent.
        List<String> datas = mPreviewImageView.getDatas();
        if (ToolUtil.isListEmpty(datas)) {
            ToastManager.showNormalToast(mContext, "还未添加照片", false);
            return;
        }
        // Created on the first publish and reused afterwards.
        if (mPopupProgress == null) mPopupProgress = new PopupProgress(this);
        // Reset so that a publish retried after a failure counts from zero again.
        compressedCount = 0;
        mPopupProgress.showPopupWindow();

        for (int i = 0; i < datas.size(); i++) {
            // Captured as final so each callback can compare against the same photo count.
            final int total = datas.size();
            File file = new File(datas.get(i));
            photoFiles.add(file.getAbsolutePath());

            // Each photo is compressed on an io thread and its result is handled on the main
            // thread, so the counter and lists are only touched there. The compressions run
            // concurrently, so photoThumbFiles follows their finishing order, which can differ
            // from the preview order.
            new Compressor(this)
                    .compressToFileAsFlowable(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            Log.i("custome","file "+compressedCount);
                            compressedCount++;
                            photoThumbFiles.add(file.getAbsolutePath());
                            // With three photos, the second finished compression gives 2/3 ≈
                            // 0.667, shown as 66 percent with the tip counting 2/3.
                            float progress = (float) compressedCount / total;
                            mPopupProgress.setProgressTips("正在压缩第" + compressedCount + "/" + total + "张图片");
                            mPopupProgress.setProgress((int) (progress * 100));
                            // The upload starts only after the last compression reports in.
                            if (compressedCount == total) {
                                mPopupProgress.dismiss();
                                uploadFile();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            // The upload waits for every photo, so a failed one ends this
                            // publish: the popup closes and the user can publish again.
                            mPopupProgress.dismiss();
                            ToastManager.showErrorToast(mContext, throwable.getMessage(), true);
                        }
                    });
        }
    }

    private void uploadFile() {
        // Multipart POST of the compressed files with type "3"; the reply comes back to
        // onEventMainThread matched by this path.
        request = new HttpRequest("/user/uploadFiles", HttpRequest.HTTP_POST, className, mContext);
        request.paramList = new ArrayList<>();
        request.isMutiple = true;
        request.fileName = new ArrayList<>();
        request.fileName.addAll(photoThumbFiles);
        request.paramList.add(new BaseListParam("type", "3"));
        HttpManager.getInstance().sendHttpRequest(request);
    }


    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Handles the event only when the base class accepts it; the method returns true in every
        // case.
        if (super.onEventMainThread(event)) {
            BaseHttpResp basehttpresp = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/user/uploadFiles")) {
                // Second step: the file list from the first reply is sent back as JSON together
                // with the visibility flag.
                UploadPhotoFilesResp resp = gson.fromJson(basehttpresp.getData(), UploadPhotoFilesResp.class);
                request = new HttpRequest("/user/picture/upload", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("file", gson.toJson(resp.getFiles())));
                request.paramList.add(new BaseListParam("isPrivate", isPublic ? "0" : "1"));
                HttpManager.getInstance().sendHttpRequest(request);
            } else if (event.getTag().getHttpType().equals("/user/picture/upload")) {
                ToastManager.showSuccessToast(mContext, "上传成功", false);
                // AlbumRefresh is posted on the default EventBus to announce the new photos, and
                // then the screen closes.
                EventBus.getDefault().post(new AlbumRefresh());
                finish();
            }
        }
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_trends;
    }

}
