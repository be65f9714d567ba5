/*
 * Shows and edits the signed-in user's profile. It loads the profile from /api/logins/me and keeps
 * the server copy in resp and an editable copy in respShow; each row changes respShow through a
 * picker, an edit screen or the photo flow. Every edit calls canSave, which compares the two
 * copies and enables or greys the header's save text. Saving goes through updateInfo: with a new
 * avatar file it uploads that first, and the upload response then posts /user/updateUserInfo;
 * otherwise it posts the update directly. A successful update closes the screen, and leaving with
 * changes asks for confirmation first.
 */
package com.calvimex.takeout.ui.activity;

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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.friendcircle.SelectPhotoMenuPopup;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.interfaces.CommonHeaderInterface;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.MapBean;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.MeInfoResp;
import com.calvimex.takeout.model.resp.UploadFileResp;
import com.calvimex.takeout.util.PathUtils;
import com.calvimex.takeout.view.MessageDialog;
import com.xxcpqzm.lib.liblbs.manager.GDLocationManager;
import com.xxcpqzm.lib.liblbs.model.LocationInfo;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CommonHeaderInterface so that the header's back arrow is routed to
 * CustomeActivityBackClick, which applies the same unsaved-changes check as the system back key.
 */
public class MeInfoActivity extends CustomeFragmentActivity implements CommonHeaderInterface {

    /**
     * Discard-changes confirmation; a new one is built on each back attempt while changes are
     * pending.
     */
    private MessageDialog dialog;
    private TextView tv_nickname, tv_sex, tv_city, tv_birth, tv_status, tv_work, tv_height, tv_sign;
    private WheelView wheelView;

    /**
     * Compressed, cropped image waiting for upload; while non-null, canSave reports a change and
     * updateInfo takes the upload-first path.
     */
    private File avator = null;
    private ImageView iv_avatar;
    /**
     * resp is the server snapshot and respShow the edited copy. Both stay null until the profile
     * response arrives, and canSave compares them field by field.
     */
    private MeInfoResp resp, respShow;
    private SelectPhotoMenuPopup selectPhotoMenuPopup;
    /**
     * Configured in initCompress and used only after a crop result, to shrink the cropped avatar
     * before upload.
     */
    private Compressor compressedImage;
    /**
     * defaultCalendar is the date the birthday picker opens on, startDate its lower bound and
     * nowCalendar its upper bound; nowCalendar is the moment this activity was created.
     */
    private Calendar defaultCalendar = Calendar.getInstance(), startDate = Calendar.getInstance(), nowCalendar = Calendar.getInstance();
    /**
     * Selections returned by the status and work edit screens. Only their keys are sent on save,
     * and only when picked in this session; otherwise those fields are left out of the update.
     */
    private MapBean status, work;
    /**
     * Formats birthdays for display, e.g. a date in June 1990 becomes "1990-06-10".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * MIME types offered by the album picker, filled in initOther with PNG and JPEG.
     */
    private HashSet<MimeType> image;
    /**
     * Request codes for the camera and the album. The field codes below are the request codes of
     * the edit screens, and each is matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CAMERA = 24, REQUEST_CODE_CHOOSE = 23;
    //修改个人信息
    public static final int BRITHDAY = 13, NICKNAME=10,SEX=11,CITY=12,STATUS=14,WORK=15,HEIGHT=16,SIGN=17;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Binds the immersive status bar to the header view, so the title bar is laid out below
        // the status bar.
        mImmersionBar.titleBar(R.id.header).init();
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void init() {
        super.init();
        initOther();
        initHeader();
        initView();
        initNetData();
        initCompress();
    }

    private void initCompress() {
        // Compressed files go to the external Pictures directory. Each output is named with the
        // current time in milliseconds, so one upload does not overwrite another.
        compressedImage = new Compressor(this)
                .setDestinationDirectoryPath(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures");
    }

    private void initNetData() {
        // The answer is routed back by its path tag "/api/logins/me" to onEventMainThread, which
        // fills resp, respShow and the views.
        request = new HttpRequest("/api/logins/me", HttpRequest.HTTP_GET, className, mContext);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void initView() {
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_sex = findViewById(R.id.tv_sex);
        tv_city = findViewById(R.id.tv_city);
        tv_birth = findViewById(R.id.tv_birth);
        tv_status = findViewById(R.id.tv_status);
        tv_work = findViewById(R.id.tv_work);
        tv_height = findViewById(R.id.tv_height);
        tv_sign = findViewById(R.id.tv_sign);
        wheelView = findViewById(R.id.wheelview);
        findViewById(R.id.rl_container_avatar).setOnClickListener(this);
        findViewById(R.id.rl_container_nickname).setOnClickListener(this);
        findViewById(R.id.rl_container_sex).setOnClickListener(this);
        findViewById(R.id.rl_container_city).setOnClickListener(this);
        findViewById(R.id.rl_container_birth).setOnClickListener(this);
        findViewById(R.id.rl_container_status).setOnClickListener(this);
        findViewById(R.id.rl_container_work).setOnClickListener(this);
        findViewById(R.id.rl_container_height).setOnClickListener(this);
        findViewById(R.id.rl_container_sign).setOnClickListener(this);
    }

    private void initOther() {
        // Calendar months are zero-based, so 5 means June: the picker opens on 10 June 1990 and
        // allows dates from 20 June 1930 on.
        defaultCalendar.set(1990,5,10);
        startDate.set(1930,5,20);
        image = new HashSet<>();

        image.add(MimeType.PNG);
        image.add(MimeType.JPEG);
        // Hot cities shown at the top of the city picker, each with its province. The names carry
        // no trailing "市", which matches the stripping done on located city names.
        List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", ""));
        hotCities.add(new HotCity("上海", "上海", ""));
        hotCities.add(new HotCity("广州", "广东", ""));
        hotCities.add(new HotCity("深圳", "广东", ""));
        hotCities.add(new HotCity("杭州", "浙江", ""));
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setHotCities(hotCities)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // A null pick clears the city to an empty string rather than leaving a
                        // stale value. Either way respShow and the label are updated together
                        // before canSave re-evaluates.
                        if(data==null){
                            respShow.setCity("");
                            tv_city.setText("");
                        }else{
                            respShow.setCity(data.getName());
                            tv_city.setText(data.getName());
                        }
                        canSave();
                    }

                    @Override
                    public void onLocate() {
                        //开始定位
                        GDLocationManager.getInstance().start(mContext);
                    }
                });
    }

    private void initHeader() {
        setCustomeBackListener(this);
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        // The save text ("保存") starts greyed and disabled; only canSave turns it on, once respShow
        // differs from resp or a new avatar exists.
        setMoreText("保存");
        setMoreTextColor(R.color.app_content_hide);
        findViewById(R.id.tv_more).setEnabled(false);
        setTitle("个人资料");

        setLineVisiable(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The rows wait for the profile, because resp and respShow are only set by the profile
        // response.
        if(resp==null){
            return;
        }
        switch(v.getId()){
            case R.id.rl_container_avatar:
                // An examine state of 1 means an avatar is still under review ("头像审核中"), so the
                // photo menu is blocked until it clears.
                if(resp.getExamineState()==1){
                    ToastManager.showNormalToast(mContext, "头像审核中", false);
                }else{
                    // The photo menu and its listeners are built once on first use and then reused
                    // on later taps.
                    if(selectPhotoMenuPopup==null){
                        selectPhotoMenuPopup = new SelectPhotoMenuPopup(this);
                        selectPhotoMenuPopup.setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
                            @Override
                            public void onShootClick() {
                                // The camera needs storage access as well, because it writes to a
                                // fixed file under external Pictures.
                                AndPermission.with(mContext)
                                        .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.CAMERA)
                                        .onGranted(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                ToastManager.showNormalToast(mContext, Environment.getExternalStorageDirectory()
                                                        + File.separator + "Pictures/ic_avator.jpg", true);
                                                File file = new File(Environment.getExternalStorageDirectory()
                                                        + File.separator + "Pictures/ic_avator.jpg");
                                                File cropFile = new File(Environment.getExternalStorageDirectory()
                                                        + File.separator + "Pictures/ic_crop_avator.jpg");
                                                // Any old photo and crop files are deleted first, so
                                                // that the existence checks in onActivityResult only
                                                // find output from this attempt.
                                                if(file.exists()){
                                                    Log.i("custome", "file delete is "+file.delete());
                                                }
                                                if(cropFile.exists()){
                                                    Log.i("custome", "cropFile delete is "+cropFile.delete());
                                                }
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                                        FileProvider.getUriForFile(mContext, "com.yf.yj.fileprovider", file) : Uri.fromFile(file));
                                                startActivityForResult(intent, REQUEST_CODE_CAMERA); // 照相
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
                                AndPermission.with(mContext).permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                                        .onGranted(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                // Opens the album picker limited to PNG and JPEG in
                                                // portrait. The selection returns under
                                                // REQUEST_CODE_CHOOSE.
                                                Matisse.from(MeInfoActivity.this)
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
                }

                break;
            case R.id.rl_container_nickname:
                Intent intentNick = new Intent(mContext, EditNicknameActivity.class);
                intentNick.putExtra("data", tv_nickname.getText().toString());
                startActivityForResult(intentNick, NICKNAME);
                break;
            case R.id.rl_container_sex:
                // Sex is read-only here; tapping the row only shows a notice.
                ToastManager.showNormalToast(mContext, "性别不能更改", false);
                break;
            case R.id.rl_container_birth:
                // A new picker is built on each tap. It opens on defaultCalendar and is bounded by
                // startDate and nowCalendar. A pick stores the birthday in milliseconds in
                // respShow, shows it formatted, and re-checks canSave.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_birth.setText(sdf.format(date));
                        respShow.setBirthday(date.getTime());
                        canSave();
                    }
                })
                .setDate(defaultCalendar)
                .setRangDate(startDate, nowCalendar)
                        .setLineSpacingMultiplier(2f)
                .build();
                pvTime.show();
                break;
            case R.id.rl_container_city:
                // With no stored "city" preference, the picker opens without a located city.
                // Otherwise a trailing "市" is removed first, e.g. "杭州市" becomes "杭州", to match the
                // picker's city names.
                if(ConfigManager.getSharedPreferences("city", "").equals("")){
                    CityPicker.getInstance().show();
                }else{
                    String city = ConfigManager.getSharedPreferences("city", "");
                    if(city.substring(city.length()-1, city.length()).equals("市")){
                        city = city.substring(0, city.length()-1);
                    }
                    CityPicker.getInstance()
                            .setLocatedCity(new LocatedCity(city, "", ""))
                            .show();
                }
                break;
            case R.id.rl_container_status:
                Intent intentStatus = new Intent(mContext, EditStatusActivity.class);
                intentStatus.putExtra("data", tv_status.getText().toString());
                startActivityForResult(intentStatus, STATUS);
                break;
            case R.id.rl_container_work:
                Intent intentWork = new Intent(mContext, EditWorkActivity.class);
                intentWork.putExtra("data", tv_work.getText().toString());
                startActivityForResult(intentWork, WORK);
                break;
            case R.id.rl_container_height:
                Intent intentHeight = new Intent(mContext, EditHeightActivity.class);
                // Drops the last two characters, the "cm" suffix added for display, so "175cm" is
                // sent as "175".
                intentHeight.putExtra("data", tv_height.getText().toString().substring(0, tv_height.getText().toString().length()-2));
                startActivityForResult(intentHeight, HEIGHT);
                break;
            case R.id.rl_container_sign:
                Intent intentSign = new Intent(mContext, EditSignActivity.class);
                intentSign.putExtra("data", tv_sign.getText().toString());
                startActivityForResult(intentSign, SIGN);
                break;
            // tv_more is the header's save text, enabled only through canSave.
            case R.id.tv_more:
                updateInfo();
                break;
        }
    }

    /**
     * Saving takes two steps when a new avatar exists. The file is uploaded as multipart with type
     * "2", and the handler of "/user/uploadFile" then posts the profile fields together with the
     * returned URLs. Without an avatar the profile fields are posted at once. Birthday is sent as
     * a millisecond string.
     */
    private void updateInfo() {
        if(avator != null){
            request = new HttpRequest("/user/uploadFile", HttpRequest.HTTP_POST, className, mContext);
            request.paramList = new ArrayList<>();
            request.isMutiple = true;
            request.fileName = new ArrayList<>();
            request.fileName.add(avator.getAbsolutePath());
            request.paramList.add(new BaseListParam("type", "2"));
            HttpManager.getInstance().sendHttpRequest(request);
        }else{
            request = new HttpRequest("/user/updateUserInfo", HttpRequest.HTTP_POST, className, mContext);
            request.paramList = new ArrayList<>();
            request.paramList.add(new BaseListParam("nickName", respShow.getNickName()));
            request.paramList.add(new BaseListParam("birthday", ""+respShow.getBirthday()));
            request.paramList.add(new BaseListParam("city", respShow.getCity()));
            if(status != null){
                request.paramList.add(new BaseListParam("affectiveState", ""+status.getKey()));
            }
            if(work != null){
                request.paramList.add(new BaseListParam("profession", ""+work.getKey()));
            }
            request.paramList.add(new BaseListParam("stature", ""+respShow.getStature()));
            request.paramList.add(new BaseListParam("idiograph", respShow.getIdiograph()));
            HttpManager.getInstance().sendHttpRequest(request);
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if(super.onEventMainThread(event)){
            final BaseHttpResp data = event.getData();
            Gson gson = new Gson();
            // The profile is handled only when the tag type is 0. respShow is rebuilt field by
            // field, so edits never touch resp. Sex and examine state are not copied because no
            // row edits them here.
            if(event.getTag().getHttpType().equals("/api/logins/me") && event.getTag().getType()==0){
                resp = gson.fromJson(data.getData(), MeInfoResp.class);
                respShow = new MeInfoResp();
                respShow.setNickName(resp.getNickName());
                respShow.setStature(resp.getStature());
                respShow.setAffectiveState(resp.getAffectiveState());
                respShow.setAvatar(resp.getAvatar());
                respShow.setBirthday(resp.getBirthday());
                respShow.setCity(resp.getCity());
                respShow.setExamineAvatar(resp.getExamineAvatar());
                respShow.setFailReason(resp.getFailReason());
                respShow.setIdiograph(resp.getIdiograph());
                respShow.setProfession(resp.getProfession());
                // While the avatar is under review, the pending image is shown from the media
                // server prefix, along with a hint; otherwise the current avatar is shown. Both
                // fall back to the default avatar.
                if(resp.getExamineState()==1){
                    Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server","")+resp.getExamineAvatar()).placeholder(R.drawable.ic_default_avatar_male)
                            .error(R.drawable.ic_default_avatar_male)
                            .bitmapTransform(new CropCircleTransformation(mContext))
                            .into(iv_avatar);
                    findViewById(R.id.tv_avatar_hint).setVisibility(View.VISIBLE);
                }else{
                    Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server","")+resp.getAvatar()).placeholder(R.drawable.ic_default_avatar_male)
                            .error(R.drawable.ic_default_avatar_male)
                            .bitmapTransform(new CropCircleTransformation(mContext))
                            .into(iv_avatar);
                }
                tv_nickname.setText(resp.getNickName());
                // A sex of 1 shows "男" (male); any other value shows "女" (female).
                if(resp.getSex()==1){
                    tv_sex.setText("男");
                }else{
                    tv_sex.setText("女");
                }
                tv_city.setText(resp.getCity());
                // Birthday is stored as epoch milliseconds and formatted in the device's time
                // zone.
                Date date = new Date(resp.getBirthday());
                tv_birth.setText(sdf.format(date));
                tv_status.setText(resp.getAffectiveState());
                tv_work.setText(resp.getProfession());
                // The "cm" suffix added here is stripped again before the height edit screen
                // opens.
                tv_height.setText(resp.getStature()+"cm");
                tv_sign.setText(resp.getIdiograph());

            }else if(event.getTag().getHttpType().equals("/user/uploadFile")){
                // After the upload, the thumbnail URL becomes "avatar" and the full URL
                // "sourceAvatar". The same profile fields as in updateInfo follow, including the
                // rule that status and work are sent only when picked.
                UploadFileResp uploadFileResp = gson.fromJson(data.getData(), UploadFileResp.class);
                request = new HttpRequest("/user/updateUserInfo", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("avatar", uploadFileResp.getThumUrl()));
                request.paramList.add(new BaseListParam("sourceAvatar", uploadFileResp.getUrl()));
                request.paramList.add(new BaseListParam("nickName", respShow.getNickName()));
                request.paramList.add(new BaseListParam("birthday", ""+respShow.getBirthday()));
                request.paramList.add(new BaseListParam("city", respShow.getCity()));
                if(status != null){
                    request.paramList.add(new BaseListParam("affectiveState", ""+status.getKey()));
                }
                if(work != null){
                    request.paramList.add(new BaseListParam("profession", ""+work.getKey()));
                }
                request.paramList.add(new BaseListParam("stature", ""+respShow.getStature()));
                request.paramList.add(new BaseListParam("idiograph", respShow.getIdiograph()));
                HttpManager.getInstance().sendHttpRequest(request);
            }else if(event.getTag().getHttpType().equals("/user/updateUserInfo")){
                // A successful update closes the screen, so resp and respShow never need to be
                // brought back in line.
                ToastManager.showSuccessToast(mContext, "更新成功", false);
                finish();
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("custome", resultCode+"");
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Shows a toast with the path of each selected item, but only the first item goes on
            // to cropping.
            for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                ToastManager.showSuccessToast(mContext, PathUtils.getPath(this, Matisse.obtainResult(data).get(i)), false);
            }
            startAvatarCrop(PathUtils.getPath(this, Matisse.obtainResult(data).get(0)));
        }else if(requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK){
            // The camera writes to the fixed path given in EXTRA_OUTPUT. If that file is absent,
            // the flow stops here without cropping.
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures/ic_avator.jpg");
            if(!file.exists()){
                return;
            }
            startAvatarCrop(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures/ic_avator.jpg");
        }else if(requestCode==UCrop.REQUEST_CROP && resultCode == RESULT_OK){
            // Compression runs on the IO scheduler and its result is delivered on the main thread,
            // because the callback updates views and the header.
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures/ic_crop_avator.jpg");
            if(!file.exists()){
                return;
            }
            compressedImage.compressToFileAsFlowable(file, System.currentTimeMillis()+".jpg")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            // Setting avator makes canSave report a change and sends updateInfo
                            // down the upload path. respShow keeps the local path only so that the
                            // avatar comparison differs.
                            avator = file;
                            respShow.setAvatar(file.getAbsolutePath());
                            canSave();
                            Glide.with(mContext).load(file)
                                    .placeholder(R.drawable.ic_default_avatar_male)
                                    .error(R.drawable.ic_default_avatar_male)
                                    .bitmapTransform(new CropCircleTransformation(mContext))
                                    .into(iv_avatar);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            // A compression failure shows its message, and the avatar stays
                            // unchanged.
                            ToastManager.showErrorToast(mContext, throwable.getMessage(), true);
                        }
                    });
        }else if(requestCode==UCrop.RESULT_ERROR){

        } else if(requestCode==NICKNAME && resultCode == RESULT_OK){
            // Each edit screen returns its text under "data". The text is copied into respShow and
            // the label, and then canSave refreshes the save text.
            respShow.setNickName(data.getStringExtra("data"));
            tv_nickname.setText(data.getStringExtra("data"));
            canSave();
        }else if(requestCode==HEIGHT && resultCode == RESULT_OK){
            // The returned text is parsed with Integer.valueOf, so it has to be a plain integer
            // string such as "175"; the label adds "cm" again.
            respShow.setStature(Integer.valueOf(data.getStringExtra("data")));
            tv_height.setText(data.getStringExtra("data")+"cm");
            canSave();
        }else if(requestCode==STATUS && resultCode == RESULT_OK){
            // The MapBean is kept for its key at save time. Its value is stored in respShow, where
            // canSave compares it with the server's text.
            status = data.getParcelableExtra("data");
            respShow.setAffectiveState(status.getValue());
            tv_status.setText(status.getValue());
            canSave();
        }else if(requestCode==WORK && resultCode == RESULT_OK){
            work = data.getParcelableExtra("data");
            respShow.setProfession(work.getValue());
            tv_work.setText(work.getValue());
            canSave();
        }else if(requestCode==SIGN && resultCode == RESULT_OK){
            String sign = data.getStringExtra("data");
            respShow.setIdiograph(sign);
            tv_sign.setText(sign);
            canSave();
        }
    }

    private void startAvatarCrop(String path){
        // Crops into a fixed ic_crop_avator.jpg with a 1:1 aspect ratio. The crop result comes
        // back under UCrop.REQUEST_CROP, which reads that same path.
        String dest = Environment.getExternalStorageDirectory()
                + File.separator + "Pictures/ic_crop_avator.jpg";
        Uri destUri = Uri.fromFile(new File(dest));
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(path)), destUri);
        uCrop.withAspectRatio(1, 1);
        uCrop.start(this);
    }

    private boolean canSave(){
        // Before the profile arrives there is nothing to compare, so saving stays off and the
        // header is left untouched.
        if(resp==null){
            return false;
        }
        boolean can = false;
        // Strings are compared with equals and numbers with !=. Editing the nickname and then
        // typing the original back gives false again, so the save text is disabled once more.
        if(avator!=null  || !resp.getAvatar().equals(respShow.getAvatar())
                || !resp.getNickName().equals(respShow.getNickName()) ||
                !resp.getCity().equals(respShow.getCity()) ||
                resp.getBirthday()!=respShow.getBirthday() ||
                !resp.getAffectiveState().equals(respShow.getAffectiveState()) ||
                !resp.getProfession().equals(respShow.getProfession()) ||
                resp.getStature()!=respShow.getStature()||
                !resp.getIdiograph().equals(respShow.getIdiograph())){
            can = true;
        }
        // Besides returning the result, this updates the save text's colour and enabled state, so
        // the back handlers refresh the header as a side effect.
        if(can){
            setMoreTextColor(R.color.app_main);
            findViewById(R.id.tv_more).setEnabled(true);
        }else{
            setMoreTextColor(R.color.app_content);
            findViewById(R.id.tv_more).setEnabled(false);
        }
        return can;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationInfo event) {
        // Removes a trailing "市" from the located city, e.g. "深圳市" becomes "深圳", and hands it to
        // the picker as a successful location.
        String city = event.getmCity();
        if(city.substring(city.length()-1, city.length()).equals("市")){
            city = city.substring(0, city.length()-1);
        }
        CityPicker.getInstance().locateComplete(new LocatedCity(city, "", ""), LocateState.SUCCESS);
    }

    @Override
    public void CustomeActivityBackClick() {
        if(canSave()){
            dialog = new MessageDialog(mContext, "确定要放弃更改资料吗？", "放弃", "继续编辑");
            dialog.registerListener(new MessageDialog.BaseDialogInterface() {
                @Override
                public void onLeftButtonClicked(View v) {
                    finish();
                }

                @Override
                public void onRightButtonClicked(View v) {

                }
            });
            dialog.show();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if(canSave()){
            dialog = new MessageDialog(mContext, "确定要放弃更改资料吗？", "放弃", "继续编辑");
            dialog.registerListener(new MessageDialog.BaseDialogInterface() {
                @Override
                public void onLeftButtonClicked(View v) {
                    finish();
                }

                @Override
                public void onRightButtonClicked(View v) {

                }
            });
            dialog.show();
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog reference when the activity is destroyed.
        if(dialog != null){
            dialog = null;
        }
    }
}
