/*
 * Hosts the dynamics screen and its entry point for publishing a post, with behaviour set by the
 * state of the AuthResp passed as parcelable extra "data". In state 2 it shows a pager with two
 * tabs, holding the my-posts and followed-posts fragments; in any other state it shows the plain
 * base header. Every publish tap goes through checkAuth, which opens a media menu only in state 2.
 * Media picked from the camera, the image picker or the video picker returns through
 * onActivityResult, which opens PublishPhotosActivity in mode 2 with a photo list, or in mode 3
 * with a cover photo and a video. A successful verification result sets the state to 2 and
 * rebuilds the views.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.friendcircle.SelectMediaMenuPopup;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.TabEntity;
import com.calvimex.takeout.model.resp.AuthResp;
import com.calvimex.takeout.ui.fragment.TrendsConcernFragment;
import com.calvimex.takeout.ui.fragment.TrendsMyFragment;
import com.calvimex.takeout.util.CommonUtil;
import com.calvimex.takeout.util.PathUtils;
import com.calvimex.takeout.view.MessageDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TrendsActivity extends CustomeFragmentActivity {

    /**
     * Path of the chosen or recorded video. It is passed on in mode 3 and reset to null each time
     * selectMedia starts.
     */
    private String video_auth_video;
    private AuthResp authResp;
    private RecyclerView rv_trends;
    private RefreshLayout refreshLayout;
    /**
     * Request code for CameraActivity. The other result codes are the literals 100 (verification),
     * 23 (image picker) and 110 (video picker).
     */
    private int RECORD_REQUEST = 101;
    /**
     * Path of the photo passed to PublishPhotosActivity: either the camera's photo or a frame
     * saved from a picked video.
     */
    private String video_auth_photo;
    private SelectMediaMenuPopup selectMediaMenuPopup;
    /**
     * MIME types offered by the image picker: PNG and JPEG only.
     */
    private HashSet<MimeType> image;
    private MessageDialog dialog;
    private ViewPager vper;
    private SlidingTabLayout tablayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Absolute paths of the chosen photos. It is cleared in selectMedia, so each publish starts
     * from an empty list.
     */
    private ArrayList<String> photoFiles = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //在BaseActivity里初始化
        mImmersionBar.
                statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .statusBarView(findViewById(R.id.top_view))
                .init();
    }

    @Override
    protected void init() {
        super.init();
        initData();
        initView();
        initNetData();
    }



    private void initData() {
        // authResp must be set here before initView, which reads its state to choose the layout.
        image = new HashSet<>();
        image.add(MimeType.PNG);
        image.add(MimeType.JPEG);
        authResp = getIntent().getParcelableExtra("data");
    }

    private void initView() {

        // Cleared first because refresh() runs initView again; without this a second pair of
        // fragments would be appended.
        fragments.clear();
        fragments.add(new TrendsMyFragment(mContext));
        fragments.add(new TrendsConcernFragment(mContext));

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        rv_trends = (RecyclerView) findViewById(R.id.rv_trends);

        vper = (ViewPager) findViewById(R.id.vper);
        tablayout = (SlidingTabLayout) findViewById(R.id.tablayout);


        // State 2 selects the tab layout and its own back and publish buttons, and hides the base
        // header (shown before a refresh() after authentication). Any other state uses the base
        // header, whose more icon is the publish entry.
        if(authResp.getState() == 2){
            findViewById(R.id.ll_container_one).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_container_two).setVisibility(View.GONE);
            ArrayList mTabEntities = new ArrayList<>();
            mTabEntities.add(new TabEntity("视频"));
            mTabEntities.add(new TabEntity("快聊"));


            // Tab titles pair with the fragments by index: "我的" gets TrendsMyFragment and "关注"
            // gets TrendsConcernFragment.
            tablayout.setViewPager(vper,new String[]{"我的","关注"},this,fragments);


            findViewById(R.id.iv_back_two).setOnClickListener(this);

            findViewById(R.id.iv_publish).setOnClickListener(this);
        }else{
            findViewById(R.id.ll_container_two).setVisibility(View.VISIBLE);
            setLineVisiable(View.VISIBLE);
            setBackDrawable(R.drawable.ic_back);
            setBackEnable();
            setTitle("动态");

            // In this layout the base header's more icon is the publish button; its id, iv_more,
            // routes to checkAuth in onClick.
            setMoreDrawable(R.drawable.ic_publish_trends);


        }


    }

    private void initNetData() {
        int state = authResp.getState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both publish buttons, iv_more from the base header and iv_publish from the tab layout,
        // go through checkAuth; iv_back_two closes the screen.
        if (id == R.id.iv_more) {
            checkAuth();

        } else if (id == R.id.iv_back_two) {
            finish();

        } else if (id == R.id.iv_publish) {
            checkAuth();

        }

    }

    private void checkAuth() {
        // State 2 allows publishing, and state 1 means verification is pending. Any other value
        // offers a dialog whose right button opens MyAuthActivity.
        if (authResp.getState() == 2) {
            selectMedia();
        } else if (authResp.getState() == 1) {
            ToastManager.showNormalToast(mContext,"您的身份正在审核中,通过后发表动态",false);
        } else {
            dialog = new MessageDialog(mContext,"用户认证才能发布动态","确定","前往认证");
            dialog.registerListener(new MessageDialog.BaseDialogInterface() {
                @Override
                public void onRightButtonClicked(View view) {
                    Intent intent = new Intent(mContext,MyAuthActivity.class);
                    // Request code 100 is matched in onActivityResult, where RESULT_OK switches
                    // the state to 2.
                    startActivityForResult(intent,100);
                }

                @Override
                public void onLeftButtonClicked(View view) {


                }
            });
            dialog.show();
        }
    }

    public void selectMedia() {
        // Clears the previous pick's paths, so a result never mixes with media from an earlier
        // selection.
        photoFiles.clear();
        video_auth_video = null;
        video_auth_photo = null;
        // The popup and its listener are created once and reused on later calls.
        if (this.selectMediaMenuPopup == null) {
            this.selectMediaMenuPopup = new SelectMediaMenuPopup(this);
            this.selectMediaMenuPopup.setListener(new SelectMediaMenuPopup.OnSelectMediaMenuClickListener() {
                @Override
                public void onShootClick() {
                    // Recording needs storage, camera and audio permissions. CameraActivity opens
                    // only after all are granted; a denial shows the names of the missing
                    // permissions.
                    AndPermission.with(mContext)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE,
                                    Permission.READ_EXTERNAL_STORAGE,
                                    Permission.CAMERA,
                                    Permission.RECORD_AUDIO)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Intent authCameraIntent = new Intent(mContext,CameraActivity.class);
                                    authCameraIntent.putExtra("data",CameraActivity.scense_trends);
                                    startActivityForResult(authCameraIntent,RECORD_REQUEST);

                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext,Permission.transformText(mContext, permissions) + "获取失败",false);
                                }
                            })
                            .start();
                }

                @Override
                public void onAlbumClick() {
                    AndPermission.with(mContext)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE,
                                    Permission.READ_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Lets the user pick up to 9 PNG or JPEG images in portrait
                                    // orientation; the result comes back with request code 23.
                                    Matisse.from(TrendsActivity.this)
                                            .choose(image)
                                            .countable(true)
                                            .maxSelectable(9)
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .thumbnailScale(1.0f)
                                            .imageEngine(new GlideEngine())
                                            .forResult(23);

                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastManager.showNormalToast(mContext,Permission.transformText(mContext, permissions) + "获取失败",false);
                                }
                            })
                            .start();

                }

                @Override
                public void onVideoClick() {
                    // Picks exactly one video and returns with request code 110. No permission
                    // request is made before this picker opens.
                    Matisse.from(TrendsActivity.this)
                            .choose(MimeType.ofVideo())
                            .countable(true)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(1.0f)
                            .imageEngine(new GlideEngine())
                            .forResult(110);
                }
            });
        }
        this.selectMediaMenuPopup.showPopupWindow();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the verification dialog if it was ever shown, so it does not outlive the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Verification finished, so the state is set to 2 locally and the views are rebuilt
            // for the publishing layout.
            authResp.setState(2);
            refresh();
        } else if (requestCode == 23 && resultCode == RESULT_OK) {
            // Each picked Uri is resolved to a file path through PathUtils and stored as an
            // absolute path.
            for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                File file = new File(PathUtils.getPath(this,Matisse.obtainResult(data).get(i)));
                photoFiles.add(file.getAbsolutePath());
            }
            Intent photoIntent = new Intent(mContext,PublishPhotosActivity.class);
            // Mode 2 hands PublishPhotosActivity the list of photo paths.
            photoIntent.putExtra("mode",2);//进行什么操作
            photoIntent.putStringArrayListExtra("photos",photoFiles);
            startActivity(photoIntent);

        } else if (requestCode == RECORD_REQUEST && resultCode == RESULT_OK) {
            video_auth_photo = data.getStringExtra("photo");
            video_auth_video = data.getStringExtra("video");
            Intent photoIntent = new Intent(mContext,PublishPhotosActivity.class);

            // CameraActivity returns a photo and possibly a video. A null video means a still
            // photo, sent as a one-item photo list in mode 2; otherwise mode 3 sends the photo as
            // the cover with the video.
            if (video_auth_video == null) {
                photoIntent.putExtra("mode",2);//进行什么操作
                photoFiles.add(video_auth_photo);
                photoIntent.putExtra("photos",photoFiles);
            } else {
                photoIntent.putExtra("mode",3);//进行什么操作
                photoIntent.putExtra("photo",video_auth_photo);
                photoIntent.putExtra("video",video_auth_video);
            }

            startActivity(photoIntent);

        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            // maxSelectable(1) means only the first result is read.
            video_auth_video = PathUtils.getPath(this,Matisse.obtainResult(data).get(0));
            File file = new File(video_auth_video);
            ToastManager.showNormalToast(mContext,video_auth_video,false);
            ToastManager.showSuccessToast(mContext, String.format("Size : %s", CommonUtil.getReadableFileSize(file.length())),true);

            //选取视频并获取一帧截图
            // Check the file before handing it to MediaMetadataRetriever, which cannot read a path
            // that does not exist.
            if (!file.exists()) {
                ToastManager.showErrorToast(mContext,"视频文件不存在",false);
                return;
            }

            // Takes one frame of the video to use as the cover image. Errors from release are
            // ignored, because the frame has already been read by then.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(file.getAbsolutePath());
            Bitmap bitmap = media.getFrameAtTime();
            try {
                media.release();
            } catch (Exception ignored) {
            }
            // Stops here if no frame could be read, so mode 3 is never started without a cover
            // photo.
            if (bitmap == null) {
                ToastManager.showErrorToast(mContext,"获取视频截图失败",false);
                return;
            }

            // The frame is saved through CameraActivity.saveBitmap, and the returned path becomes
            // the cover passed with the video.
            video_auth_photo  = CameraActivity.saveBitmap(bitmap);
            Intent photoIntent = new Intent(mContext,PublishPhotosActivity.class);
            photoIntent.putExtra("mode",3);//进行什么操作
            photoIntent.putExtra("photo",video_auth_photo);
            photoIntent.putExtra("video",video_auth_video);


            startActivity(photoIntent);
        }


    }

    /**
     * Runs initView again, so the layout is chosen again from the updated state.
     */
    private void refresh() {
        initView();
        initNetData();
    }



    @Override
    protected int setLayoutId() {
        return R.layout.activity_trends;
    }
}
