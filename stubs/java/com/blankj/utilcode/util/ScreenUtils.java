/* Stand-in for the AndroidUtilCode library (com.blankj.utilcode): only the members this app calls. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    /** The display's full height in pixels. Needs Utils.init. */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }
}
