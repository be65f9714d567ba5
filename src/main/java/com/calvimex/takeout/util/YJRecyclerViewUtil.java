/*
 * Declares one static helper with an empty body, so calling it has no effect.
 */
package com.calvimex.takeout.util;

/**
 * Recyclerviews常用方法拓展
 */

public class YJRecyclerViewUtil {


    public static  void recyclerNormalHandler(){
    }

}
