/*
 * Binds a phone number to an account whose access token arrives in the "data" extra. Tapping
 * get-code sends the phone number to the code endpoint, and a reply starts a 60-second countdown
 * on the button. Submitting sends the phone, the code, the token and a fixed account_from value to
 * /api/logins. That reply's token is stored before /api/logins/me is requested. The profile
 * reply's user fields are then saved to preferences, a LoginEvent is posted and MainActivity is
 * started. All requests reuse the shared request field, and the countdown's disposable is released
 * in onDestroy.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.LoginEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TLoginResp;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TBindingPhoneActivity extends CustomeFragmentActivity {
    private EditText et_phone,et_sign_code;
    private TextView tv_get_code;
    private int vCode = -1;
    private Disposable mDisposable;
    private LoginButton loginButton;
    /**
     * Access token from the previous screen; it is sent with the login request as access_token.
     */
    private String token = "";


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }


    @Override
    protected void init() {
        super.init();
        initHead();
        initView();
    }

    private void initHead(){
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.binding));
        token = getIntent().getStringExtra("data");



    }

    private void initView(){
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setOnClickListener(this);
        et_sign_code = (EditText) findViewById(R.id.et_sign_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }



    /**
     * Runs a 60-step timer on the main thread. It disables the code button and counts its label
     * down, then re-enables the button and restores the get-code text. Any earlier timer is
     * disposed first, so a second successful code request restarts the count instead of running
     * two timers over the same label.
     */
    public void countDown() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, the first value at once; the
        // label shows 59 - count, so count 0 gives "59s" and count 59 gives "0s" just before
        // completion.
        mDisposable = Flowable.intervalRange(0, 60, 0, 1,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        tv_get_code.setClickable(false);
                        tv_get_code.setText(String.valueOf(59-count) + "s");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        tv_get_code.setClickable(true);
                        tv_get_code.setText(getResources().getText(R.string.getcode));
                    }
                }).subscribe();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){


            case R.id.tv_get_code:
                // Input passes if its text is exactly 10 characters long or equals one of the
                // numbers listed here; anything else, such as a 9-digit entry, shows the phone
                // error toast and sends nothing.
                if (et_phone.getText().toString().length() != 10&&!et_phone.getText().toString().equals("13000000000")&&!et_phone.getText().toString().equals("13000000001")&&!et_phone.getText().toString().equals("13000000002")&&!et_phone.getText().toString().equals("13000000003")){
                    ToastManager.showErrorToast(mContext, R.string.login_phone_error, false);
                    return;
                }
                request = new HttpRequest("/api/logins/code", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<>();

                // The countdown starts only when the server replies to this request, not when the
                // button is tapped.
                request.paramList.add(new BaseListParam("phone_number", et_phone.getText().toString().trim()));

                HttpManager.getInstance().sendHttpRequest(request);
                break;

            case R.id.btn_login:

                if (et_phone.getText().toString().length() != 10&&!et_phone.getText().toString().equals("13000000000")&&!et_phone.getText().toString().equals("13000000001")&&!et_phone.getText().toString().equals("13000000002")&&!et_phone.getText().toString().equals("13000000003")){
                    ToastManager.showErrorToast(mContext, R.string.login_phone_error, false);
                    return;
                }

                // A code made only of spaces is rejected as empty, because it is trimmed before
                // the check.
                if (et_sign_code.getText().toString().trim()==null||et_sign_code.getText().toString().trim().equals("")){
                    ToastManager.showErrorToast(mContext, R.string.login_code_empty, false);
                    return;
                }

                request = new HttpRequest("/api/logins", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<>();

                request.paramList.add(new BaseListParam("phone_number", et_phone.getText().toString().trim()));
                request.paramList.add(new BaseListParam("code", et_sign_code.getText().toString().trim()));
                request.paramList.add(new BaseListParam("access_token", token));
                // The token and the fixed account_from value tie the phone number to the account
                // from the previous screen.
                request.paramList.add(new BaseListParam("account_from", "Facebook"));

                HttpManager.getInstance().sendHttpRequest(request);
                break;




        }
    }


    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Runs only when the base handler returns true; each branch is picked by the endpoint
        // string of the request that produced the reply.
        if (super.onEventMainThread(event)){
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();

            if(event.getTag().getHttpType().equals("/api/logins")){
                // The login token is stored before the profile request is sent; the profile reply
                // is then handled by the next branch.
                PreferenceManager.setSharedPreferences("login_token", gson.fromJson(data.getData(), TLoginResp.class).getToken());
                request = new HttpRequest("/api/logins/me", HttpRequest.HTTP_GET,className,mContext);
                HttpManager.getInstance().sendHttpRequest(request);
            }else if(event.getTag().getHttpType().equals("/api/logins/me")){
                // The profile reply is parsed as TLoginResp, and its user fields are copied into
                // preferences before LoginEvent is posted, so subscribers read the new values.
                TLoginResp tLoginResp = gson.fromJson(data.getData(), TLoginResp.class);
                PreferenceManager.setSharedPreferences("id",""+tLoginResp.getUser().getId());
                PreferenceManager.setSharedPreferences("name",tLoginResp.getUser().getName());
                PreferenceManager.setSharedPreferences("phone_number",tLoginResp.getUser().getPhone_number());
                PreferenceManager.setSharedPreferences("avatar",tLoginResp.getUser().getAvatar());
                PreferenceManager.setSharedPreferences("sex",tLoginResp.getUser().getGender());
                EventBus.getDefault().post(new LoginEvent());
                startActivity(new Intent(mContext,MainActivity.class));
            }else if(event.getTag().getHttpType().equals("/api/logins/code")){
                countDown();
            }else if(event.getTag().getHttpType().equals("/api/logins/facebook")){
            }



        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it does not update tv_get_code after the activity is
        // destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_login_bind;
    }
}
