/* Stand-in for the FlycoTabLayout library (com.flyco.tablayout): only the members this app calls. */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    /** Drawable ids shown above the title; 0 for none. */
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
