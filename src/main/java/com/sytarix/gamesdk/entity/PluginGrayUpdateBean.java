/*
 * Holds a gray-update response: a config object plus URL, message and region strings. The string
 * getters return "" instead of null, so callers can use isEmpty checks. getConfig returns the
 * field as stored, which may be null.
 */
package com.sytarix.gamesdk.entity;

public class PluginGrayUpdateBean {
    private PluginGrayUpdateConfigBean config;
    private String hot_update_url;
    private String message;
    private String regionName;
    private String whole_pkg_url;

    public PluginGrayUpdateConfigBean getConfig() {
        return config;
    }

    public String getHot_update_url() {
        return hot_update_url == null ? "" : hot_update_url;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getRegionName() {
        return regionName == null ? "" : regionName;
    }

    public String getWhole_pkg_url() {
        return whole_pkg_url == null ? "" : whole_pkg_url;
    }

    public void setConfig(PluginGrayUpdateConfigBean config) {
        this.config = config;
    }

    public void setHot_update_url(String hot_update_url) {
        this.hot_update_url = hot_update_url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setWhole_pkg_url(String whole_pkg_url) {
        this.whole_pkg_url = whole_pkg_url;
    }
}
