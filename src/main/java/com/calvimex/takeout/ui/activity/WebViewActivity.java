/*
 * Opens a banner's link in a WebView with JavaScript enabled and uses the banner's title as the
 * header. The banner comes from the parcelable extra "data".
 */
package com.calvimex.takeout.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.model.resp.BannerResp;

public class WebViewActivity extends CustomeFragmentActivity {
    private BannerResp.BannerListBean bean;
    private WebView wb_view;
    private WebViewClient client;

    @Override
    protected void init() {
        super.init();
        // bean must be read before initHeader and initView, which both dereference it.
        bean = getIntent().getParcelableExtra("data");
        initHeader();
        initView();

    }

    private void initView() {
        wb_view = (WebView) findViewById(R.id.wb_view);
        wb_view.getSettings().setJavaScriptEnabled(true);

        wb_view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returns the default result, so the WebView loads each link itself instead of
                // handing it to another app.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        wb_view.setWebChromeClient(new WebChromeClient(){

        });


        wb_view.loadUrl(bean.getLink());

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //在BaseActivity里初始化
        mImmersionBar.
                titleBar(R.id.header)
                .init();
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(bean.getTitile());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }
}
