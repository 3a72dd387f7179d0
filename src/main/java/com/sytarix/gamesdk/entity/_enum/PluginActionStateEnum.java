package com.sytarix.gamesdk.entity._enum;

/**
 * 升级状态
 * 0-默认，无升级动作
 * 1-升级成功
 * 2-升级失败
 */
public enum PluginActionStateEnum {
    /**
     * 0:无升级动作
     */
    NONE(0),
    /**
     * 1:升级成功
     */
    SUCCESS(1),
    /**
     * 2:升级失败
     */
    FAIL(2);

    /**
     * Numeric code written into the update action's upload state. Use this rather than ordinal().
     */
    public int value;

    PluginActionStateEnum(int value) {
        this.value = value;
    }
}
