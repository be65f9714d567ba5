package com.calvimex.takeout.util;

import android.content.Context;

public class DimensUtils {

    /**
     * Rounded to the nearest pixel: 10dp at density 2 gives 20.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
