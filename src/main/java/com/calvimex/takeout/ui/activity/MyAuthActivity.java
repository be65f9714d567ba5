/*
 * Shows the user's verification status and collects four pictures and a video for submission: a
 * selfie, a recorded video with its cover photo, and the front and back of an ID. On start it
 * fetches /user/auth/center, and the response decides which panels are visible. Tapping a picture
 * slot stores a mode and opens a camera-or-album popup. onActivityResult then turns the request
 * code into a slot index in photoCollectFiles, and the recorder result fills slot 1 and
 * video_auth_video. Submitting compresses the four photos in parallel, then runs a request chain
 * through onEventMainThread: photo upload, video upload, final submit, finish. All steps share the
 * slot lists, the mode fields and the inherited request field.
 */
package com.calvimex.takeout.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.friendcircle.PopupProgress;
import com.calvimex.takeout.friendcircle.SelectPhotoMenuPopup;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.AuthResp;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.UploadFileResp;
import com.calvimex.takeout.model.resp.UploadPhotoFilesResp;
import com.calvimex.takeout.util.CommonUtil;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Each network reply reaches this screen through onEventMainThread, and each step of the submit
 * chain starts from the handler of the previous step.
 */
public class MyAuthActivity extends CustomeActivity {


    private TextView tv_statue;
    private TextView tv_name;
    private ImageView iv_avatar;
    private SelectPhotoMenuPopup selectPhotoMenuPopup;
    private ImageView iv_self_auth;
    private ImageView iv_video_auth;
    private ImageView iv_name_auth_one;
    private ImageView iv_name_auth_two;
    private PopupProgress mPopupProgress;
    /**
     * Four source paths by slot: 0 selfie, 1 video cover photo, 2 ID front, 3 ID back; an empty
     * string means the slot is still unfilled.
     */
    private ArrayList<String> photoCollectFiles = new ArrayList<>();
    /**
     * Compressed copies of photoCollectFiles at the same indexes; these paths, not the originals,
     * are what uploadFile sends.
     */
    private ArrayList<String> photoThumbFiles = new ArrayList<>();
    /**
     * Scratch list for the current pick; it is cleared whenever the popup opens, so index 0 always
     * means the latest choice.
     */
    private ArrayList<String> photoFiles = new ArrayList<>();
    /**
     * Successful compressions in the current submit round; the upload starts when this equals the
     * number of slots.
     */
    private int compressedCount = 0;
    /**
     * MIME types the album picker may offer: PNG and JPEG.
     */
    private HashSet<MimeType> image;
    /**
     * Kept from the photo upload until the final submit, which reads its files at positions 0, 2
     * and 3.
     */
    private UploadPhotoFilesResp uploadPhotoFilesResp;
    private UploadFileResp uploadFileResp;
    /**
     * Slot that was tapped: 2 selfie, 4 ID front, 5 ID back; read later by the popup callbacks.
     */
    private int mode = 0;
    /**
     * Request code built as mode times ten plus 0 for camera or 1 for album, e.g. ID back from the
     * album gives 51.
     */
    private int subMode = 0;
    private Button btn_commit;
    private AuthResp authResp;
    /**
     * Copy of five fields from authResp; its state picks the layout below.
     */
    private AuthResp authRespShow;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the header view so the title bar sits below the status bar.
        mImmersionBar.titleBar(R.id.header)
                .init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_myauth;
    }

    @Override
    protected void init() {
        super.init();
        // Slots must exist before any result writes into them, and views must be bound before the
        // status response updates them, hence this order.
        initData();
        initView();
        initHeader();
        initNetData();
    }

    private void initData() {

        // Passed to the album picker in onAlbumClick.
        image = new HashSet<>();
        image.add(MimeType.PNG);
        image.add(MimeType.JPEG);

        // Four empty placeholders so set(index) calls in onActivityResult and the checks in auth()
        // never go out of range.
        photoCollectFiles.add("");
        photoCollectFiles.add("");
        photoCollectFiles.add("");
        photoCollectFiles.add("");

        // Same placeholders for compressed paths, filled by index in the compression callback.
        photoThumbFiles.add("");
        photoThumbFiles.add("");
        photoThumbFiles.add("");
        photoThumbFiles.add("");




    }


    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        // Title string shown in the header bar.
        setTitle("认证中心");
    }

    private void initNetData() {


        // Status request; the reply is matched in onEventMainThread by this path and tag type 0,
        // with className as the sender tag.
        request = new HttpRequest("/user/auth/center", HttpRequest.HTTP_GET, className, mContext);
        HttpManager.getInstance().sendHttpRequest(request);

    }


    private void initView() {

        // Resubmit button, visible only in the failed state; it calls reauth.
        btn_commit = findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        tv_name = findViewById(R.id.tv_name);
        tv_statue = findViewById(R.id.tv_statue);
        iv_avatar = findViewById(R.id.iv_avatar);

        iv_self_auth = findViewById(R.id.iv_self_auth);
        iv_self_auth.setOnClickListener(this);

        iv_video_auth = findViewById(R.id.iv_video_auth);
        iv_video_auth.setOnClickListener(this);

        iv_name_auth_one = findViewById(R.id.iv_name_auth_one);
        iv_name_auth_one.setOnClickListener(this);

        iv_name_auth_two = findViewById(R.id.iv_name_auth_two);
        iv_name_auth_two.setOnClickListener(this);


        // Starts validation, compression and the upload chain.
        findViewById(R.id.btn_upload).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btn_commit:
                reauth();
                break;

            case R.id.iv_video_auth:
                // The video slot opens the recorder, not the photo popup.
                record();
                break;


            case R.id.iv_self_auth:
                // mode is set before the popup opens because its callbacks read it when the user
                // picks camera or album.
                mode = 2;
                showSelectPhotoPopup();
                break;


            case R.id.iv_name_auth_one:
                mode = 4;
                showSelectPhotoPopup();
                break;
            case R.id.iv_name_auth_two:
                mode = 5;
                showSelectPhotoPopup();
                break;

            case R.id.btn_upload:
                auth();
                break;
        }
    }

    /**
     * Undoes the failed-state layout: hides the tip panel and shows the form and bottom bar again,
     * so the user can refill the slots.
     */
    private void reauth() {
        findViewById(R.id.rl_container_tip).setVisibility(View.GONE);
        findViewById(R.id.sc).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_container_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_commit).setVisibility(View.GONE);

    }

    /**
     * 101 lies outside the 20–51 photo codes, so onActivityResult can tell the recorder result
     * apart.
     */
    private int RECORD_REQUEST = 101;



    /**
     * Path of the recorded video; empty until the recorder returns, and auth() refuses to run
     * while it is empty.
     */
    private String video_auth_video = "";
    private void record() {


        // Camera and microphone are needed before CameraActivity opens in its auth scene; it
        // returns "photo" and "video" extras.
        AndPermission.with(MyAuthActivity.this)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                        Intent startIntent = new Intent(mContext, CameraActivity.class);

                        startIntent.putExtra("data", CameraActivity.scense_auth);
                        startActivityForResult(startIntent, RECORD_REQUEST);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Toast names the refused permissions.
                        ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions) + "获取失败", false);
                    }
                })
                .start();


    }

    private void auth() {

        // Every photo slot and the video must be filled; the first empty one stops the submit with
        // a toast.
        if(photoCollectFiles.get(0).equals("") || photoCollectFiles.get(1).equals("") || photoCollectFiles.get(2).equals("") || photoCollectFiles.get(3).equals("") || video_auth_video.equals("")){
            ToastManager.showNormalToast(mContext, "请填写完整资料", false);
            return;
        }


        // Resets compressed paths to four empties so stale results from an earlier round are
        // replaced and set(i) stays in range.
        photoThumbFiles.clear();
        photoThumbFiles.add("");
        photoThumbFiles.add("");
        photoThumbFiles.add("");
        photoThumbFiles.add("");



        // Created once and reused across submit rounds.
        if (mPopupProgress == null) {
            mPopupProgress = new PopupProgress(this);
        }


        // Each round starts counting from zero, so a repeated submit still triggers the upload
        // exactly once at compressedCount == total.
        compressedCount = 0;
        mPopupProgress.showPopupWindow();


        // Starts one asynchronous compression per slot; all four run at once and may finish in any
        // order.
        for(int i = 0;i < photoCollectFiles.size(); i++)
        {

            // Four here, because initData fills exactly four slots.
            int total = photoCollectFiles.size();
            File file = new File(photoCollectFiles.get(i));
            // Compression runs on the io scheduler and results come back on the main thread, so
            // the counter, lists and popup are touched only there.
            new Compressor(this)
                    .compressToFileAsFlowable(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            Log.i("test", file.getAbsolutePath());

                            Log.i("custome", "file " + compressedCount);

                            compressedCount++;

                            // match the compressed file back to its source slot by file name
                            for(int i = 0;i < photoCollectFiles.size(); i++)
                            {
                                // Compares the last path segment of each source with the
                                // compressed file name, e.g. ".../Pictures/123.jpg" gives
                                // "123.jpg", so a result lands in its own slot whatever order it
                                // arrives in.
                                if(photoCollectFiles.get(i).substring(photoCollectFiles.get(i).lastIndexOf("/") + 1).equals(file.getName())){
                                    photoThumbFiles.set(i, file.getAbsolutePath());
                                }
                            }


                            // Float division. For example, compressedCount = 3 and total = 4
                            // gives 0.75, shown as 75.
                            float progress = (float)compressedCount / (float)total;


                            // Tip text shows how many of the total are done.
                            mPopupProgress.setProgressTips("正在压缩第" + compressedCount + "/" + total + "张图片");
                            // Progress as a whole percent, truncated by the int cast.
                            mPopupProgress.setProgress((int)(progress * 100));


                            // Reached only when all compressions of this round have succeeded; the
                            // popup closes and the photo upload begins.
                            if(compressedCount == total){
                                mPopupProgress.dismiss();
                                uploadFile();
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A failed compression does not advance compressedCount.
                            throwable.printStackTrace();
                            // Shows the failure message; the progress popup stays open and the
                            // round does not upload.
                            ToastManager.showErrorToast(MyAuthActivity.this.mContext, throwable.getMessage(), true);
                        }
                    });


        }
    }


    private void showSelectPhotoPopup() {


        // Clears the previous pick so index 0 refers to this one.
        photoFiles.clear();



        // The popup and its listener are built once; the listener reads mode when clicked, so
        // reuse still follows the latest tapped slot.
        if (selectPhotoMenuPopup == null) {
            selectPhotoMenuPopup = new SelectPhotoMenuPopup(this);
            selectPhotoMenuPopup.setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
                @Override
                public void onShootClick() {


                    // Camera capture writes a file to shared storage, so storage and camera
                    // permission are both requested.
                    AndPermission.with(MyAuthActivity.this.mContext)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {

                                    // Target file named by the current time in milliseconds; its
                                    // path is stored first so the result handler can find it.
                                    File file = new File(Environment.getExternalStorageDirectory() + "/Pictures/" + System.currentTimeMillis() + ".jpg");

                                    photoFiles.add(file.getAbsolutePath());

                                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, "com.yf.yj.fileprovider", file) : Uri.fromFile(file));



                                    // Camera request codes end in 0: 20, 40 or 50.
                                    if(mode == 2){
                                        subMode = 20;
                                    }else if(mode == 4){
                                        subMode = 40;
                                    }else if(mode == 5){
                                        subMode = 50;
                                    }

                                    startActivityForResult(imageCaptureIntent, subMode);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {

                                    ToastManager.showNormalToast(MyAuthActivity.this.mContext, Permission.transformText(MyAuthActivity.this.mContext, permissions) + "获取失败", false);
                                }
                            })
                            .start();



                }

                @Override
                public void onAlbumClick() {


                    // Picking from the album needs only storage permission.
                    AndPermission.with(MyAuthActivity.this.mContext)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {

                                    // Album request codes end in 1: 21, 41 or 51.
                                    if(mode == 2){
                                        subMode = 21;
                                    }else if(mode == 4){
                                        subMode = 41;
                                    }else if(mode == 5){
                                        subMode = 51;
                                    }


                                    // Opens the picker limited to PNG and JPEG in portrait; the
                                    // selection comes back to onActivityResult under subMode.
                                    Matisse.from(MyAuthActivity.this)
                                            .choose(image)
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .thumbnailScale(1.0f)
                                            .imageEngine(new GlideEngine())
                                            .forResult(subMode);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(MyAuthActivity.this.mContext, Permission.transformText(MyAuthActivity.this.mContext, permissions) + "获取失败", false);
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

        // Album result branch; a cancelled picker has no RESULT_OK and changes nothing.
        if ((requestCode == 21 || requestCode == 41 || requestCode == 51) && resultCode == RESULT_OK) {


            // Converts each chosen Uri to a file path and appends it; only the first is used
            // below.
            for(int i = 0;i < Matisse.obtainResult(data).size(); i++)
            {
                File file = new File(PathUtils.getPath(MyAuthActivity.this, Matisse.obtainResult(data).get(i)));
                photoFiles.add(file.getAbsolutePath());
            }



            if(requestCode == 21){
                // 21 fills slot 0; preview is center-cropped to 240x180 with corners rounded by
                // 16.
                Glide.with(mContext).load(photoFiles.get(0)).override(240, 180).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(this, 16, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_self_auth);
                photoCollectFiles.set(0, photoFiles.get(0));
            }else if(requestCode == 41){
                Glide.with(mContext).load(photoFiles.get(0)).override(240, 180).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(this, 16, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_name_auth_one);
                // 41 fills slot 2, the ID front.
                photoCollectFiles.set(2, photoFiles.get(0));
            }else if(requestCode == 51){
                Glide.with(mContext).load(photoFiles.get(0)).override(240, 180).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(this, 16, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_name_auth_two);
                // 51 fills slot 3, the ID back.
                photoCollectFiles.set(3, photoFiles.get(0));
            }


        }else if((requestCode == 20 || requestCode == 40 || requestCode == 50) && resultCode == RESULT_OK) {

            // Camera branch: without a recorded target path there is nothing to show.
            if(photoFiles.size() == 0 || photoFiles.get(0).equals("")){
                return;
            }


            File file = new File(photoFiles.get(0));

            // The camera may return without writing the file; the slot then keeps its old value.
            if(!file.exists()){
                return;
            }

            // Same mapping as the album branch: 20 to slot 0, 40 to slot 2, 50 to slot 3.
            if(requestCode == 20){
                Glide.with(mContext).load(photoFiles.get(0)).override(240, 180).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(this, 16, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_self_auth);
                photoCollectFiles.set(0, photoFiles.get(0));
            }else if(requestCode == 40){
                Glide.with(mContext).load(photoFiles.get(0)).override(240, 180).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(this, 16, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_name_auth_one);
                photoCollectFiles.set(2, photoFiles.get(0));
            }else if(requestCode == 50){
                Glide.with(mContext).load(photoFiles.get(0)).override(240, 180).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(this, 16, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_name_auth_two);
                photoCollectFiles.set(3, photoFiles.get(0));
            }

        }else if (requestCode == RECORD_REQUEST && resultCode == Activity.RESULT_OK) {


            // Recorder result: cover photo goes to slot 1 and the video path is kept for the
            // second upload.
            photoCollectFiles.set(1 , data.getStringExtra("photo") );
            video_auth_video = data.getStringExtra("video");

            File file = new File(video_auth_video);


            ToastManager.showNormalToast(mContext, video_auth_video, false);
            // Shows the video size in readable units after the path toast.
            ToastManager.showSuccessToast(mContext, String.format("Size : %s", CommonUtil.getReadableFileSize(file.length())), true);
            // Previews the cover photo in the video slot.
            Glide.with(mContext).load(photoCollectFiles.get(1)).override(240, 180).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(this, 16, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_video_auth);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Closes the progress popup when leaving, since a compression result may have left it
        // open.
        if (mPopupProgress != null) {
            mPopupProgress.dismiss();
        }
    }


    @Override
    public Boolean onEventMainThread(HttpEvent event) {

        // Replies are handled only when the base class accepts the event.
        if (super.onEventMainThread(event)) {


            BaseHttpResp baseHttpResp = event.getData();
            Gson gson = new Gson();

            // Only tag type 0 of the status path updates this screen.
            if (event.getTag().getHttpType().equals("/user/auth/center") && event.getTag().getType() == 0) {
                authResp = gson.fromJson(baseHttpResp.getData(), AuthResp.class);

                authRespShow = new AuthResp();

                authRespShow.setAvatar(authResp.getAvatar());
                authRespShow.setFailReason(authResp.getFailReason());
                authRespShow.setIsAuth(authResp.getIsAuth());
                authRespShow.setNickName(authResp.getNickName());
                authRespShow.setState(authResp.getState());



                // Name comes straight from the reply; the avatar below is a relative path.
                tv_name.setText(authResp.getNickName());


                // Avatar URL is the stored media_server prefix plus the relative path, cropped to
                // a circle, with the default avatar while loading or on error.
                Glide.with(mContext)
                        .load(ConfigManager.getSharedPreferences("media_server", "") + authResp.getAvatar())
                        .placeholder(R.drawable.ic_default_avatar_male)
                        .error(R.drawable.ic_default_avatar_male)
                        .bitmapTransform(new CropCircleTransformation(mContext)).into(iv_avatar);

                // States: 0 not verified (form stays), 1 under review, 2 approved, 3 rejected.
                if(authRespShow.getState() == 0){
                    tv_statue.setText("未认证");
                }else if(authRespShow.getState() == 1){


                    tv_statue.setText("审核中");


                    // Review and approved states show the tip panel and hide both the form and the
                    // bottom bar, so nothing can be submitted.
                    findViewById(R.id.rl_container_tip).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.iv_tip)).setImageResource(R.drawable.ic_auth_ing);
                    ((TextView)findViewById(R.id.tv_tip)).setText("审核中");
                    ((TextView)findViewById(R.id.tv_tiptwo)).setText("管理员会在1-2个工作日内对你提交的认证进行审核，请耐心等待");
                    findViewById(R.id.sc).setVisibility(View.GONE);
                    findViewById(R.id.fl_bottom).setVisibility(View.GONE);


                }else if(authRespShow.getState() == 2){
                    tv_statue.setText("审核通过");


                    findViewById(R.id.rl_container_tip).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.iv_tip)).setImageResource(R.drawable.ic_auth_success);
                    ((TextView)findViewById(R.id.tv_tip)).setText("审核通过");
                    ((TextView)findViewById(R.id.tv_tiptwo)).setText("您已认证通过，赶紧开始聊天赚钱吧!");
                    findViewById(R.id.sc).setVisibility(View.GONE);
                    findViewById(R.id.fl_bottom).setVisibility(View.GONE);
                }else if(authRespShow.getState() == 3){
                    tv_statue.setText("审核失败");

                    // Rejected state shows the fail reason from the reply as the tip text.
                    findViewById(R.id.rl_container_tip).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.iv_tip)).setImageResource(R.drawable.ic_auth_failed);
                    ((TextView)findViewById(R.id.tv_tip)).setText("审核失败");
                    ((TextView)findViewById(R.id.tv_tiptwo)).setText(authResp.getFailReason());
                    findViewById(R.id.sc).setVisibility(View.GONE);
                    // Keeps the bottom bar but swaps the upload area for the resubmit button,
                    // which leads to reauth.
                    findViewById(R.id.fl_bottom).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_container_bottom).setVisibility(View.GONE);
                    findViewById(R.id.btn_commit).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.btn_commit)).setText("重新提交");

                }

            }else if(event.getTag().getHttpType().equals("/user/uploadFiles")){
                // Step two of the chain: the photo URLs are kept and the video is sent alone as a
                // multipart upload with type 8.
                uploadPhotoFilesResp = gson.fromJson(baseHttpResp.getData(), UploadPhotoFilesResp.class);
                request = new HttpRequest("/user/uploadFile", HttpRequest.HTTP_POST, className, mContext);


                request.paramList = new ArrayList<BaseListParam>();
                request.isMutiple = true;
                request.fileName = new ArrayList<>();
                request.fileName.add(video_auth_video);
                request.paramList.add(new BaseListParam("type", "8"));
                HttpManager.getInstance().sendHttpRequest(request);
            }else if(event.getTag().getHttpType().equals("/user/uploadFile")){
                // Step three: both uploads are done, so the final submit is built from their URLs.
                uploadFileResp = gson.fromJson(baseHttpResp.getData(), UploadFileResp.class);
                request = new HttpRequest("/user/auth/submitV1", HttpRequest.HTTP_POST, className, mContext);

                request.paramList = new ArrayList<BaseListParam>();
                // Positions 0, 2 and 3 match the selfie and ID slots; the cover photo at position
                // 1 is uploaded but not sent here.
                request.paramList.add(new BaseListParam("selfiePic", uploadPhotoFilesResp.getFiles().get(0).getUrl()));
                request.paramList.add(new BaseListParam("vedioUrl", uploadFileResp.getUrl()));
                request.paramList.add(new BaseListParam("idFrontPic", uploadPhotoFilesResp.getFiles().get(2).getUrl()));
                request.paramList.add(new BaseListParam("idBackendPic", uploadPhotoFilesResp.getFiles().get(3).getUrl()));
                HttpManager.getInstance().sendHttpRequest(request);

            }else if(event.getTag().getHttpType().equals("/user/auth/submitV1")){
                // Step four: success toast, RESULT_OK for the caller, then the screen closes.
                ToastManager.showSuccessToast(mContext, "认证成功", false);
                setResult(RESULT_OK);
                finish();
            }
        }

        // Returns true in every case, including events the base class did not accept.
        return true;
    }


    private void uploadFile() {

        // Step one of the chain: sends all compressed photos in slot order as one multipart
        // request with type 3; the reply triggers the video upload.
        request = new HttpRequest("/user/uploadFiles", HttpRequest.HTTP_POST, className, mContext);


        request.paramList = new ArrayList<BaseListParam>();
        request.isMutiple = true;
        request.fileName = new ArrayList<>();
        // Order matters: the final submit reads the returned files by slot position.
        request.fileName.addAll(photoThumbFiles);
        request.paramList.add(new BaseListParam("type", "3"));
        HttpManager.getInstance().sendHttpRequest(request);


    }
}
