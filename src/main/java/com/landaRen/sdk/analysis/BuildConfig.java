package com.landaRen.sdk.analysis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.landaRen.sdk.analysis";
  @Deprecated
  public static final String APPLICATION_ID = "com.landaRen.sdk.analysis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pack";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
