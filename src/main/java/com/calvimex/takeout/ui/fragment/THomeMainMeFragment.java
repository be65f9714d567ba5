/*
 * Shows the signed-in user's name and avatar from stored preferences straight away, then asks
 * /api/logins/me for fresh profile data. When the reply reaches onEventMainThread, it saves id,
 * name, phone number, avatar and gender back to preferences and redraws the name and circular
 * avatar from them. The request goes out when the fragment is set up and again each time the
 * fragment is shown after being hidden. Tapping a row opens the matching screen, except the
 * service row, which asks for the phone-call permission and places a call only if it is granted.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TLoginResp;
import com.calvimex.takeout.ui.LActivity.PayPointActivity;
import com.calvimex.takeout.ui.activity.MyPointActivity;
import com.calvimex.takeout.ui.activity.TAboutMeActivity;
import com.calvimex.takeout.ui.activity.TFeedbackActivity;
import com.calvimex.takeout.ui.activity.TInviteActivity;
import com.calvimex.takeout.ui.activity.TMeInfoActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

@SuppressLint("ValidFragment")
public class THomeMainMeFragment extends BaseFragment {
    /**
     * Set in initView and written again by the reply handler; initNetData sends nothing until
     * tv_name is set, so no reply can arrive before these views exist.
     */
    private ImageView iv_avatar;
    private TextView tv_name;

    public THomeMainMeFragment() {
    }

    @SuppressLint("ValidFragment")
    public THomeMainMeFragment(Context context) {
        super(context);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Makes the status bar transparent and uses the layout's top_view as its placeholder, so
        // mRootView must already hold the inflated layout when this runs.
        mImmersionBar.statusBarColor(R.color.transparent)
                .statusBarView(mRootView.findViewById(R.id.top_view))
                .init();
    }

    @Override
    protected void initFragment() {
        // Views are bound before the request goes out, because initNetData checks tv_name to
        // decide whether to send at all.
        super.initFragment();
        initView();
        initNetData();
    }

    private void initView() {
        tv_name = (TextView) mRootView.findViewById(R.id.tv_name);
        // Shows the cached name, or an empty string when none is stored, so the header is filled
        // before the network reply comes back.
        tv_name.setText(PreferenceManager.getSharedPreferences("name", ""));
        iv_avatar = (ImageView) mRootView.findViewById(R.id.iv_avatar);
        // Cropped to a circle, as the reply handler draws it.
        Glide.with(mContext)
                .load(PreferenceManager.getSharedPreferences("avatar", ""))
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(iv_avatar);

        // All seven rows route to this fragment's onClick, which picks the action by view id.
        mRootView.findViewById(R.id.rl_container_info).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_jifeng).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_service).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_invite).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_coins).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_comment).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_container_about).setOnClickListener(this);
    }

    private void initNetData() {
        // tv_name stays null until initView has run, so an onHiddenChanged call that comes earlier
        // sends no request.
        if (tv_name != null) {
            // The reply is matched in onEventMainThread by this same path string, so the two must
            // stay identical.
            request = new HttpRequest("/api/logins/me", HttpRequest.HTTP_GET, className, mContext);
            HttpManager.getInstance().sendHttpRequest(request);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_container_info:
                startActivity(new Intent(mContext, TMeInfoActivity.class));
                break;
            case R.id.rl_container_jifeng:
                startActivity(new Intent(mContext, MyPointActivity.class));
                break;
            case R.id.rl_container_service:
                // The call is placed only from the granted callback; on denial the tap is only
                // logged and nothing visible happens.
                AndPermission.with(mContext)
                        .permission("android.permission.CALL_PHONE")
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Log.i("custome", "onGranted");
                                Intent intent = new Intent();
                                // ACTION_CALL dials at once instead of opening the dialer, which
                                // is why the CALL_PHONE permission is requested first.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + "10086"));
                                startActivity(intent);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Log.i("custome", "onDenied");

                            }
                        }).start();
                break;
            case R.id.rl_container_invite:
                startActivity(new Intent(mContext, TInviteActivity.class));
                break;
            case R.id.rl_container_coins:
                startActivity(new Intent(getActivity(), PayPointActivity.class));
                break;
            case R.id.rl_container_comment:
                startActivity(new Intent(mContext, TFeedbackActivity.class));
                break;
            case R.id.rl_container_about:
                startActivity(new Intent(mContext, TAboutMeActivity.class));

                break;
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Only events the base class accepts are handled here; the method returns true whether or
        // not the reply matched this path.
        if (super.onEventMainThread(event)) {
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/api/logins/me")) {
                // The inner data string is parsed a second time into the login model; the numeric
                // id is stored as text by appending an empty string.
                TLoginResp resp = gson.fromJson(data.getData(), TLoginResp.class);
                PreferenceManager.setSharedPreferences("id", resp.getUser().getId() + "");
                PreferenceManager.setSharedPreferences("name", resp.getUser().getName());
                PreferenceManager.setSharedPreferences("phone_number", resp.getUser().getPhone_number());
                PreferenceManager.setSharedPreferences("avatar", resp.getUser().getAvatar());
                PreferenceManager.setSharedPreferences("sex", resp.getUser().getGender());

                // The views are redrawn from the preferences just written rather than from resp,
                // so the cache and the screen always show the same values.
                tv_name.setText(PreferenceManager.getSharedPreferences("name", ""));
                Glide.with(mContext)
                        .load(PreferenceManager.getSharedPreferences("avatar", ""))
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(iv_avatar);
            }
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches the profile again each time the fragment becomes visible after being hidden.
        if (!hidden) {
            initNetData();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_frag_main_me;
    }

}
