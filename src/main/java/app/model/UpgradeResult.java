/*
 * Outcome of one update check or upgrade, handed to UpdateCallback. The three constructors set a
 * result code; a result code and an upgrade type; or an error code and an exception, in which case
 * resultCode is fixed at -1.
 */
package app.model;

/**
 * 升级检查结果模型类
 */
public final class UpgradeResult {
    public String pluginName;
    public int resultCode;
    public int upgradeType = 0;
    public String oldVersionName = "";
    public String newVersionName = "";
    public String oldVersionCode = "";
    public String newVersionCode = "";
    public String timestamp = "";
    public boolean forceUpdate = false;// 是否是强制升级

    public int errorCode = 0;
    public Exception exception = null;

    public boolean done = false;

    public UpgradeResult(String pluginName, int code) {
        this.pluginName = pluginName;
        this.resultCode = code;
    }

    public UpgradeResult(String pluginName, int code, int upgradeType) {
        this.pluginName = pluginName;
        this.resultCode = code;
        this.upgradeType = upgradeType;
    }

    public UpgradeResult(String pluginName, int errorCode, Exception e) {
        this.pluginName = pluginName;
        // -1 marks this failure form, and the specific cause travels in errorCode.
        this.resultCode = -1;
        this.errorCode = errorCode;
        this.exception = e;
    }

}
