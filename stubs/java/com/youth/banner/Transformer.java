/* Stand-in for the Banner library (com.youth.banner): only the members this app calls. */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page animations for Banner.setBannerAnimation. */
public class Transformer {
    /** The plain slide: pages are left as the ViewPager places them. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };
}
