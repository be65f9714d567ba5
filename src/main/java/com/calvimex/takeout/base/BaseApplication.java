package com.calvimex.takeout.base;

import android.app.Application;

/**
 * Application base of MainApplication; the managers reach the app context through
 * MainApplication.getInstance().
 */
public class BaseApplication extends Application {
}
