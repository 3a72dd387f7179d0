/*
 * Holds the outcome of one plugin download: plugin name, result message, retry count and the
 * attached update description. The string getters return an empty string instead of null.
 */
package com.sytarix.gamesdk.entity;

public class PluginDownloadResult {
    public String pluginName;
    public String message;//result msg
    public int retryDownloadCount;//Retry number of downloads
    public WLUpdateBase updateBase;

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getPluginName() {
        return pluginName == null ? "" : pluginName;
    }

    public int getRetryDownloadCount() {
        return retryDownloadCount;
    }

    /**
     * Unlike the string getters, this returns null when no update was attached.
     */
    public WLUpdateBase getUpdateBase() {
        return updateBase;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setRetryDownloadCount(int retryDownloadCount) {
        this.retryDownloadCount = retryDownloadCount;
    }

    public void setUpdateBase(WLUpdateBase updateBase) {
        this.updateBase = updateBase;
    }
}
