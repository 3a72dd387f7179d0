/*
 * Build constants of a release build with an empty flavor and debugging turned off.
 */
package app.info;

public final class OssSdkInfo {
  public static final String FLAVOR = "";

  public static final String VERSION_NAME = "2.9.2";

  public static final String BUILD_TYPE = "release";

  public static final String SDK_NAME = "com.alibaba.sdk.android.oss_android_sdk";

  public static final int MIN_LEVEL = 40;

  public static final boolean DEBUG = false;

}
