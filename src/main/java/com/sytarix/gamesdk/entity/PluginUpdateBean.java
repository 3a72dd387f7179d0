/*
 * Deprecated description of a plugin update. It holds a full package (name, URL, MD5), a patch
 * package (service pack name, URL, MD5), a version code and a task id. Two parsers read version
 * numbers back out of the file names. getPluginPatchInfo finds the base and target versions in the
 * patch name, and getPluginVersionFromName finds the version at the end of the full package name.
 * Both depend on names following the underscore-and-dot layout given in their doc comments. String
 * getters return empty strings for null.
 */
package com.sytarix.gamesdk.entity;

import android.graphics.Point;
import android.text.TextUtils;

@Deprecated
public class PluginUpdateBean {
    public String versionCode;
    public String packageName;
    public String packageUrl;
    public String packageMd5;
    public String servicePackName;
    public String servicePackUrl;
    public String servicePackMd5;
    public String taskId;

    public String getPackageMd5() {
        return packageMd5 == null ? "" : packageMd5;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public String getPackageUrl() {
        return packageUrl == null ? "" : packageUrl;
    }

    /**
     * Get the plug-in patch information recorded in the name (name_pluginPatch_(baseVersion)_to_(targetVersion).apk)
     *
     * @return Point（x，y）
     */
    public Point getPluginPatchInfo() {
        // The null-safe getter turns a missing name into an empty one, which yields null.
        String name = getServicePackName();
        if (TextUtils.isEmpty(name))
            return null;
        // Example "game_pluginPatch_3_to_5.apk": the marker starts at 4 and "_to_" at 18. 13 is
        // the marker's length, so the base text is substring(17, 18) = "3".
        int startIndex = name.lastIndexOf("_pluginPatch_");
        int endIndex = name.lastIndexOf("_to_");
        if (startIndex != -1 && endIndex != -1 && startIndex <= endIndex) {
            int oldVersion = -1;
            int newVersion = -1;
            try {
                oldVersion = Integer.parseInt(name.substring(startIndex + 13, endIndex));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A base that fails to parse stays -1 and leads to null.
            if (oldVersion >= 0) {
                // The target is the text between the last underscore and the last dot. In the
                // example these are at 21 and 23, giving "5", so the result is Point(3, 5).
                startIndex = name.lastIndexOf("_");
                endIndex = name.lastIndexOf(".");
                if (startIndex != -1 && endIndex != -1 && startIndex <= endIndex) {
                    try {
                        newVersion = Integer.parseInt(name.substring(startIndex + 1, endIndex));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (newVersion >= 0) {
                        return new Point(oldVersion, newVersion);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the plugin version recorded by the plugin name (name_(version).apk)
     *
     * @return -1：No version identification error; -2：Identity not found
     */
    public int getPluginVersionFromName() {
        String name = getPackageName();
        if (TextUtils.isEmpty(name))
            return -1;
        // For "game_7.apk" the underscore is at 4 and the dot at 6, so substring(5, 6) gives
        // version 7.
        int startIndex = name.lastIndexOf("_");
        int endIndex = name.lastIndexOf(".");
        if (startIndex != -1 && endIndex != -1 && startIndex <= endIndex) {
            // Stays -3 when the text between the separators is not an integer, e.g.
            // "game_beta.apk". The method returns -2 when either separator is missing or the last
            // underscore comes after the last dot.
            int newVersion = -3;
            try {
                newVersion = Integer.parseInt(name.substring(startIndex + 1, endIndex));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return newVersion;
        }
        return -2;
    }

    public String getServicePackMd5() {
        return servicePackMd5 == null ? "" : servicePackMd5;
    }

    public String getServicePackName() {
        return servicePackName == null ? "" : servicePackName;
    }

    public String getServicePackUrl() {
        return servicePackUrl == null ? "" : servicePackUrl;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public String getVersionCode() {
        return versionCode == null ? "" : versionCode;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setServicePackMd5(String servicePackMd5) {
        this.servicePackMd5 = servicePackMd5;
    }

    public void setServicePackName(String servicePackName) {
        this.servicePackName = servicePackName;
    }

    public void setServicePackUrl(String servicePackUrl) {
        this.servicePackUrl = servicePackUrl;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
