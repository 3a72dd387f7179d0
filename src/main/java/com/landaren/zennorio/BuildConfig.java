package com.landaren.zennorio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.landaRen.cloudgames.yt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 2002000;
  public static final String VERSION_NAME = "2.2.0";
  public static final Boolean DEBUG_MODE = false;
  public static final Boolean block_wolf = false;
  public static final Boolean default_pts = false;
  public static final Boolean IS_BETA = false;
  public static final Long trackerAppId = 900005L;
  public static final String gameBiz = "hk4e_cn";
  public static final int SELRONEX_APPID = 1953439974;
  public static final String SELRONEX_ENV = "release";
  public static final String SELRONEX_CHANNEL = "mihoyo";
  public static final String trackerAppName = "cloudys";
  public static final String buglyAppKey = "YOUR_BUGLY_APP_KEY";
}
