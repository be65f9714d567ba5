/*
 * Shows the user's own invite code fetched from the server, lets them copy it to the clipboard,
 * and submits a code another user gave them. init sets the header, sends a GET to /api/promo_code,
 * then binds the views. The submit is a POST to the same path, so the reply handler tells the two
 * apart by request type: it treats type 0 as the fetch, and the submit sets type 1. A successful
 * submit shows a toast and closes the screen. The rules link opens TInviteRuleActivity.
 */
package com.calvimex.takeout.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.CodeResp;

import java.util.ArrayList;

public class TInviteActivity extends CustomeFragmentActivity {

    private TextView tv_code;
    private Button btn_copy;
    private EditText et_code;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_invite;
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        initData();
        initView();
    }

    private void initData() {
        // This GET has no parameters; its reply goes to onEventMainThread, where the path plus
        // type 0 check matches it and fills tv_code.
        request = new HttpRequest("/api/promo_code", HttpRequest.HTTP_GET, className, mContext);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void initView() {
        findViewById(R.id.tv_rules).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
        tv_code = (TextView) findViewById(R.id.tv_code);
        btn_copy = (Button) findViewById(R.id.btn_copy);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.invite_gift));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rules:
                startActivity(new Intent(mContext, TInviteRuleActivity.class));
                break;
            case R.id.btn_commit:
                // Only an exactly empty string is rejected; input is not trimmed here, so
                // whitespace-only text is sent as the code.
                if (et_code.getText().toString().equals("")) {
                    ToastManager.showNormalToast(mContext, R.string.code_empty, false);
                    return;
                }
                request = new HttpRequest("/api/promo_code", HttpRequest.HTTP_POST, className, mContext);
                // Type 1 keeps the reply handler from parsing this submit's response as a code
                // fetch, since both requests share one path.
                request.setType(1);
                request.paramList = new ArrayList<BaseListParam>();
                request.paramList.add(new BaseListParam("promo_code", et_code.getText().toString()));
                HttpManager.getInstance().sendHttpRequest(request);
                break;
            case R.id.btn_copy:
                // Copies whatever tv_code currently shows, so before the fetch reply arrives it
                // copies the layout's initial text.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
//创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                ClipData clipData = ClipData.newPlainText("Label", tv_code.getText().toString());
//把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(clipData);
                ToastManager.showNormalToast(mContext, R.string.copy_success, false);
                break;
            default:
                break;
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Only events the base class accepts are processed; the method returns true for every
        // event.
        if (super.onEventMainThread(event)) {
            BaseHttpResp resp = event.getData();
            Gson gson = new Gson();
            // Type 0 on this path is the fetch: the reply's data JSON is parsed as CodeResp and
            // its invite code is shown.
            if (event.getTag().getHttpType().equals("/api/promo_code") && event.getTag().getType() == 0) {
                CodeResp res = gson.fromJson(resp.getData(), CodeResp.class);
                tv_code.setText(res.getInvit_code());
            } else if (event.getTag().getHttpType().equals("/api/promo_code")) {
                ToastManager.showNormalToast(mContext, R.string.invite_success, false);
                finish();
            }
        }
        return true;
    }
}
