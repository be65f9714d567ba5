/*
 * Runs two login paths: a phone number that requests a verification code, and WeChat
 * authorisation. For the phone path, a text watcher toggles the next button at exactly 11
 * characters. `nextStep` validates the number and sends the code request, and a successful reply
 * opens the verification screen with the phone. For WeChat, a tap sends an auth request to the
 * WeChat app, then an EventBus `WXLoginEvent` carries back a code. That code is exchanged for an
 * access token, then for user info, then posted to the app's own login endpoint. All replies come
 * back through `onEventMainThread(HttpEvent)`, routed by the URL each request was built with. The
 * shared `request` field is overwritten at each step, and the token reply is kept in `wxTokenResp`
 * between steps.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.WXTokenResp;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.WXLoginEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.LoginResp;
import com.calvimex.takeout.model.resp.WXInfoResp;
import com.calvimex.takeout.util.DeviceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xxcpqzm.lib.share.WXShareManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends CustomeActivity {

    private EditText et_phone;
    private TextView tv_protocal;
    private ImageView iv_next;
    private ImageView iv_wechat;

    /**
     * Any new intent delivered to an existing instance closes this screen instead of reusing it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).statusBarDarkFont(false).init();
    }

    @Override
    protected void init() {
        super.init();
        initHead();
        initView();
    }

    private void initHead() {
        setHeaderBackgroundColor(R.color.transparent);
        setMoreText("取消");
        setMoreTextColor(R.color.login_more);
    }

    private void initView() {
        iv_next=findViewById(R.id.iv_next);
        tv_protocal=findViewById(R.id.tv_protocal);
        iv_wechat=findViewById(R.id.iv_wechat);
        tv_protocal.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        et_phone=findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input hides the next button area and shows the other-login options
                // instead.
                if(s.toString().length()==0){
                    findViewById(R.id.rl_container_next).setVisibility(View.GONE);
                    findViewById(R.id.ll_container_other).setVisibility(View.VISIBLE);
                }
                else if(s.toString().length()==11){
                    findViewById(R.id.rl_container_next).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_container_other).setVisibility(View.GONE);
                    iv_next.setEnabled(true);
                    iv_next.setImageResource(R.drawable.ic_login_next);
                }
                else{
                    findViewById(R.id.rl_container_next).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_container_other).setVisibility(View.GONE);
                    iv_next.setEnabled(false);
                    iv_next.setImageResource(R.drawable.ic_login_next_unconfirm);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opens the soft keyboard as soon as the screen is built so the phone field can be typed
        // into directly.
        KeyboardUtils.showSoftInput(this);
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The header's extra text view acts as a cancel button and simply closes the screen.
            case R.id.tv_more:
                finish();
                break;
            case R.id.iv_next:
                nextStep();
                break;
            case R.id.tv_protocal:
                startActivity(new Intent(mContext, ProtocalActivity.class));
                break;
            case R.id.iv_wechat:
                // Without the WeChat app installed, a toast is shown and no auth request is sent.
                if(!WXShareManager.getInstance().getApi().isWXAppInstalled()){
                    ToastManager.showNormalToast(mContext,"您还未安装微信客户端",false);
                    return;
                }
                // The WeChat app answers this request elsewhere; the resulting code arrives later
                // as a `WXLoginEvent`.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "com.yf.yj.wxlogin";
                WXShareManager.getInstance().getApi().sendReq(req);
                break;
        }
    }

    private void nextStep() {
        // Rejects input that `RegexUtils.isMobileExact` does not accept, even when it is 11
        // characters long.
        if(!RegexUtils.isMobileExact(et_phone.getText().toString())){
            ToastManager.showErrorToast(mContext,"请输入正确的手机号",false);
            return;
        }
        request=new HttpRequest("/api/logins/code",HttpRequest.HTTP_GET,className,mContext);
        request.paramList=new ArrayList<>();
        request.paramList.add(new BaseListParam("phone",et_phone.getText().toString()));
        HttpManager.getInstance().sendHttpRequest(request);
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // WeChat replies are raw strings, not the app's usual response envelope, so they are
        // parsed here before the base handler is consulted.
        if(event.getTag().getHttpType().equals("https://api.weixin.qq.com/sns/oauth2/access_token")){
            wxTokenResp=new Gson().fromJson(event.getRawString(), WXTokenResp.class);
            // A missing reply or a reply without an access token stops the chain with a
            // network-error toast.
            if(wxTokenResp==null||wxTokenResp.getAccess_token()==null){
                ToastManager.showErrorToast(mContext,R.string.net_error,false);
                return true;
            }
            // Step two: uses the token and openid from step one to ask for the user's profile,
            // again as a raw string.
            request=new HttpRequest("https://api.weixin.qq.com/sns/userinfo",HttpRequest.HTTP_GET,className,mContext);
            request.getTag().setRawString(true);
            request.paramList=new ArrayList<>();
            request.paramList.add(new BaseListParam("access_token",wxTokenResp.getAccess_token()));
            request.paramList.add(new BaseListParam("openid",wxTokenResp.getOpenid()));
            HttpManager.getInstance().sendHttpRequest(request);
            return true;
        }
        if(event.getTag().getHttpType().equals("https://api.weixin.qq.com/sns/userinfo")){
            WXInfoResp infoResp=new Gson().fromJson(event.getRawString(),WXInfoResp.class);
            if(infoResp==null||infoResp.getOpenid()==null){
                ToastManager.showErrorToast(mContext,R.string.net_error,false);
                return true;
            }
            // Step three: forwards the WeChat profile to the app's own server to log in.
            request=new HttpRequest("/user/wechatLogin",HttpRequest.HTTP_POST,className,mContext);
            request.paramList=new ArrayList<>();
            request.paramList.add(new BaseListParam("unionid",infoResp.getUnionid()));
            request.paramList.add(new BaseListParam("openid",infoResp.getOpenid()));
            request.paramList.add(new BaseListParam("nickname",infoResp.getNickname()));
            // Concatenating with an empty string turns the values into text; a null city would be
            // sent as "null".
            request.paramList.add(new BaseListParam("sex",""+infoResp.getSex()));
            request.paramList.add(new BaseListParam("avatar",infoResp.getHeadimgurl()));
            request.paramList.add(new BaseListParam("city",""+infoResp.getCity()));
            request.paramList.add(new BaseListParam("channel", "CUSTOME"));
            request.paramList.add(new BaseListParam("subChannel", "CUSTOME"));
            request.paramList.add(new BaseListParam("deviceCode", DeviceUtils.getUUID(mContext)));
            HttpManager.getInstance().sendHttpRequest(request);
            return true;
        }
        // The app's own endpoints are handled only when the base handler accepts the event; the
        // method returns true on every path.
        if(super.onEventMainThread(event)){
            BaseHttpResp resp=event.getData();
            Gson gson=new Gson();
            // The code request succeeded, so the verification screen takes over with the same
            // phone number.
            if(event.getTag().getHttpType().equals("/api/logins/code")){
                Intent intent=new Intent(mContext,LoginVcodeVertifyActivity.class);
                intent.putExtra("phone",et_phone.getText().toString());
                startActivity(intent);
            }
            else if(event.getTag().getHttpType().equals("/user/wechatLogin")){
                // Saves the three credentials from the login reply to preferences before closing.
                LoginResp loginResp=gson.fromJson(resp.getData(),LoginResp.class);
                PreferenceManager.setSharedPreferences("accid",loginResp.getAccid());
                PreferenceManager.setSharedPreferences("im_token",loginResp.getImToken());
                PreferenceManager.setSharedPreferences("login_token",loginResp.getToken());
                finish();
            }

        }

        return true;
    }

    /**
     * Set when the access-token reply arrives and read when the user-info request is built,
     * linking steps one and two.
     */
    private WXTokenResp wxTokenResp;

    /**
     * Delivered on the main thread by EventBus; this starts the WeChat chain by exchanging the
     * auth code for an access token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXLoginEvent event) {
        Log.i("custome","onEventMainThread WXLoginEvent");
        request=new HttpRequest("https://api.weixin.qq.com/sns/oauth2/access_token",HttpRequest.HTTP_GET,className,mContext);
        // Marks the request so its reply is delivered unparsed through `getRawString`, which the
        // token handler relies on.
        request.getTag().setRawString(true);
        request.paramList=new ArrayList<>();
        request.paramList.add(new BaseListParam("appid",WXShareManager.APP_ID));
        request.paramList.add(new BaseListParam("secret",WXShareManager.SECRET));
        request.paramList.add(new BaseListParam("code",event.getCode()));
        request.paramList.add(new BaseListParam("grant_type","authorization_code"));
        HttpManager.getInstance().sendHttpRequest(request);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }
}
