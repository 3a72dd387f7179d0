/*
 * Integer error codes, grouped by range: -300s for init and plugin lookup, -100s for installing,
 * -200s for update preparation, -3000s for applying an update package, and positive 101 to 108 for
 * update checks and downloads. -1000 and -1020 stand outside these groups.
 */
package com.sytarix.gamesdk.constants;

/**
 * 错误码
 */
public class WLErrorCode {
    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOW = -1000;

    /**
     * 初始化失败
     */
    public static final int ERROR_INIT_FAIL = -300;

    /**
     * 未找到对应的插件
     */
    public static final int ERROR_CAN_NOT_FIND_PLUGIN = -301;

    /**
     * -100 to -107 follow the install steps in the order of the fields below: apk, so lib, dex,
     * context, package info, application, remote, loaded apk.
     */
    public static final int ERROR_INSTALL_APK_FAIL = -100;

    public static final int ERROR_INSTALL_SO_LIB_FAIL = -101;

    public static final int ERROR_INSTALL_DEX_FAIL = -102;

    public static final int ERROR_INSTALL_CONTEXT_FAIL = -103;

    public static final int ERROR_INSTALL_PACKAGE_INFO_FAIL = -104;

    public static final int ERROR_INSTALL_APPLICATION_FAIL = -105;

    public static final int ERROR_INSTALL_REMOTE_FAIL = -106;

    public static final int ERROR_INSTALL_LOADED_APK = -107;

    /**
     * Negative like the install codes, but in the -1000s beside ERROR_UNKNOW rather than in the
     * -100 block.
     */
    public static final int ERROR_INSTALL_GET_GAMESERVICE = -1020;

    public static final int ERROR_UPDATE_PREPARE_APK_FAIL = -200;

    public static final int ERROR_UPDATE_PREPARE_SO_LIB_FAIL = -201;

    public static final int ERROR_UPDATE_PREPARE_DEX_FAIL = -202;

    public static final int ERROR_UPDATE_PREPARE_PACKAGE_FAIL = -203;

    /**
     * The positive codes are not in field order: 101 is declared after 102 to 105, and 106 is
     * unused.
     */
    public static final int ERROR_CHECK_UPDATE = 102;

    /**
     * md5校验失败
     */
    public static final int ERROR_CHECK_MD5 = 103;

    /**
     * 大版本更新
     */
    public static final int ERROR_UPGRADE_VERSION = 104;

    /**
     * 设置新版本号
     */
    public static final int ERROR_SET_NEW_VERSION = 105;

    /**
     * 指定的版本号小于当前版本号
     */
    public static final int ERROR_UPDATE_BY_PLUGIN_VERSION_IS_LESS_CURRENT = 101;

    /**
     * 下载文件失败
     */
    public static final int ERROR_DOWNLOAD_FILE = 107;

    public static final int ERROR_ACCESS_OSS = 108;

    /**
     * 升级包操作失败
     */
    public static final int ERROR_UPDATE_DO_NOT_HAS_THIS_PLUGIN = -3001;
    /**
     * -3001 to -3006 check the new package file; -3003 is unused.
     */
    public static final int ERROR_UPDATE_NEWPLUGINFILE_NOT_ACCESSABLE = -3002;
    public static final int ERROR_UPDATE_PLUGIN_NAME_NOT_MATCH = -3004;
    public static final int ERROR_UPDATE_GET_PLUGINFILE_PLUGINNAME_FAIL = -3005;
    public static final int ERROR_UPDATE_AVAILABLE_SPACE_NOT_ENOUGH = -3006;
    /**
     * -3101 to -3104 are patch-file steps, and -3120 covers any other patch failure.
     */
    public static final int ERROR_UPDATE_OLDPLUGIN_NOT_ACCESSABLE = -3101;
    public static final int ERROR_UPDATE_PATCHFILE_NOT_ACCESSABLE = -3102;
    public static final int ERROR_UPDATE_PATCHFILE_CHECKMD5 = -3103;
    public static final int ERROR_UPDATE_GENERATE_FILE = -3104;
    public static final int ERROR_UPDATE_PATCH_UNKNOW = -3120;

}
