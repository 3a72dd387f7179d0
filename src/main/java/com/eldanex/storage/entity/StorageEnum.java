/*
 * Each constant carries a description, and toString returns it in braces rather than the constant
 * name; name() still gives the identifier.
 */
package com.eldanex.storage.entity;

/**
 * 存储方式，通过枚举的方式方式基础插件中，使用不同的存储库
 */
public enum StorageEnum {
    云原神SDK("甲方sdk使用，使用sp存储"),
    小米云玩SDK("乙方sdk使用，使用mmkv存储"),
    默认SDK("默认，使用mmkv存储"),
    ;
    public String key;

    StorageEnum(String key) {
        this.key = key;
    }

    @Override
    public final String toString() {
        return "{" + key + "}";
    }
}
