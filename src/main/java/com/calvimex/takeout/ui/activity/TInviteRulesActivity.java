/*
 * Declares an activity on the fragment-activity base whose only override returns 0 as its layout
 * id.
 */
package com.calvimex.takeout.ui.activity;

import com.calvimex.takeout.base.CustomeFragmentActivity;

public class TInviteRulesActivity extends CustomeFragmentActivity {


    @Override
    protected int setLayoutId() {
        return 0;
    }
}
