package com.sytarix.gamesdk.listener;

import com.sytarix.gamesdk.entity.WLPluginInstallResult;

/**
 * 插件安装监听
 */
public interface WLPluginInstallListener {

    /**
     * 插件安装结果回调
     *
     * @param result 安装结果
     */
    void installPluginResult(WLPluginInstallResult result);
}
