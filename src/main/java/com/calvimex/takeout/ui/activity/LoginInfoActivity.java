/*
 * Collects the profile a new account still lacks (avatar, nickname and sex) and sends it to the
 * server with the token passed in by the verification screen. An avatar comes from the album or
 * the camera, is cropped square with UCrop into a fixed file, then compressed off the main thread;
 * the result lands in avator. The finish button validates the three inputs and uploads the avatar
 * first. The upload reply triggers a second request carrying the returned URLs and the typed
 * fields. Its reply stores the login credentials and returns to LoginActivity.
 */
package com.calvimex.takeout.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.friendcircle.SelectPhotoMenuPopup;
import com.calvimex.takeout.friendcircle.SelectSexPopup;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.LoginResp;
import com.calvimex.takeout.model.resp.UploadFileResp;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LoginInfoActivity extends CustomeFragmentActivity {

    private ImageView iv_avatar;

    private EditText et_nickname;

    private TextView tv_sex;

    private ImageView iv_finish;

    /**
     * Created on the first avatar tap and reused afterwards, so its listener is attached only
     * once.
     */
    private SelectPhotoMenuPopup selectPhotoMenuPopup;

    private SelectSexPopup selectSexPopup;

    /**
     * Tells the album result apart from the camera result in onActivityResult; the crop result
     * uses UCrop.REQUEST_CROP instead.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    private static final int REQUEST_CODE_CAMERA = 24;

    /**
     * MIME types offered by the album picker, filled with PNG and JPEG in initData.
     */
    private HashSet<MimeType> image;

    /**
     * Compressed avatar file. It stays null until a compression succeeds, and both checkFinish and
     * the finish click treat null as "no avatar yet".
     */
    private File avator = null;

    private Compressor compressedImage;

    /**
     * Account token from the launching intent, attached to both the upload request and the profile
     * request.
     */
    private String token = "";

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(R.id.header)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void init() {
        // initView runs before initData, but none of the listeners read token or image until a
        // later tap, so the order between them does not matter.
        super.init();
        initHead();
        initView();
        initData();
        initCompress();
    }

    private void initCompress() {
        // Compressed output goes to the same external Pictures directory that holds the camera and
        // crop files.
        compressedImage = new Compressor(this)
                .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
    }

    private void initHead() {
        setBackDrawable(R.drawable.ic_back_white);
        setBackEnable();
        setTitle("基础资料");
        setTitleColor(Color.parseColor("#B3FFFFFF"));
        setHeaderBackgroundColor(R.color.transparent);
    }

    private void initView() {
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);

        et_nickname = findViewById(R.id.et_nickname);
        // Each edit of the nickname re-evaluates the finish icon, so clearing the field greys it
        // out again.
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFinish();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_sex = findViewById(R.id.tv_sex);
        tv_sex.setOnClickListener(this);

        iv_finish = findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
    }

    private void initData() {
        // Null if the launching intent has no "token" extra.
        token = getIntent().getStringExtra("token");
        image = new HashSet<MimeType>();
        image.add(MimeType.PNG);
        image.add(MimeType.JPEG);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_avatar:
                hideKeyboard(et_nickname);
                if (selectPhotoMenuPopup == null) {
                    selectPhotoMenuPopup = new SelectPhotoMenuPopup(this);
                    selectPhotoMenuPopup.setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
                        @Override
                        public void onShootClick() {
                            // The camera flow needs storage access for the shared Pictures files
                            // as well as the camera itself; only onGranted opens the camera.
                            AndPermission.with(mContext)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            ToastManager.showNormalToast(mContext, Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg", true);
                                            File originalImage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg");
                                            File cropFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_crop_avator.jpg");
                                            // Deleting leftovers from an earlier attempt means the
                                            // existence checks in onActivityResult only see files
                                            // written by this capture.
                                            if (originalImage.exists()) {
                                                Log.i("custome", "file delete is " + originalImage.delete());
                                            }
                                            if (cropFile.exists()) {
                                                Log.i("custome", "cropFile delete is " + cropFile.delete());
                                            }
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Uri imageUri;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                //如果在Android7.0以上,使用FileProvider获取Uri
                                                imageUri = FileProvider.getUriForFile(mContext, "com.yf.yj.fileprovider", originalImage);
                                            } else {
                                                imageUri = Uri.fromFile(originalImage);
                                            }
                                            // With EXTRA_OUTPUT the camera writes the full image
                                            // into originalImage, so onActivityResult reads that
                                            // file and not the returned Intent.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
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
                            AndPermission.with(mContext)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // The picker only lists PNG and JPEG images and
                                            // reports back under REQUEST_CODE_CHOOSE.
                                            Matisse.from(LoginInfoActivity.this)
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
                                            ToastManager.showNormalToast(mContext, Permission.transformText(mContext, permissions) + "获取失败", false);
                                        }
                                    })
                                    .start();
                        }
                    });
                }
                selectPhotoMenuPopup.showPopupWindow();
                break;
            case R.id.iv_finish:
                // The checks run in the order avatar, nickname, sex, and only the first missing
                // one is reported. A successful check sends just the avatar upload; the nickname
                // and sex go out only after its reply arrives in onEventMainThread.
                if (avator == null) {
                    ToastManager.showNormalToast(mContext, "你还没有上传头像", false);
                    return;
                }
                if (et_nickname.getText().toString().equals("")) {
                    ToastManager.showNormalToast(mContext, "你还没有输入昵称", false);
                    return;
                }
                if (tv_sex.getText().toString().equals("")) {
                    ToastManager.showNormalToast(mContext, "你还没有选择性别", false);
                    return;
                }

                // Multipart POST carrying the compressed file's path and a "type" of "2"; the
                // reply is dispatched back to this activity by request path.
                request = new HttpRequest("/user/uploadFile", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<BaseListParam>();
                request.isMutiple = true;
                request.token = token;
                request.fileName = new ArrayList<String>();
                request.fileName.add(avator.getAbsolutePath());
                request.paramList.add(new BaseListParam("type", "2"));
                HttpManager.getInstance().sendHttpRequest(request);
                break;
            case R.id.tv_sex:
                hideKeyboard(et_nickname);
                // Created once and reused, like the photo menu.
                if(selectSexPopup==null){
                    selectSexPopup = new SelectSexPopup(this);
                    selectSexPopup.setOnSelectSexClickListener(new SelectSexPopup.OnSelectSexClickListener() {
                        @Override
                        public void onMaleClick() {
                            // The label text is the stored choice: checkFinish and the finish
                            // click test it for emptiness, and onEventMainThread maps "男" to "1".
                            tv_sex.setText("男");
                            tv_sex.setTextColor(getResources().getColor(R.color.white));
                            checkFinish();
                        }

                        @Override
                        public void onFemaleClick() {
                            tv_sex.setText("女");
                            tv_sex.setTextColor(getResources().getColor(R.color.white));
                            checkFinish();
                        }
                    });
                }
                selectSexPopup.showPopupWindow();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK, so a cancelled picker, camera or crop leaves the current
        // avatar unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used. It is turned into a file path because
            // startAvatarCrop builds a file Uri from it.
            String actualImage = PathUtils.getPath(this, Matisse.obtainResult(data).get(0));
            Log.i("custome", "actualImage is " + actualImage);
            startAvatarCrop(actualImage);
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            File actualImage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg");
            Log.i("custome", "actualImage is " + actualImage.getAbsolutePath());
            // The camera can return OK without having written the file; in that case no crop is
            // started.
            if (!actualImage.exists()) {
                return;
            }
            startAvatarCrop(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_avator.jpg");
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The crop output path fixed in startAvatarCrop.
            File originalImage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_crop_avator.jpg");
            if (!originalImage.exists()) {
                return;
            }
            // Compression runs on the io scheduler, and the result comes back on the main thread
            // because the callback updates views. Each output gets a name built from the current
            // time in milliseconds, so earlier compressed files are not overwritten.
            compressedImage
                    .compressToFileAsFlowable(originalImage, System.currentTimeMillis() + ".jpg")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            // Set only on success; the error callback leaves any earlier avatar in
                            // place.
                            avator = file;
                            Log.i("custome", "final file is " + file.getAbsolutePath());

                            Glide.with(mContext)
                                    .load(file)
                                    .placeholder(R.drawable.ic_default_avatar_male)
                                    .error(R.drawable.ic_default_avatar_male)
                                    .bitmapTransform(new CropCircleTransformation(mContext))
                                    .into(iv_avatar);

                            checkFinish();
                            // A 1536-byte file, for example, is shown as "Size : 1.5 KB".
                            ToastManager.showSuccessToast(mContext, String.format("Size : %s", getReadableFileSize(file.length())), true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            ToastManager.showErrorToast(mContext, throwable.getMessage(), true);
                        }
                    });
        }
    }

    /**
     * Crops to a 1:1 ratio into the fixed ic_crop_avator.jpg; the result comes back through
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startAvatarCrop(String originalImage) {
        String destinationName = Environment.getExternalStorageDirectory() + File.separator + "Pictures/ic_crop_avator.jpg";
        Uri destinationUri = Uri.fromFile(new File(destinationName));
        UCrop ucrop = UCrop.of(Uri.fromFile(new File(originalImage)), destinationUri);
        ucrop.withAspectRatio(1, 1);
        ucrop.start(this);
    }

    /**
     * Sizes of zero or below give "0" with no unit.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Computes the base-1024 exponent, truncated: 1536 gives log10(1536)/log10(1024) ≈ 1.06 →
        // 1, so 1536/1024 = 1.5 formats as "1.5 KB". A value of 500 gives 0, which formats as "500
        // B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Only swaps the icon. The finish button stays clickable either way, and its click repeats
     * these checks with messages.
     */
    private void checkFinish() {
        if (tv_sex.getText().toString().equals("") ||
                avator == null ||
                et_nickname.getText().toString().equals("")) {
            iv_finish.setImageResource(R.drawable.ic_login_info_unconfirm);
        } else {
            iv_finish.setImageResource(R.drawable.ic_login_info);
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Replies are handled only when the base class accepts the event. They are then routed by
        // the request path they were sent with.
        if (super.onEventMainThread(event)) {
            BaseHttpResp baseHttpResp = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/user/uploadFile")) {
                // The upload reply supplies both a thumbnail URL and a full URL, sent as avatar
                // and sourceAvatar.
                UploadFileResp uploadFileResp = gson.fromJson(baseHttpResp.getData(), UploadFileResp.class);
                request = new HttpRequest("/user/replenishUserInfo", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<BaseListParam>();
                request.token = token;
                request.paramList.add(new BaseListParam("avatar", uploadFileResp.getThumUrl()));
                request.paramList.add(new BaseListParam("sourceAvatar", uploadFileResp.getUrl()));
                request.paramList.add(new BaseListParam("nickName", et_nickname.getText().toString()));
                // Any label other than "男" is sent as "2".
                request.paramList.add(new BaseListParam("sex", (tv_sex.getText().toString().equals("男")?"1":"2")));
                HttpManager.getInstance().sendHttpRequest(request);
            } else if (event.getTag().getHttpType().equals("/user/replenishUserInfo")) {
                LoginResp loginResp = gson.fromJson(baseHttpResp.getData(), LoginResp.class);
                // The same three preference keys that LoginVcodeVertifyActivity writes for an
                // account whose profile is already complete.
                PreferenceManager.setSharedPreferences("accid",loginResp.getAccid());
                PreferenceManager.setSharedPreferences("im_token",loginResp.getImToken());
                PreferenceManager.setSharedPreferences("login_token",loginResp.getToken());
                // Brings LoginActivity back above the login screens, which closes them and itself.
                startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
        // Returns true whether or not the base class accepted the event.
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_info;
    }
}
