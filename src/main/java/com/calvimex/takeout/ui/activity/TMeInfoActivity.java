/*
 * Shows and edits the signed-in user's profile: avatar, nickname and gender, plus logout and a
 * link to a fuller edit screen. On start it fills the views from values cached in shared
 * preferences, then fetches "/api/logins/me"; when onEventMainThread(HttpEvent) gets the reply, it
 * rewrites the cache and fills the views again. A new avatar comes from the camera or the gallery
 * picker and is cropped square by UCrop into a fixed Pictures path. Compressor then shrinks it on
 * an IO thread, and updatePhoto uploads it. Avatar and gender replies refresh the cache and post
 * TInfoChangeEvent, which the subscriber method here handles by re-rendering from the cache; every
 * HTTP call reuses the inherited request field.
 */
package com.calvimex.takeout.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.friendcircle.SelectPhotoMenuPopup;
import com.calvimex.takeout.friendcircle.SelectSexPopup;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.DevicesManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.ChangeTabEvent;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.TInfoChangeEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TLoginResp;
import com.calvimex.takeout.ui.LActivity.RegisterInfoActivity;
import com.calvimex.takeout.util.PathUtils;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TMeInfoActivity extends CustomeFragmentActivity {

    /**
     * Request code used when opening TEditNicknameActivity for the nickname edit.
     */
    public final static int NICKNAME = 10;
    /**
     * onActivityResult tells results apart by these codes, so each must differ from the others and
     * from UCrop.REQUEST_CROP.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;//定义请求码常量
    public static final int REQUEST_CODE_CAMERA = 24;//定义请求码常量

    private SelectPhotoMenuPopup selectPhotoMenuPopup;
    /**
     * MIME types the gallery picker may offer; init fills it with PNG and JPEG only.
     */
    private HashSet<MimeType> image;

    /**
     * Set up in initCompress to write compressed copies into the external Pictures folder; each
     * call supplies its own file name.
     */
    private Compressor compressedImage;
    /**
     * Last compressed avatar file; updatePhoto uploads only when this is non-null.
     */
    private File avator = null;
    /**
     * Holds the most recent compression subscription so onDestroy can dispose it; a newer crop
     * result overwrites the reference.
     */
    private Disposable compressDisposable;

    private SelectSexPopup selectSexPopup;
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_sex;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        // The views must be bound before initNetData's reply can be shown, and initView already
        // fills them from the cache.
        super.init();

        image = new HashSet<>();
        image.add(MimeType.PNG);
        image.add(MimeType.JPEG);
        initHeader();
        initView();
        initNetData();
        initCompress();
    }

    /**
     * Compressed files land in the same Pictures folder that the capture and crop files use.
     */
    private void initCompress() {
        compressedImage = new Compressor(this)
                .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
    }

    private void initNetData() {
        // The path doubles as the tag that onEventMainThread matches to pick the branch that
        // handles the reply.
        request = new HttpRequest("/api/logins/me", HttpRequest.HTTP_GET,className, mContext);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void initView() {
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        // All five rows route to onClick below, with this activity as the listener.
        findViewById(R.id.rl_container_avatar).setOnClickListener(this);
        findViewById(R.id.rl_container_nickname).setOnClickListener(this);
        findViewById(R.id.rl_container_sex).setOnClickListener(this);
        findViewById(R.id.btn_loginout).setOnClickListener(this);
        findViewById(R.id.rl_container_info).setOnClickListener(this);

        // Fills the views from the cache at once, so the last known profile shows before the
        // network reply arrives.
        setData();


    }

    /**
     * Reads avatar, name and sex from shared preferences, each defaulting to an empty string.
     * Glide shows the default male avatar while loading, and also when the load fails. Any sex
     * other than "female", empty included, shows the male label.
     */
    private void setData(){
        Glide.with(mContext)
                .load(PreferenceManager.getSharedPreferences("avatar", ""))
                .placeholder(R.drawable.ic_default_avatar_male)
                .error(R.drawable.ic_default_avatar_male)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(iv_avatar);
        tv_nickname.setText(PreferenceManager.getSharedPreferences("name", ""));
        if (PreferenceManager.getSharedPreferences("sex", "").equals("female")){
            tv_sex.setText(mContext.getResources().getString(R.string.me_female));
        }else{
            tv_sex.setText(mContext.getResources().getString(R.string.me_male));
        }
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.me_info));
        setLineVisiable(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            // The popup and its listener are built once on first tap and reused afterwards.
            case R.id.rl_container_avatar:
                //修改头像
                if (selectPhotoMenuPopup == null) {
                    selectPhotoMenuPopup = new SelectPhotoMenuPopup(this);
                    selectPhotoMenuPopup.setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
                        @Override
                        public void onShootClick() {


                            // Asks for storage and camera permissions before capturing, because
                            // the photo is written to external storage.
                            AndPermission.with(mContext)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA
                                    )
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {

                                            ToastManager.showNormalToast(mContext, Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg",true);//点击拍照获取头像
                                            // The camera writes to a fixed file, and cropping
                                            // writes to another fixed file. Deleting both first
                                            // means the exists() checks in onActivityResult only
                                            // see output from this attempt.
                                            File file = new File((Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg"));
                                            File cropFile = new File((Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_crop_avator.jpg"));
                                            if (file.exists()){
                                                Log.i("custome","file delete is " + file.delete());
                                            }
                                            if (cropFile.exists()){
                                                Log.i("custome","cropFile delete is " + cropFile.delete());
                                            }

                                            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            //下面这句指定调用相机拍照后的照片存储的路径
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                                    FileProvider.getUriForFile(mContext, "com.calvimex.takeout.fileprovider", file):
                                                    Uri.fromFile(file));
                                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // On denial the toast names the denied permissions
                                            // followed by the fixed failure text.
                                            ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions) + "获取失败",false);
                                        }
                                    })
                                    .start();



                        }

                        @Override
                        public void onAlbumClick() {
                            AndPermission.with(mContext)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {

                                            // Opens the Matisse picker limited to the PNG/JPEG
                                            // set, in portrait orientation; the choice comes back
                                            // under REQUEST_CODE_CHOOSE.
                                            Matisse.from(TMeInfoActivity.this)
                                                    .choose(image)
                                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                                    .thumbnailScale(1.0f)
                                                    .imageEngine(new GlideEngine())
                                                    .forResult(REQUEST_CODE_CHOOSE);

                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions) + "获取失败",false);
                                        }
                                    })
                                    .start();

                        }
                    });
                }
                selectPhotoMenuPopup.showPopupWindow();
                break;
            case R.id.rl_container_nickname:
                // The currently shown nickname is passed as the "data" extra.
                Intent intent = new Intent(mContext, TEditNicknameActivity.class);
                intent.putExtra("data", tv_nickname.getText().toString());
                startActivityForResult(intent, NICKNAME);
                break;
            case R.id.rl_container_sex:
                if (selectSexPopup == null){
                    selectSexPopup = new SelectSexPopup(TMeInfoActivity.this);
                    selectSexPopup.setOnSelectSexClickListener(new SelectSexPopup.OnSelectSexClickListener() {
                        @Override
                        public void onMaleClick() {
                            // Only the request is sent here; the label changes after the reply,
                            // when onEventMainThread stores the new gender and TInfoChangeEvent
                            // triggers setData.
                            request = new HttpRequest("/api/user/gender", HttpRequest.HTTP_POST,className, mContext);
                            request.paramList = new ArrayList<>();
                            request.paramList.add(new BaseListParam("gender","male"));
                            HttpManager.getInstance().sendHttpRequest(request);
                        }

                        @Override
                        public void onFemaleClick() {
                            request = new HttpRequest("/api/user/gender", HttpRequest.HTTP_POST,className, mContext);
                            request.paramList = new ArrayList<>();
                            request.paramList.add(new BaseListParam("gender","female"));
                            HttpManager.getInstance().sendHttpRequest(request);
                        }
                    });
                }
                selectSexPopup.showPopupWindow();
                break;
            case R.id.btn_loginout:
                // Logout clears all cached preferences and the static access token, then posts
                // ChangeTabEvent(0). It passes the Firebase instance token to
                // DevicesManager.deleteDevices, and finishes this screen.
                PreferenceManager.clearPreference();
                MainActivity.accessToken = null;
                EventBus.getDefault().post(new ChangeTabEvent(0));
                DevicesManager.deleteDevices(FirebaseInstanceId.getInstance().getToken());
                finish();
                break;
            case R.id.rl_container_info:
                Intent intent1 = new Intent(TMeInfoActivity.this, RegisterInfoActivity.class);
                // Opens RegisterInfoActivity with the "step2" extra set to true.
                intent1.putExtra("step2", true);
                startActivity(intent1);//编辑资料
                break;
        }

    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {

        // Work is done only when the base handler returns true; this method returns true in every
        // case.
        if (super.onEventMainThread(event)) {
            BaseHttpResp baseHttpResp = event.getData();
            Gson gson = new Gson();
            // Each branch below parses the reply data as TLoginResp and writes the same five
            // preference keys. The profile fetch re-renders directly. The avatar and gender
            // updates instead post TInfoChangeEvent and show a success toast.
            if (event.getTag().getHttpType().equals("/api/logins/me")) {

                TLoginResp tLoginResp = gson.fromJson(baseHttpResp.getData(), TLoginResp.class);

                // The numeric id is stored as a string by appending "".
                PreferenceManager.setSharedPreferences("id", tLoginResp.getUser().getId() + "");

                PreferenceManager.setSharedPreferences("name", tLoginResp.getUser().getName());
                PreferenceManager.setSharedPreferences("phone_number", tLoginResp.getUser().getPhone_number());
                PreferenceManager.setSharedPreferences("avatar", tLoginResp.getUser().getAvatar());
                PreferenceManager.setSharedPreferences("sex", tLoginResp.getUser().getGender());

                setData();

            } else if (event.getTag().getHttpType().equals("/api/user/avatar")) {
                TLoginResp tLoginResp = gson.fromJson(baseHttpResp.getData(), TLoginResp.class);

                PreferenceManager.setSharedPreferences("id", tLoginResp.getUser().getId() + "");

                PreferenceManager.setSharedPreferences("name", tLoginResp.getUser().getName());
                PreferenceManager.setSharedPreferences("phone_number", tLoginResp.getUser().getPhone_number());
                PreferenceManager.setSharedPreferences("avatar", tLoginResp.getUser().getAvatar());
                PreferenceManager.setSharedPreferences("sex", tLoginResp.getUser().getGender());

                EventBus.getDefault().post(new TInfoChangeEvent());

                ToastManager.showSuccessToast(mContext,R.string.setting_change_success,false);
            }
            // This is a separate if, not an else-if, but the paths differ, so at most one branch
            // runs per event.
            if (event.getTag().getHttpType().equals("/api/user/gender")) {
                TLoginResp tLoginResp = gson.fromJson(baseHttpResp.getData(), TLoginResp.class);

                PreferenceManager.setSharedPreferences("id", tLoginResp.getUser().getId() + "");
                PreferenceManager.setSharedPreferences("name", tLoginResp.getUser().getName());
                PreferenceManager.setSharedPreferences("phone_number", tLoginResp.getUser().getPhone_number());
                PreferenceManager.setSharedPreferences("avatar", tLoginResp.getUser().getAvatar());
                PreferenceManager.setSharedPreferences("sex", tLoginResp.getUser().getGender());

                EventBus.getDefault().post(new TInfoChangeEvent());
                ToastManager.showSuccessToast(mContext,R.string.setting_change_success,false);

            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("custome", "" + resultCode);

        // Each selected path is toasted, but only the first selection is sent to cropping.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            //相册选取图片
            for (int i = 0; i < Matisse.obtainResult(data).size(); i++){
                ToastManager.showSuccessToast(mContext, PathUtils.getPath(this, Matisse.obtainResult(data).get(i)),false);
            }
            startAvatarCrop(PathUtils.getPath(this, Matisse.obtainResult(data).get(0)));
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            // The camera wrote to this fixed path through EXTRA_OUTPUT. If the file is missing,
            // nothing is cropped.
            File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg");

            if (!tempFile.exists()) {
                return;
            }

            startAvatarCrop(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg");
        }else if(requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK){

            // This is the destination that startAvatarCrop gave UCrop. Without that file,
            // compression and upload are skipped.
            final File croppedFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_crop_avator.jpg");

            if (!croppedFile.exists()) {
                return;
            }

            // Compresses on the IO scheduler and delivers on the main thread, naming the output
            // with the current epoch milliseconds plus ".jpg". On success it keeps the file, shows
            // it as a circular preview, and uploads it. On failure it toasts the error message.
            compressDisposable = compressedImage.compressToFileAsFlowable(croppedFile, System.currentTimeMillis() + ".jpg")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            avator = file;
                            Glide.with(mContext)
                                    .load(file)
                                    .placeholder(R.drawable.ic_default_avatar_male)
                                    .error(R.drawable.ic_default_avatar_male)
                                    .bitmapTransform(new CropCircleTransformation(mContext))
                                    .into(iv_avatar);
                            updatePhoto();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            ToastManager.showErrorToast(mContext, throwable.getMessage(), true);
                        }
                    });

        }else if(requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR){
            // The crop failure reason is read from the result Intent through UCrop.getError.
            ToastManager.showErrorToast(mContext, UCrop.getError(data).getMessage(), true);
            Log.i("RESULT_ERROR","UCrop_RESULT_ERROR");

        }
    }

    /**
     * Crops the image at path into the fixed ic_crop_avator.jpg location with a 1:1 aspect ratio.
     * UCrop returns its result to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startAvatarCrop(String path){
        String destinationFileName = Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_crop_avator.jpg";
        Uri destinationUri = Uri.fromFile(new File(destinationFileName));

        UCrop uCrop = UCrop.of(Uri.fromFile(new File(path)), destinationUri);
        uCrop.withAspectRatio(1, 1);
        uCrop.start(TMeInfoActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending compression from touching views or starting an upload after
        // the activity is destroyed.
        if (compressDisposable != null) {
            compressDisposable.dispose();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_account_info;
    }

    /**
     * Re-renders from the cache whenever TInfoChangeEvent is posted, as happens after avatar and
     * gender updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TInfoChangeEvent event) {
        setData();
    }

    /**
     * Sends the compressed avatar as a multipart POST (isMutiple with its absolute path in
     * fileName). It does nothing when no avatar has been compressed yet.
     */
    public void updatePhoto() {
        if (avator != null){
            request = new HttpRequest("/api/user/avatar", HttpRequest.HTTP_POST, className, mContext);
            request.paramList = new ArrayList<>();
            request.isMutiple = true;
            request.fileName = new ArrayList<>();
            request.fileName.add(avator.getAbsolutePath());
            HttpManager.getInstance().sendHttpRequest(request);
        }
    }

}
