/*
 * Signs a user in by phone number plus SMS code, or through Facebook, and then loads the profile
 * into shared preferences. Tapping get-code posts the phone number to the code endpoint, and only
 * that request's reply starts a 60-second countdown on the button. Tapping login posts the phone
 * number and code. A phone login, or a Facebook login whose reply parses, saves login_token and
 * requests /api/logins/me. That reply stores the profile, posts LoginEvent, also posts
 * UserStepEvent when user_extend is 0, and closes the screen. Facebook results reach the SDK
 * through onActivityResult.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.DevicesManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.LoginEvent;
import com.calvimex.takeout.model.event.UserStepEvent;
import com.calvimex.takeout.model.newmodel.LoginMeModel;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TLoginResp;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TLoginActivity extends CustomeFragmentActivity {

    private EditText et_phone;
    private EditText et_sign_code;
    private TextView tv_get_code;

    /**
     * Holds the running countdown subscription so a new countdown or onDestroy can dispose of it.
     */
    private Disposable mDisposable;
    private int vCode = -1;
    private LoginButton loginButton;
    /**
     * Created in initView and fed in onActivityResult; it must exist before any Facebook login
     * result comes back.
     */
    private CallbackManager callbackManager;
    /**
     * Filled on Facebook success and passed to the phone-binding screen when the backend reply
     * parses to null.
     */
    private String token ="";

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_login;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarView(findViewById(R.id.top_view)).init();
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    private void initView() {
        // Created first because registerCallback below needs it.
        callbackManager = CallbackManager.Factory.create();

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setOnClickListener(this);
        findViewById(R.id.ll_protocal).setOnClickListener(this);
        et_sign_code = (EditText) findViewById(R.id.et_sign_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList("public_profile"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("facebook", "success");

                Log.i("facebook","loginResult is "+loginResult.getAccessToken().getUserId());
                token = loginResult.getAccessToken().getUserId();

                // Shares the Facebook access token through MainActivity's static field.
                MainActivity.accessToken = loginResult.getAccessToken();
                // The reply is handled in the /api/logins/facebook branch of onEventMainThread.
                request = new HttpRequest("/api/logins/facebook",HttpRequest.HTTP_POST,className,mContext);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("access_token",loginResult.getAccessToken().getUserId()));
                HttpManager.getInstance().sendHttpRequest(request);
            }

            @Override
            public void onCancel() {
                Log.i("facebook", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i("facebook", "onError");
            }
        });
    }

    /**
     * Sends an asynchronous Graph me-request for the given token, asking only for the fields set
     * below. The callback parses values only when a JSON object comes back.
     */
    public void getLoginInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    // 获取用户信息
                    String id = object.optString("id");
                    String name = object.optString("name");
                    String gender = object.optString("gender");
                    String email = object.optString("email");
                    String avatar = object.optJSONObject("picture").optJSONObject("data").optString("url");
                    String locale = object.optString("locale");
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields",
                "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void countDown() {
        // An earlier countdown is disposed first, so two timers never write the button label at
        // once.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // Emits 0 through 59, one value per second, with the first value emitted at once; ticks
        // are delivered on the main thread so they can touch views.
        mDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tv_get_code.setClickable(false);
                        // Tick 0 shows "59s" and tick 59 shows "0s"; the button stays unclickable
                        // for the whole run.
                        tv_get_code.setText(String.valueOf(59 - aLong) + "s");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after the last tick, about 59 seconds after the start, and restores
                        // the button and its get-code label.
                        tv_get_code.setClickable(true);
                        tv_get_code.setText(getResources().getText(R.string.getcode));
                    }
                })
                .subscribe();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_login:
                // Accepts any input of exactly 10 characters, plus the four listed 11-character
                // strings; anything else shows an error toast and sends nothing.
                if (et_phone.getText().toString().length() != 10 &&
                        !et_phone.getText().toString().equals("13000000000") &&
                        !et_phone.getText().toString().equals("13000000001") &&
                        !et_phone.getText().toString().equals("13000000002") &&
                        !et_phone.getText().toString().equals("13000000003")
                        ) {
                    ToastManager.showErrorToast(mContext, R.string.login_phone_error, false);
                    return;
                }
                // The code is trimmed, so whitespace-only input counts as empty.
                if (et_sign_code.getText().toString().trim() == null || et_sign_code.getText().toString().trim().equals("")) {
                    ToastManager.showErrorToast(mContext, R.string.login_code_empty, false);
                    return;
                }
                // The reply is handled in onEventMainThread, which stores the token and then
                // fetches /api/logins/me.
                request = new HttpRequest("/api/logins", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<BaseListParam>();
                request.paramList.add(new BaseListParam("phone_number", et_phone.getText().toString().trim()));
                request.paramList.add(new BaseListParam("code", et_sign_code.getText().toString().trim()));
                HttpManager.getInstance().sendHttpRequest(request);
                break;
            case R.id.tv_get_code:
                // Uses the same phone rule as the login button.
                if (et_phone.getText().toString().length() != 10 &&
                        !et_phone.getText().toString().equals("13000000000") &&
                        !et_phone.getText().toString().equals("13000000001") &&
                        !et_phone.getText().toString().equals("13000000002") &&
                        !et_phone.getText().toString().equals("13000000003")
                        ) {
                    ToastManager.showErrorToast(mContext, R.string.login_phone_error, false);
                    return;
                }
                // The countdown is not started on tap; it starts only when this request's reply
                // reaches the event handler.
                request = new HttpRequest("/api/logins/code", HttpRequest.HTTP_POST, className, mContext);
                request.paramList = new ArrayList<BaseListParam>();
                request.paramList.add(new BaseListParam("phone_number", et_phone.getText().toString().trim()));
                HttpManager.getInstance().sendHttpRequest(request);
                break;
            case R.id.ll_protocal:
                startActivity(new Intent(mContext,TRegisterProtocal.class));
                break;
            default:
                break;
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // The base class decides whether the event is processed; every event returns true.
        if (super.onEventMainThread(event)) {
            BaseHttpResp resp = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/api/logins")) {
                // The parsed token is saved before /api/logins/me is requested, and the device is
                // then registered with its device name and Firebase instance token.
                TLoginResp res = gson.fromJson(resp.getData(), TLoginResp.class);
                String token = res.getToken();
                PreferenceManager.setSharedPreferences("login_token", token);
                request = new HttpRequest("/api/logins/me", HttpRequest.HTTP_GET, className, mContext);
                HttpManager.getInstance().sendHttpRequest(request);
                DevicesManager.registerDevices(Build.DEVICE, FirebaseInstanceId.getInstance().getToken());

            } else if (event.getTag().getHttpType().equals("/api/logins/me")) {
                LoginMeModel loginMeModel  = gson.fromJson(resp.getData(),LoginMeModel.class);
                // The numeric id is stored as a string by concatenation; the name, phone, avatar
                // and gender are stored as returned.
                PreferenceManager.setSharedPreferences("id",loginMeModel.getUser().getId()+"");
                PreferenceManager.setSharedPreferences("name",loginMeModel.getUser().getName());
                PreferenceManager.setSharedPreferences("phone_number",loginMeModel.getUser().getPhone_number());
                PreferenceManager.setSharedPreferences("avatar",loginMeModel.getUser().getAvatar());
                PreferenceManager.setSharedPreferences("sex",loginMeModel.getUser().getGender());

                EventBus.getDefault().post(new LoginEvent());
                // A user_extend of 0 also posts UserStepEvent after LoginEvent; the screen closes
                // in either case.
                if(loginMeModel.getUser().getUser_extend() == 0){
                    EventBus.getDefault().post(new UserStepEvent());
                }
                finish();
            } else if (event.getTag().getHttpType().equals("/api/logins/code")) {
                // Starts the resend countdown only after the code request has succeeded.
                countDown();
            }  else if (event.getTag().getHttpType().equals("/api/logins/facebook")) {
                TLoginResp loginResp = gson.fromJson(resp.getData(), TLoginResp.class);
                // A non-null reply logs in the same way as the phone path. If parsing gives null,
                // TBindingPhoneActivity opens with the Facebook user id under "data", and this
                // screen stays open.
                if(loginResp !=null){
                    PreferenceManager.setSharedPreferences("login_token", loginResp.getToken());
                    request = new HttpRequest("/api/logins/me", HttpRequest.HTTP_GET, className, mContext);
                    HttpManager.getInstance().sendHttpRequest(request);
                }else{
                    Intent i =new Intent(mContext,TBindingPhoneActivity.class);
                    i.putExtra("data",token);
                    startActivity(i);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch the views once the activity is
        // destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handing the result to the Facebook SDK is how the LoginButton callback receives
        // onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
