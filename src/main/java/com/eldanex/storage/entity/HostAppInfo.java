/*
 * Plain holder for the host app's version name and code, package name, Application class name and
 * carrier label, filled in by WLStorageFactory. The string getters return an empty string in place
 * of null. toString prints the raw fields, so unset values show there as null.
 */
package com.eldanex.storage.entity;

public class HostAppInfo {
    private String versionName;
    private int versionCode;
    private String packageName;
    /**
     * Stays null when the manifest names no Application subclass, since ApplicationInfo.className
     * is null then.
     */
    private String applicationClassName;
    private String providerName;

    public String getApplicationClassName() {
        if (applicationClassName == null) {
            return "";
        }
        return applicationClassName;
    }

    public String getPackageName() {
        if (packageName == null) {
            return "";
        }
        return packageName;
    }

    public String getProviderName() {
        if (providerName == null) {
            return "";
        }
        return providerName;
    }

    /**
     * Defaults to 0 when never set.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        if (versionName == null) {
            return "";
        }
        return versionName;
    }

    public void setApplicationClassName(String applicationClassName) {
        this.applicationClassName = applicationClassName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "HostAppInfo{" +
                "versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", packageName='" + packageName + '\'' +
                ", applicationClassName='" + applicationClassName + '\'' +
                ", providerName='" + providerName + '\'' +
                '}';
    }
}
