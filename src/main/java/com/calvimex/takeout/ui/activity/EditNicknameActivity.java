package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.manager.ToastManager;

/**
 * Edits the nickname passed in the "data" extra (MeInfoActivity).
 * The header's save text returns RESULT_OK with the result in the "data" extra; back leaves
 * without a result. EditHeightActivity and EditSignActivity change only the layout, the title
 * and the value returned.
 */
public class EditNicknameActivity extends CustomeActivity {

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
        setTitle(headerTitle());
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
            String data = resultValue(et_content.getText().toString());
            if (data == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    protected String headerTitle() {
        return "昵称";
    }

    /** The value to return for the typed text, or null (after a toast) when it cannot be saved. */
    protected String resultValue(String text) {
        String data = text.trim();
        if (data.equals("")) {
            ToastManager.showNormalToast(mContext, "昵称不能为空", false);
            return null;
        }
        return data;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_nickname;
    }
}
