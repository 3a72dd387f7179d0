package com.torvinor.support.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.torvinor.support.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pack";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";

  public static final String LIBRARY_PACKAGE_NAME = "com.torvinor.support.base";

  public static final String COMBO_VERSION = "1.29.0.1";
}
