package com.calvimex.takeout;

/**
 * <p>Description: BuildConfig<p>
 */
public final class BuildConfig {
  public static final boolean ENABLE_DEBUG = false;
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvimex.takeout";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.0.36";
}
