package com.sytarix.bridge.crashsdk;

import android.content.Context;

import com.sytarix.bridge.IGameLife;
import com.sytarix.bridge.IGetNode;

/**
 * Crash-collection contract that also receives game lifecycle and node-fetch events. The setters
 * take the version, id and timing metadata; the two time setters expect millisecond timestamps.
 */
public interface ICrashCatch extends IGameLife, IGetNode {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 设置是否是测试环境
     *
     * @param debugMode true表示测试环境，false表示非测试环境
     */
    void setDebugMode(boolean debugMode);

    /**
     * 获取CrashCatch SDK版本名称
     *
     * @return CrashCatch SDK版本名称
     */
    String getCrashCatchSDKVersion();

    /**
     * 获取CrashCatch SDK版本号
     *
     * @return CrashCatch SDK版本号
     */
    String getCrashCatchSDKVersionCode();

    /**
     * 获取CrashCatch 容器插件版本号
     *
     * @return 容器插件版本号
     */
    String getWLCrashVersion();

    /**
     * 设置是否缓存崩溃文件
     *
     * @param cacheCrashFile true表示缓存崩溃文件
     */
    void setCacheCrashFile(boolean cacheCrashFile);

    /**
     * 设置强制开启CrashCatchSDK的日志上报和崩溃收集功能
     *
     * @param force true表示强制开启
     */
    void setForceOpen(boolean force);

    /**
     * 设置容器名称版本号
     *
     * @param versionName versionName
     */
    void setContainerSdkVerName(String versionName);

    /**
     * 设置容器版本Code
     *
     * @param versionCode versionCode
     */
    void setContainerSdkVerCode(String versionCode);

    /**
     * 设置第一次创建SDKEngin的启动时间(ms)
     *
     * @param startTime System.currentTimeMillis()
     */
    void setFirstGameScreenTime(long startTime);

    /**
     * 设置SDK版本
     *
     * @param sdkVersion sdkVersion
     */
    void setGameSdkVerName(String sdkVersion);

    /**
     * 设置SDK versionCode
     *
     * @param sdkVerCode sdkVerCode
     */
    void setGameSdkVerCode(String sdkVerCode);

    /**
     * 设置游戏小包的versionCode
     *
     * @param sdkBaseVerCode sdkBaseVerCode
     */
    void setGameSdkBaseVerCode(String sdkBaseVerCode);

    /**
     * 设置startGame的时间点时间戳(ms)
     *
     * @param time System.currentTimeMillis()
     */
    void setStartGameTime(long time);

    /**
     * 设置tenantId(企业ID)
     */
    void setTenantId(String id);

    /**
     * 设置userId(用户ID)
     */
    void setUserId(String id);

    /**
     * 设置recordId(分流录制记录ID)
     */
    void setRecordId(String id);

    /**
     * 设置日志上报的域名
     */
    void setReportUrlDomain(String reportUrlDomain);

}
