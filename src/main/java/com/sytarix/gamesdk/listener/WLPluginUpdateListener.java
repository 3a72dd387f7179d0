package com.sytarix.gamesdk.listener;

import com.sytarix.gamesdk.entity.WLPluginUpdateResult;

/**
 * 插件升级监听
 */
public interface WLPluginUpdateListener {

    /**
     * 插件升级回调
     *
     * @param pluginUpdateResult 插件升级结果
     */
    void onUpdateResult(WLPluginUpdateResult pluginUpdateResult);
}
