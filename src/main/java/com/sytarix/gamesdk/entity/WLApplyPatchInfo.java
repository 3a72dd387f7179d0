/*
 * Records the result of applying one patch: the time it was applied, a message, the plugin's MD5
 * before and after, and the patch file's MD5 and path. String getters return an empty string for
 * null. applyTime is returned as stored and stays 0 until set. WLPluginUpdateResult holds one of
 * these in its applyPatchInfo field.
 */
package com.sytarix.gamesdk.entity;

public class WLApplyPatchInfo {
    public long applyTime;
    public String message;
    public String newPluginMD5;
    public String oldPluginMD5;
    public String patchMD5;
    public String patchPath;

    public long getApplyTime() {
        return applyTime;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getNewPluginMD5() {
        return newPluginMD5 == null ? "" : newPluginMD5;
    }

    public String getOldPluginMD5() {
        return oldPluginMD5 == null ? "" : oldPluginMD5;
    }

    public String getPatchMD5() {
        return patchMD5 == null ? "" : patchMD5;
    }

    public String getPatchPath() {
        return patchPath == null ? "" : patchPath;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewPluginMD5(String newPluginMD5) {
        this.newPluginMD5 = newPluginMD5;
    }

    public void setOldPluginMD5(String oldPluginMD5) {
        this.oldPluginMD5 = oldPluginMD5;
    }

    public void setPatchMD5(String patchMD5) {
        this.patchMD5 = patchMD5;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }
}
