/*
 * An update description whose payload is a complete plugin file. It adds the file's local path,
 * MD5 and size to the fields inherited from WLUpdateBase, and its string getters return empty
 * strings for null. cloneOne creates a new instance and copies the named inherited fields and the
 * three file fields through the setters. Any field not listed there keeps its default value in the
 * copy.
 */
package com.sytarix.gamesdk.entity;

final public class WLPluginUpdate extends WLUpdateBase {
    public String pluginPath;//在本地的路径
    public String pluginMD5;
    public int pluginFileSize;

    public final WLPluginUpdate cloneOne() {
        WLPluginUpdate clone = new WLPluginUpdate();
        clone.setPluginName(this.pluginName);
        clone.setUpdateType(this.updateType);
        clone.setVersionCode(this.versionCode);
        clone.setTenantKey(this.tenantKey);
        clone.setUpdateNote(this.updateNote);
        clone.setForceUpdate(this.isForceUpdate);
        clone.setVersionName(this.versionName);
        clone.setPluginPath(this.pluginPath);
        clone.setPluginMD5(this.pluginMD5);
        clone.setPluginFileSize(this.pluginFileSize);
        return clone;
    }

    public final int getPluginFileSize() {
        return pluginFileSize;
    }

    public final String getPluginMD5() {
        return pluginMD5 == null ? "" : pluginMD5;
    }

    public final String getPluginPath() {
        return pluginPath == null ? "" : pluginPath;
    }

    public final void setPluginFileSize(int pluginFileSize) {
        this.pluginFileSize = pluginFileSize;
    }

    public final void setPluginMD5(String pluginMD5) {
        this.pluginMD5 = pluginMD5;
    }

    public final void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }
}
