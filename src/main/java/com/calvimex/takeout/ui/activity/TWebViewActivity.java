/*
 * Shows a web page in a WebView with JavaScript enabled. The address comes from the ArticleEntity
 * in the "data" extra or, when that is absent, from the "url" string extra, and the title is set
 * only from the ArticleEntity.
 */
package com.calvimex.takeout.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.model.entity.ArticleEntity;

public class TWebViewActivity extends CustomeFragmentActivity {
    private ArticleEntity data;
    private String normalUrl;
    private WebView wb_view;
    private WebViewClient client;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init() {
        super.init();
        // Both extras are read before initHeader and initView, because both of those methods
        // depend on them.
        data = getIntent().getParcelableExtra("data");
        normalUrl = getIntent().getStringExtra("url");
        initHeader();
        initView();
    }

    private void initView() {
        wb_view= (WebView) findViewById(R.id.wb_view);
        wb_view.getSettings().setJavaScriptEnabled(true);

        // Installing a WebViewClient keeps link navigation inside this WebView; the override only
        // defers to the default behaviour.
        wb_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wb_view.setWebChromeClient(new WebChromeClient() {
        });

        if (data!=null){
            wb_view.loadUrl(data.getUrl());
        }else if (normalUrl!=null){
            wb_view.loadUrl(normalUrl);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        // With only a url extra, the header title is left unset.
        if (data!=null){
            setTitle(data.getTitle());
        }

    }
}
