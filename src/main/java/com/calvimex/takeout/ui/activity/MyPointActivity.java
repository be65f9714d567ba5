/*
 * Shows the user's points and a circular avatar. init sends a GET for the current login, and the
 * reply handler then fills the points text and loads the avatar from the stored preference rather
 * than from the reply.
 */
package com.calvimex.takeout.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TLoginResp;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyPointActivity extends CustomeActivity {

    private ImageView iv_avatar;
    private TextView tv_jifen;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_my_point;
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        initView();
        // initView runs before initData so the views exist when the reply handler fills them.
        initData();
    }

    private void initData() {
        request = new HttpRequest("/api/logins/me", HttpRequest.HTTP_GET, className, mContext);
        // The send result is ignored, so nothing on screen changes if the request is not sent.
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void initView() {
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.me_jifeng));
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if(super.onEventMainThread(event))
        {
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/api/logins/me")) {
                    // The reply body is parsed as TLoginResp, and only its user's points are
                    // displayed.
                    TLoginResp resp = gson.fromJson(data.getData(), TLoginResp.class);
                    tv_jifen.setText(resp.getUser().getPoints() + "");
                    // The avatar URL comes from the "avatar" shared preference with an empty
                    // default and is cropped to a circle.
                    Glide.with(mContext).load(PreferenceManager.getSharedPreferences("avatar", ""))
                            .bitmapTransform(new CropCircleTransformation(mContext)).into(iv_avatar);

            }
        }
        // Returns true for every event.
        return true;
    }
}
