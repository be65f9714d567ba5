/*
 * Shows the current user's profile on the "me" screen and routes taps to the profile, album, auth,
 * trends and visitor screens. On start it requests the user's base info. The reply stores id,
 * name, avatar and sex in PreferenceManager, then fills the name, a circular avatar and the VIP
 * and auth badges. A trends tap does not navigate at once: it requests the auth center, and
 * TrendsActivity opens only when that reply arrives with tag type 0. Avatar URLs depend on
 * media_server, which HomeMainFragment caches from its app parameter response.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.AuthResp;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.MeBaseInfoResp;
import com.calvimex.takeout.ui.activity.MeInfoActivity;
import com.calvimex.takeout.ui.activity.MyAuthActivity;
import com.calvimex.takeout.ui.activity.MyPhotosActivity;
import com.calvimex.takeout.ui.activity.TrendsActivity;
import com.calvimex.takeout.ui.activity.WhoSeeMeActivity;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

@SuppressLint("ValidFragment")
public class HomeMainMeFragment extends BaseFragment {

    private TextView tv_name;
    /**
     * The auth and VIP badge views are made visible by the base-info reply.
     */
    private ImageView iv_avatar, iv_auth, iv_vip;

    @SuppressLint("ValidFragment")
    public HomeMainMeFragment(Context context) {
        super(context);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Transparent status bar with top_view as spacer, keeping the default icon colour, unlike
        // the home screen.
        mImmersionBar.statusBarColor(R.color.transparent).statusBarView(mRootView.findViewById(R.id.top_view)).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frag_main_me;
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        initView();
        initNetData();
    }

    private void initView() {
        tv_name = (TextView) mRootView.findViewById(R.id.tv_name);
        iv_avatar = (ImageView) mRootView.findViewById(R.id.iv_avatar);
        iv_auth = (ImageView) mRootView.findViewById(R.id.iv_auth);
        iv_vip = (ImageView) mRootView.findViewById(R.id.iv_vip);

        // Every listed view reports to this fragment's onClick. Pocket, member and setting have no
        // case in the switch below, so tapping them only reaches super.onClick.
        mRootView.findViewById(R.id.ll_container_base).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_avatar).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_edit).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_container_base).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_pocket).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_member).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_trends).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_album).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_auth).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_who).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_setting).setOnClickListener(this);
    }

    private void initNetData() {
        // onEventMainThread matches this path to fill the profile views.
        request = new HttpRequest("/user/getBaseInfo", HttpRequest.HTTP_GET, className, mContext);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    @Override
    public void onClick(View view) {
        // The base class handler runs before the screen-specific routing.
        super.onClick(view);
        switch (view.getId()) {
            // Edit icon, base-info block and avatar all open the same profile editor.
            case R.id.iv_edit:
            case R.id.ll_container_base:
            case R.id.iv_avatar:
                startActivity(new Intent(mContext, MeInfoActivity.class));
                break;
            case R.id.rl_container_album:
                startActivity(new Intent(mContext, MyPhotosActivity.class));
                break;
            case R.id.rl_container_auth:
                startActivity(new Intent(mContext, MyAuthActivity.class));
                break;
            case R.id.rl_container_trends:
                // This replaces the shared request field. Navigation waits for the response
                // handler, which opens TrendsActivity with the parsed result.
                request = new HttpRequest("/user/auth/center", HttpRequest.HTTP_GET, className, mContext);
                HttpManager.getInstance().sendHttpRequest(request);

                break;
            case R.id.rl_container_who:
                startActivity(new Intent(mContext, WhoSeeMeActivity.class));
                break;
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)) {
            BaseHttpResp resp = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/user/getBaseInfo")) {
                MeBaseInfoResp result = gson.fromJson(resp.getData(), MeBaseInfoResp.class);
                // Cached so other screens can read the user's identity without another request.
                PreferenceManager.setSharedPreferences("id", result.getUserId());
                PreferenceManager.setSharedPreferences("name", result.getNickName());
                PreferenceManager.setSharedPreferences("avatar", result.getAvatar());
                PreferenceManager.setSharedPreferences("sex", result.getSex());
                tv_name.setText(result.getNickName());

                // The URL is media_server plus the avatar path, for example prefix "S" and path
                // "a.jpg" give "Sa.jpg". If media_server is not cached yet, the "" default leaves
                // the bare path. The male default avatar shows while loading and on error, and the
                // image is cropped to a circle.
                Glide.with(mContext)
                        .load(ConfigManager.getSharedPreferences("media_server", "") + result.getAvatar())
                        .placeholder(R.drawable.ic_default_avatar_male)
                        .error(R.drawable.ic_default_avatar_male)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(iv_avatar);

                // Badges are only ever switched on here, never hidden, so a later reply with 0
                // leaves an already visible badge showing.
                if (result.getIsVip() == 1) {
                    iv_vip.setVisibility(View.VISIBLE);
                }

                if (result.getIsAuth() == 1) {
                    iv_auth.setVisibility(View.VISIBLE);
                }

            } else if (event.getTag().getHttpType().equals("/user/auth/center")
                    && event.getTag().getType() == 0) {
                // Only auth-center replies whose tag type is 0 lead to navigation; other types are
                // ignored.
                AuthResp result = gson.fromJson(resp.getData(), AuthResp.class);
                Intent intent = new Intent(mContext, TrendsActivity.class);
                // The parsed AuthResp travels to TrendsActivity as the "data" extra, so it must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("data", result);
                startActivity(intent);
            }
        }
        // Returns true whether or not the event matched either path.
        return true;
    }
}
