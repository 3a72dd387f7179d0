/*
 * Collects the outcome of one plugin installation: result code, current version, step trace,
 * timing text, install time, retry count, error code, extra text, channel and a spare count. The
 * constructor sets only the plugin name. cloneOne builds a new instance and copies every field, so
 * the copy can be changed without affecting this one.
 */
package com.sytarix.gamesdk.entity;

public class WLPluginInstallResult {
    public String pluginName;
    public int installResultCode;//实际安装结果
    public String currentVersion;//当前版本
    public String currentStep;//点位记录，点击事件可在此处获取
    public String timeInfo;//各个阶段产生的耗时

    public long installTime;//安装时间
    public int repeatCount;//耗时再次拉取次数
    public int errorCode;//拉取失败的错误码
    public String extraMsg;
    public String channel;
    public int installCount;//预留字段

    public WLPluginInstallResult(String name) {
        this.pluginName = name;
    }

    public WLPluginInstallResult cloneOne() {
        WLPluginInstallResult clone = new WLPluginInstallResult(pluginName);
        clone.pluginName = this.pluginName;
        clone.installResultCode = this.installResultCode;
        clone.currentStep = this.currentStep;
        clone.timeInfo = this.timeInfo;
        clone.installTime = this.installTime;
        clone.repeatCount = this.repeatCount;
        clone.currentVersion = this.currentVersion;
        clone.errorCode = this.errorCode;
        clone.extraMsg = this.extraMsg;
        clone.channel = this.channel;
        clone.installCount = this.installCount;
        return clone;
    }
}
