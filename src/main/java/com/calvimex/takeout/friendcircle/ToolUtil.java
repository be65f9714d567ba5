/*
 * A null list and a list of size zero both count as empty.
 */
package com.calvimex.takeout.friendcircle;

import java.util.List;

public class ToolUtil {

    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

}
