package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;

/**
 * Edits the signature passed in the "data" extra (MeInfoActivity).
 * The header's save text returns RESULT_OK with the result in the "data" extra; back leaves
 * without a result.
 */
public class EditSignActivity extends CustomeActivity {

    private EditText et_content;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        initView();
    }

    private void initHeader() {
        setBackEnable();
        setTitle("个性签名");
        setMoreText("保存");
        setLineVisiable(View.VISIBLE);
    }

    private void initView() {
        et_content = findViewById(R.id.et_content);
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            et_content.setText(data);
            et_content.setSelection(et_content.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_more) {
            String data = et_content.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_sign;
    }
}
