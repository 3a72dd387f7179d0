/*
 * Names the update strategy used for a plugin, from none to reset-to-base, each with the int code
 * that updaters pass to setType on their update action.
 */
package com.sytarix.gamesdk.entity._enum;

/**
 * 升级采用策略类型
 *
 */
public enum PluginUpdateTypeEnum {
    /**
     * 0:未采用任何升级策略
     */
    NONE(0),
    /**
     * 1:增量更新
     */
    PATCH_UPDATE(1),
    /**
     * 2:全量更新
     */
    WHOLE_UPDATE(2),
    /**
     * 3:重置更新到base版本
     */
    RESET2BASEVERSION(3);

    public int value;

    PluginUpdateTypeEnum(int value) {
        this.value = value;
    }
}
