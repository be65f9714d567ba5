/*
 * Formats a byte count in 1024-based units with at most one decimal, so 1536 gives 1.5 KB, and
 * zero or negative gives 0.
 */
package com.calvimex.takeout.util;

import java.text.DecimalFormat;

public class CommonUtil {


    public static String getReadableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
