/*
 * Shows Android toasts from a string or a resource id. Every method, whether named normal, error
 * or success, ends in showNormalToast, so all toasts look the same and differ only in length.
 */
package com.calvimex.takeout.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the screens. The boolean asks for the long duration.
 */
public class ToastManager {

    public static void showToast(Context context, int resId, boolean isLong) {
        // The resId is resolved through the context, so an id that does not exist throws
        // Resources.NotFoundException.
        showNormalToast(context, context.getString(resId), isLong);
    }

    public static void showNormalToast(Context context, int resId, boolean isLong) {
        showNormalToast(context, context.getString(resId), isLong);
    }

    public static void showNormalToast(Context context, String text, boolean isLong) {
        // Toast.makeText needs a thread with a Looper, which in practice means the main thread.
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context, int resId, boolean isLong) {
        showNormalToast(context, context.getString(resId), isLong);
    }

    public static void showErrorToast(Context context, String text, boolean isLong) {
        showNormalToast(context, text, isLong);
    }

    public static void showSuccessToast(Context context, int resId, boolean isLong) {
        showNormalToast(context, context.getString(resId), isLong);
    }

    public static void showSuccessToast(Context context, String text, boolean isLong) {
        showNormalToast(context, text, isLong);
    }
}
