/* Stand-in for the AndroidUtilCode library (com.blankj.utilcode): only the members this app calls. */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    /** Opens the soft keyboard for the focused view, or toggles it on when nothing has focus yet. */
    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
