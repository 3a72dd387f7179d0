/*
 * Holds the game's keys and ids for the login SDK; every field stays null until set, and serverId
 * and roleId have no setters of their own.
 */
package com.landaRen.sdk.platform.config;

/**
 * Game settings handed to the login SDK at init; the role fields follow the game's current role.
 */
public class GameConfig {
    private String gameKey;
    private String appKey;
    private String taptapClientId;
    private String bbsAuthKey;
    private String gameResourceName;
    private String comboId;
    private String deviceId;
    private String region;
    /**
     * Server and role are written only together by updateRoleInfo, so they always change as a
     * pair.
     */
    private String serverId;
    private String roleId;

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTaptapClientId() {
        return taptapClientId;
    }

    public void setTaptapClientId(String taptapClientId) {
        this.taptapClientId = taptapClientId;
    }

    public String getBbsAuthKey() {
        return bbsAuthKey;
    }

    /**
     * Setter for bbsAuthKey, whose getter is named getBbsAuthKey.
     */
    public void setBBSAuthKey(String bbsAuthKey) {
        this.bbsAuthKey = bbsAuthKey;
    }

    public String getGameResourceName() {
        return gameResourceName;
    }

    public void setGameResourceName(String gameResourceName) {
        this.gameResourceName = gameResourceName;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    /** True for the game whose resources are named "bh3", which gets its own dialog art. */
    public boolean isBh3() {
        // The constant is compared first, so a null resource name gives false instead of throwing.
        return "bh3".equals(gameResourceName);
    }

    /**
     * Called when the game's current role changes; both values are stored exactly as given, null
     * included.
     */
    public void updateRoleInfo(String serverId, String roleId) {
        this.serverId = serverId;
        this.roleId = roleId;
    }
}
