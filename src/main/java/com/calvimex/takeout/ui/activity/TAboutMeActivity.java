/*
 * Shows an about page whose content comes entirely from its layout; init only sets up the header
 * with a back button, the about title and a visible header line.
 */
package com.calvimex.takeout.ui.activity;

import android.view.View;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;

public class TAboutMeActivity extends CustomeFragmentActivity {

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Registers the header view as the title bar, so the immersive status bar does not overlap
        // it.
        mImmersionBar.titleBar(R.id.header).init();
    }


    @Override
    protected void init() {
        super.init();
        initHeader();
    }


    private void initHeader(){
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.me_about));
        setLineVisiable(View.VISIBLE);
    }



    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_about_me;
    }
}
