/*
 * Closed or open state of a plugin version, each carried as the int code 0 or 1.
 */
package com.sytarix.gamesdk.entity._enum;

/**
 * 插件版本状态
 */
public enum PluginVersionStateEnum {
    /**
     * 关闭状态
     */
    CLOSE(0),
    /**
     * 开启状态
     */
    OPEN(1);

    public int value;

    PluginVersionStateEnum(int value) {
        this.value = value;
    }
}
