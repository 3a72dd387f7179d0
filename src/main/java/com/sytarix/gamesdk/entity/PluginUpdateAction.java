/*
 * Carries one tracking record for a plugin update task. It holds who and what it concerns (user,
 * tenant, app package, environment and device details), the task id, the versions involved and the
 * time it was recorded. Four integer status fields track download, install, effect and rollback
 * progress. Each string getter turns null into an empty string, so a record can be serialized
 * without null checks; the int and long getters return the stored value, which is 0 until set.
 * resetAllState puts only the four status fields back to PluginActionStateEnum.NONE and leaves
 * every identifying and version field as it was.
 */
package com.sytarix.gamesdk.entity;

import com.sytarix.gamesdk.entity._enum.PluginActionStateEnum;

public class PluginUpdateAction {
    public String userId;//用户id
    public String appPackName;//包名
    public String appEnv;//环境
    public String taskId;//任务id
    public int type;//更新类型
    public String version;//版本号
    /**
     * Filled in only by the caller; nothing in this class sets it.
     */
    public long nowTime;//记录打点的时间
    public String oldVersion;//旧版本号

    public String msg;//打点信息(备用)
    public String tenantId;//租户id
    public int uploadState;//文件下载状态
    public int installState;//文件解析状态
    public int effectState;//版本生效状态
    public String deviceId;// 设备唯一ID
    public String hardware; // 硬件标识
    public String androidVersion; // 安卓版本
    public String equipment; // 设备
    public String model;// 设备型号

    public String getAndroidVersion() {
        return androidVersion == null ? "" : androidVersion;
    }

    public String getAppEnv() {
        return appEnv == null ? "" : appEnv;
    }

    public String getAppPackName() {
        return appPackName == null ? "" : appPackName;
    }

    /**
     * Reads the rollback status field, which is declared further down next to resetAllState.
     */
    public int getBackState() {
        return backState;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public int getEffectState() {
        return effectState;
    }

    public String getEquipment() {
        return equipment == null ? "" : equipment;
    }

    public String getHardware() {
        return hardware == null ? "" : hardware;
    }

    public int getInstallState() {
        return installState;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public long getNowTime() {
        return nowTime;
    }

    public String getOldVersion() {
        return oldVersion == null ? "" : oldVersion;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public String getTenantId() {
        return tenantId == null ? "" : tenantId;
    }

    public int getType() {
        return type;
    }

    public int getUploadState() {
        return uploadState;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    /**
     * Declared after the getters but part of the same status group as uploadState, installState
     * and effectState; resetAllState clears all four together.
     */
    public int backState;//回滚版本生效状态

    /**
     * 重置为初始化值
     */
    public void resetAllState() {
        // Only these four fields change; msg, nowTime, versions and ids keep their values, so set
        // them again separately if they must differ after a reset.
        uploadState = PluginActionStateEnum.NONE.value;
        installState = PluginActionStateEnum.NONE.value;
        effectState = PluginActionStateEnum.NONE.value;
        backState = PluginActionStateEnum.NONE.value;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAppEnv(String appEnv) {
        this.appEnv = appEnv;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public void setBackState(int backState) {
        this.backState = backState;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEffectState(int effectState) {
        this.effectState = effectState;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
