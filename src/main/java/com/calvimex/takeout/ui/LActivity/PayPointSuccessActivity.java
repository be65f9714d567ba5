/*
 * Confirms a finished points top-up: it shows the success layout under the top-up title with a
 * back arrow, and its commit button closes the screen.
 */
package com.calvimex.takeout.ui.LActivity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvimex.takeout.R;

public class PayPointSuccessActivity extends RxCompatActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_pay_point_success;
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getString(R.string.point_topup));
        setLineVisiable(View.VISIBLE);
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind attaches the @OnClick handler; without it the commit button would do
        // nothing.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.view_btn_commit)
    public void onViewClicked() {
        finish();

    }
}
