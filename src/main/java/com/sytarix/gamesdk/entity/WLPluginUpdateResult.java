/*
 * Describes the outcome of one plugin update: result code, plugin name, version names and codes
 * before and after, base version code, note, time, error code, extra text, channel, local path and
 * the patch-application record. The constructor sets the name and result code and starts the six
 * version and note fields as empty strings. extraMsg, channel, pluginPath and applyPatchInfo start
 * as null.
 */
package com.sytarix.gamesdk.entity;

public class WLPluginUpdateResult {
    public int updateResultCode;//实际更新结果
    public String pluginName;
    public String fromVersionName;//改变前的版本号
    public String toVersionName;//改变后的版本号
    public String baseVersionCode;//行为底包的versionCode
    public String fromVersionCode;//改变前的versionCode
    public String toVersionCode;//改变后的versionCode
    public String updateNote;//更新的提示内容
    public long updateTime;//更新时间
    public int errorCode;//更新失败的错误码
    public String extraMsg;
    public String channel;
    public String pluginPath;
    public WLApplyPatchInfo applyPatchInfo;

    public WLPluginUpdateResult(String pluginName, int resultCode) {
        this.pluginName = pluginName;
        this.updateResultCode = resultCode;
        fromVersionName = "";
        toVersionName = "";
        baseVersionCode = "";
        fromVersionCode = "";
        toVersionCode = "";
        updateNote = "";
    }

    public WLPluginUpdateResult cloneOne() {
        WLPluginUpdateResult clone = new WLPluginUpdateResult(pluginName, updateResultCode);
        clone.updateResultCode = this.updateResultCode;
        clone.pluginName = this.pluginName;
        clone.fromVersionName = this.fromVersionName;
        clone.toVersionName = this.toVersionName;
        clone.baseVersionCode = this.baseVersionCode;
        clone.fromVersionCode = this.fromVersionCode;
        clone.toVersionCode = this.toVersionCode;
        clone.updateNote = this.updateNote;
        clone.updateTime = this.updateTime;
        clone.errorCode = this.errorCode;
        clone.extraMsg = this.extraMsg;
        clone.channel = this.channel;
        clone.pluginPath = this.pluginPath;
        // The clone shares the same WLApplyPatchInfo object, so changes made to it through either
        // result are seen by both.
        clone.applyPatchInfo = this.applyPatchInfo;
        return clone;
    }
}
