/*
 * Holds one plugin update as described to the client: tenant key, version name and code, note,
 * plugin name, a force-update flag and an update type meant to take one of the UPDATE_TYPE
 * constants. Each string getter returns an empty string for a null field, so callers that read
 * through getters never see null, while direct reads of the public fields still can.
 */
package com.sytarix.gamesdk.entity;

import android.util.Log;

import app.util.StringCipher;

/**
 * 升级基础类
 */
public class WLUpdateBase {

    /**
     * 需要更新版本
     */
    public final static int UPDATE_TYPE_NEED_UPDATE = 0;
    /**
     * 重置至base包
     */
    public final static int UPDATE_TYPE_RESET = 2;

    /**
     * 回滚至上一个版本
     */
    public final static int UPDATE_TYPE_ROLLBACK_2VERSION = 3;

    /**
     * 租户标识
     */
    public String tenantKey;
    /**
     * 版本名
     */
    public String versionName;
    /**
     * 版本号
     */
    public long versionCode;
    /**
     * 更新笔记
     */
    public String updateNote;
    /**
     * 渠道id
     */
    @Deprecated
    public String channelId;
    /**
     * 子插件名称
     */
    public String pluginName;
    /**
     * 强制更新标识
     */
    public boolean isForceUpdate = false;

    /**
     * 更新类型
     */
    public int updateType;

    public String getTenantKey() {
        return tenantKey == null ? "" : tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * A long field, so it reads 0 until a code is set.
     */
    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateNote() {
        return updateNote == null ? "" : updateNote;
    }

    public void setUpdateNote(String updateNote) {
        this.updateNote = updateNote;
    }

    /**
     * Still stores the value, but logs a warning under the shared log tag on every call.
     */
    @Deprecated
    public void setChannelId(String channelId) {
        Log.w(StringCipher.LOG_TAG, "channelId is Deprecated!!!!!");
        this.channelId = channelId;
    }

    @Deprecated
    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public String getPluginName() {
        return pluginName == null ? "" : pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * Any int is stored as given; nothing checks that it is one of the UPDATE_TYPE constants 0, 2
     * or 3.
     */
    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
