/*
 * Fixed build constants: a release build with debugging off, version name 2.2.0 with code 2002000,
 * an empty flavor, and a deprecated legacy id equal to the current id.
 */
package app.buildinfo;

final public class AppBuildConfig {
    final static public  boolean DEBUG = false;
    final static public  String APPLICATION_ID = "com.landaren.zennorio.interfaces";
    @Deprecated
    final static public  String LEGACY_APPLICATION_ID = "com.landaren.zennorio.interfaces";
    final static public  String BUILD_TYPE = "release";
    final static public  String FLAVOR = "";
    final static public  int VERSION_CODE = 2002000;
    final static public  String VERSION_NAME = "2.2.0";
}
