/*
 * Shows a payment success or failure screen, chosen by the boolean "isSuccess" extra that
 * startPayResultActivity puts on the intent. onCreate binds the views with ButterKnife. init then
 * sets the header, makes the back button finish the screen, and switches the icon, text and title
 * to match the outcome.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;

public class PayResultActivity extends CustomeActivity {

    @BindView(R.id.tv_pay_result)
    TextView tvPayResult;
    @BindView(R.id.iv_pay_result)
    ImageView ivPayResult;
    @BindView(R.id.tv_pay_result_mes)
    TextView tvPayResultMes;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    /**
     * Launching through this method keeps the extra key the same as the one init reads.
     */
    public static void startPayResultActivity(Context context, boolean isSuccess) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra defaults to true, which shows the success screen.
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", true);
        if (isSuccess) {
            ivPayResult.setImageResource(R.drawable.ic_pay_success);
            tvPayResult.setText(R.string.pay_result_success);
            // The extra message view is hidden on success and left visible on failure.
            tvPayResultMes.setVisibility(View.GONE);
        } else {
            ivPayResult.setImageResource(R.drawable.ic_pay_error);
            tvPayResult.setText(R.string.pay_result_error);
            // Replaces the success title that initHeader set just before, so initHeader has to run
            // first.
            setTitle(getResources().getString(R.string.failed));
        }
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.success));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields from this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_pay_success;
    }
}
