/*
 * Static screen that shows the invite rules layout with a back arrow and title. init calls super
 * and then sets up the header, and the immersion bar is padded against the header view.
 */
package com.calvimex.takeout.ui.activity;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;

public class TInviteRuleActivity extends CustomeActivity {


    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_invite_rule;
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.invite_rules));
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }
}
