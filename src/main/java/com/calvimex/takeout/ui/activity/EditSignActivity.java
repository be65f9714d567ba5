package com.calvimex.takeout.ui.activity;

import com.calvimex.takeout.R;

/**
 * Edits the signature passed in the "data" extra (MeInfoActivity).
 * The header's save text returns RESULT_OK with the result in the "data" extra; back leaves
 * without a result.
 */
public class EditSignActivity extends EditNicknameActivity {

    @Override
    protected String headerTitle() {
        return "个性签名";
    }

    @Override
    protected String resultValue(String text) {
        return text.trim();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_sign;
    }
}
