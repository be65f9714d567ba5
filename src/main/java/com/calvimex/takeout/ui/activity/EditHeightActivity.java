package com.calvimex.takeout.ui.activity;

import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.ToastManager;

/**
 * Edits the height in cm passed in the "data" extra (MeInfoActivity).
 * The header's save text returns RESULT_OK with the result in the "data" extra; back leaves
 * without a result.
 */
public class EditHeightActivity extends EditNicknameActivity {

    @Override
    protected String headerTitle() {
        return "身高";
    }

    @Override
    protected String resultValue(String text) {
        // Digits only: the caller parses the value and appends "cm".
        String data = text.replaceAll("[^0-9]", "");
        if (data.equals("")) {
            ToastManager.showNormalToast(mContext, "请输入身高", false);
            return null;
        }
        return data;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_height;
    }
}
