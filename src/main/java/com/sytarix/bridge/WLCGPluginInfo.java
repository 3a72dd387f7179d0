/*
 * Describes a plugin by name, version string and integer base version code.
 */
package com.sytarix.bridge;

public interface WLCGPluginInfo {
    /**
     * 获取插件名称
     */
    String getPluginName();

    /**
     * 获取当前插件的版本号
     */
    String getPluginVersion();

    /**
     * 获取插件的对应的版本code
     */
    int getPluginBaseVersionCode();
}
