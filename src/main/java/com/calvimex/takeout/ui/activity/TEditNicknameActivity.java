/*
 * Edits the user's nickname. The current name, taken from the "data" extra, is prefilled with the
 * cursor after its last character. The header's more text submits the trimmed input to
 * /api/user/name. The reply's user object then overwrites the stored profile preferences, a
 * TInfoChangeEvent is posted, a success toast is shown and the screen closes.
 */
package com.calvimex.takeout.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.TInfoChangeEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TLoginResp;
import com.calvimex.takeout.view.widget.ClearEditText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TEditNicknameActivity extends CustomeActivity {


    private ClearEditText et_content;
    private String nickName;

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).titleBar(R.id.header).init();
    }


    @Override
    protected void init() {
        super.init();
        // intData must come before initView, because initView reads nickName.
        intData();
        initHeader();
        initView();
    }

    private void intData(){
        // The "data" extra must hold the current nickname, because initView calls length() on it
        // to place the cursor.
        nickName = getIntent().getStringExtra("data");
    }

    private void initView(){
        et_content = (ClearEditText) findViewById(R.id.et_content);
        et_content.setText(nickName);
        et_content.setSelection(nickName.length());

    }

    @SuppressLint("ResourceAsColor")
    private void initHeader(){
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(mContext.getResources().getString(R.string.nickname_setting));
        setMoreText(mContext.getResources().getString(R.string.setting_submit));
        setLineVisiable(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                request = new HttpRequest("/api/user/name", HttpRequest.HTTP_POST,className,mContext);
                request.paramList = new ArrayList<>();
                request.paramList.add(new BaseListParam("name", et_content.getText().toString().trim() ));
                HttpManager.getInstance().sendHttpRequest(request);
                break;
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)){
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();

            // The reply carries the updated user; all five preference entries are rewritten from
            // it. TInfoChangeEvent is posted before the toast and finish, so listeners see the new
            // values.
            if(event.getTag().getHttpType().equals("/api/user/name")){
                TLoginResp tLoginResp = gson.fromJson(data.getData(), TLoginResp.class);
                PreferenceManager.setSharedPreferences("id",""+tLoginResp.getUser().getId());
                PreferenceManager.setSharedPreferences("name",tLoginResp.getUser().getName());
                PreferenceManager.setSharedPreferences("phone_number",tLoginResp.getUser().getPhone_number());
                PreferenceManager.setSharedPreferences("avatar",tLoginResp.getUser().getAvatar());
                PreferenceManager.setSharedPreferences("sex",tLoginResp.getUser().getGender());
                EventBus.getDefault().post(new TInfoChangeEvent());

                ToastManager.showSuccessToast(mContext, R.string.setting_change_success, false);
                finish();
            }



        }

        return true;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_nickname;
    }
}
