/*
 * Logs errors under the given class name, with the suffix lbdebug appended to the tag.
 */
package com.calvimex.takeout.util;

import android.util.Log;

public class LogUtil {
    public static void e(String className, String msg) {
        Log.e(className + "lbdebug", msg);
    }
}
