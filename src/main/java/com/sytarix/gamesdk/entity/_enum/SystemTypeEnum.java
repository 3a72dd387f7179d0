/*
 * Identifies the client platform by a string code, "1" for Android and "2" for iOS.
 */
package com.sytarix.gamesdk.entity._enum;

/**
 * 系统类型
 */
public enum SystemTypeEnum {
    /**
     * 1：Android
     */
    ANDROID("1"),
    /**
     * 2：IOS
     */
    iOS("2");

    public String value;

    SystemTypeEnum(String value) {
        this.value = value;
    }
}
