/*
 * Shows the activity_protocal layout under a header with a back button, a back icon and a fixed
 * title. The header is marked as the immersion bar's title bar, so it sits clear of the status
 * bar.
 */
package com.calvimex.takeout.ui.activity;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;

public class ProtocalActivity extends CustomeActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_protocal;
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
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle("亦见用户协议");
    }
}
