/*
 * Shows the registration agreement: a header with a back button and the protocal title above a
 * WebView that displays a local HTML page.
 */
package com.calvimex.takeout.ui.activity;

import android.webkit.WebView;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;

public class TRegisterProtocal extends CustomeActivity {
    private WebView webView;

    @Override
    protected int setLayoutId() {
       return R.layout.t_activity_register_protocal;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        initView();
    }

    private void initView() {
        webView=(WebView)findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/register.html");
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.protocal));
    }
}
