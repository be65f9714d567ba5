/*
 * Lets the user enter the four-digit code sent to the phone number passed in the intent. The same
 * screen can request a new code and then sign in. A 60-second countdown hides the resend link
 * until it ends, and a resend reply restarts it; mDisposable holds the running countdown so that a
 * restart or onDestroy can stop it. The login reply either opens LoginInfoActivity with the new
 * token or stores the credentials and returns to LoginActivity.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.LoginResp;
import com.calvimex.takeout.util.DeviceUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LoginVcodeVertifyActivity extends CustomeActivity {

    private TextView tv_phone_hint;

    private TextView tv_count_down;

    private TextView tv_resend;

    private EditText et_vcode;

    private ImageView iv_next;

    private ImageView iv_back;

    /**
     * Phone number from the launching intent; it is used in the hint, the resend request and the
     * login request.
     */
    private String phone = "";

    private SpannableString hint = null;

    /**
     * Running countdown subscription; it is replaced by each countDown call and disposed in
     * onDestroy.
     */
    private Disposable mDisposable;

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
        super.init();
        initHead();
        initData();
        initView();
    }

    private void initHead() {
        setHeaderBackgroundColor(R.color.transparent);
        setBackEnable();
    }

    private void initData() {
        phone = getIntent().getStringExtra("phone");
        hint = new SpannableString("输入+86"+phone+"收到的4位验证码");
        // The highlighted span is 2 to 16. With the two leading characters skipped, that covers
        // "+86" (3 characters) and an 11-digit phone number.
        hint.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_main)), 2, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_phone_hint = findViewById(R.id.tv_phone_hint);
        tv_phone_hint.setText(hint);

        tv_count_down = findViewById(R.id.tv_count_down);

        tv_resend = findViewById(R.id.tv_resend);
        tv_resend.setOnClickListener(this);

        iv_next = findViewById(R.id.iv_next);
        iv_next.setOnClickListener(this);
        // Stays disabled until the code field holds exactly four characters.
        iv_next.setEnabled(false);

        et_vcode = findViewById(R.id.et_vcode);
        et_vcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer or more than four characters disable the button and restore the grey icon.
                if (s.toString().length() == 4) {
                    iv_next.setEnabled(true);
                    iv_next.setImageResource(R.drawable.ic_login_next);
                } else {
                    iv_next.setEnabled(false);
                    iv_next.setImageResource(R.drawable.ic_login_next_unconfirm);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starting the countdown on open keeps the resend link hidden for the first 60 seconds.
        countDown();
        KeyboardUtils.showSoftInput(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                nextStep();
                break;
            case R.id.tv_resend:
                resend();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void resend() {
        // GET with the phone number. The countdown restarts only when the reply arrives, not when
        // the request is sent.
        request = new HttpRequest("/api/logins/code", HttpRequest.HTTP_GET, className, mContext);
        request.paramList = new ArrayList<BaseListParam>();
        request.paramList.add(new BaseListParam("phone", phone));
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void nextStep() {
        // Sends the phone, the typed code, fixed "CUSTOME" channel values and a device identifier
        // from DeviceUtils.
        request = new HttpRequest("/api/logins", HttpRequest.HTTP_POST, className, mContext);
        request.paramList = new ArrayList<BaseListParam>();
        request.paramList.add(new BaseListParam("phone", phone));
        request.paramList.add(new BaseListParam("verifyCode", et_vcode.getText().toString()));
        request.paramList.add(new BaseListParam("channel", "CUSTOME"));
        request.paramList.add(new BaseListParam("subChannel", "CUSTOME"));
        request.paramList.add(new BaseListParam("deviceCode", DeviceUtils.getUUID(mContext)));
        HttpManager.getInstance().sendHttpRequest(request);
    }

    /**
     * Emits 0 to 59 immediately and then once per second, so the label runs from 59 s down to 0 s.
     * Completion then swaps the label for the resend button. A new call disposes the running
     * subscription it replaces, e.g. when two resend replies arrive.
     */
    public void countDown() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tv_count_down.setVisibility(View.VISIBLE);
                        tv_resend.setVisibility(View.GONE);
                        tv_count_down.setText(String.valueOf(59 - aLong) + " 秒");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        tv_count_down.setVisibility(View.GONE);
                        tv_resend.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe();
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)) {
            BaseHttpResp baseHttpResp = event.getData();
            Gson gson = new Gson();
            // A code reply restarts the 60-second wait before the next resend.
            if (event.getTag().getHttpType().equals("/api/logins/code")) {
                countDown();
            } else if (event.getTag().getHttpType().equals("/api/logins")) {
                LoginResp loginResp = gson.fromJson(baseHttpResp.getData(), LoginResp.class);
                // A state of 0 means the profile still needs filling in, so the token is passed to
                // LoginInfoActivity. A state of 1 stores the credentials directly and closes the login
                // screens. Any other value does nothing.
                if (loginResp.getInfoState() == 0) {
                    Intent intent = new Intent(mContext, LoginInfoActivity.class);
                    intent.putExtra("token", loginResp.getToken());
                    startActivity(intent);
                } else if (loginResp.getInfoState() == 1) {
                    PreferenceManager.setSharedPreferences("accid",loginResp.getAccid());
                    PreferenceManager.setSharedPreferences("im_token",loginResp.getImToken());
                    PreferenceManager.setSharedPreferences("login_token",loginResp.getToken());
                    startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval so it no longer updates this activity's views after it is
        // destroyed.
        if (mDisposable != null) {
            Log.i("custome", "onDestroy");
            mDisposable.dispose();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_vcode_vertify;
    }
}
