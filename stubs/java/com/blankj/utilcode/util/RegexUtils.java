/* Stand-in for the AndroidUtilCode library (com.blankj.utilcode): only the members this app calls. */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    /** A mainland China mobile number: 11 digits, 1 then 3-9. */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
