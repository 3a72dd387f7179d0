/*
 * Describes one plugin version entry for a device. It holds identifying fields (tenant, app
 * package, environment, device), a full package and a patch package each with address, length, MD5
 * and name, plus status, update type, version string and an update timestamp. The two name parsers
 * extract version numbers from the package and patch file names. compareTo combines their results
 * to rank entries: reset-to-base entries first, then larger version jumps, then newer timestamps.
 * Ascending sorting therefore puts the highest-priority entry at index 0. Some getters return null
 * as stored, while others map null to an empty string.
 */
package com.sytarix.gamesdk.entity;

import android.graphics.Point;
import android.text.TextUtils;

import com.sytarix.gamesdk.entity._enum.PluginUpdateTypeEnum;

public class PluginVersionBean implements Comparable<PluginVersionBean> {
    public String id;
    public String appPackName;// Package name
    public String deviceId;// Device ID
    public String env;// Environment id
    public String equipment;// Device equipment
    public String model;// Device model
    public String packageAddress;// Original package address
    public int packageLen;// Original package length
    public String packageMd5;// Original package md5
    public String packageName;// Original package name
    public String serviceAddress;// Patch packet address
    public int serviceLen;// Length of patch packet
    public String serviceMd5;// Patch package md5
    public String serviceName;// Patch packet name
    public int status;// Enabled state
    public String systemType;// System type
    public String tenantId;// Tenant id
    public long times;// Updated timestamp, used as a sorting condition
    public int type;// Update type
    public String version;// Plugin version

    public String getAppPackName() {
        return appPackName;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public String getEnv() {
        return env;
    }

    public String getEquipment() {
        return equipment == null ? "" : equipment;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    /**
     * Unlike the patch-package getters, the full-package getters return null unchanged.
     */
    public String getPackageAddress() {
        return packageAddress;
    }

    public int getPackageLen() {
        return packageLen;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Get the plug-in patch information recorded in the name (name_pluginPatch_(baseVersion)_to_(targetVersion).apk)
     *
     * @return Point（x，y）
     */
    public Point getPluginPatchInfo() {
        // getServiceName maps null to an empty string, so a missing patch name yields null here.
        String name = getServiceName();
        if (TextUtils.isEmpty(name))
            return null;
        // Example "game_pluginPatch_2_to_4.apk": the marker is at 4 and "_to_" at 18. 13 is the
        // marker's length, so the base text is substring(17, 18) = "2".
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
            // If the base is not an integer it stays -1 and the method returns null.
            if (oldVersion >= 0) {
                // The target lies between the last underscore (21) and the last dot (23), which
                // gives "4" and so Point(2, 4). Both parsed values must be non-negative for a
                // Point to be returned.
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
     * @return -1：No version identification error; -2：Identity not found; -3：Version number exception
     */
    public int getPluginVersionFromName() {
        // getPackageName may return null; TextUtils.isEmpty treats null as empty, so that case
        // returns -1.
        String name = getPackageName();
        if (TextUtils.isEmpty(name))
            return -1;
        // For "game_7.apk": the underscore is at 4 and the dot at 6, so substring(5, 6) = "7".
        int startIndex = name.lastIndexOf("_");
        int endIndex = name.lastIndexOf(".");
        if (startIndex != -1 && endIndex != -1 && startIndex <= endIndex) {
            // Remains -3 when the text between the separators is not an integer.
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

    public String getServiceAddress() {
        return serviceAddress == null ? "" : serviceAddress;
    }

    public int getServiceLen() {
        return serviceLen;
    }

    public String getServiceMd5() {
        return serviceMd5 == null ? "" : serviceMd5;
    }

    public String getServiceName() {
        return serviceName == null ? "" : serviceName;
    }

    public int getStatus() {
        return status;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public long getTimes() {
        return times;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPackageAddress(String packageAddress) {
        this.packageAddress = packageAddress;
    }

    public void setPackageLen(int packageLen) {
        this.packageLen = packageLen;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public void setServiceLen(int serviceLen) {
        this.serviceLen = serviceLen;
    }

    public void setServiceMd5(String serviceMd5) {
        this.serviceMd5 = serviceMd5;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Order priority: Reset to the version of the built-in package > The latest version of the patch package (>factory version)
     *
     * @param bean comparison object
     * @return less than0，This is less than bean，more than0，This is greater than bean(Order DESC)
     */
    @Override
    public int compareTo(PluginVersionBean bean) {
        // A null argument sorts after this entry.
        if (bean == null)
            return -1;
        // A reset-to-base entry always sorts before a non-reset entry. Two reset entries are
        // ordered by the rules below.
        boolean thisReset = getType() == PluginUpdateTypeEnum.RESET2BASEVERSION.value;
        if (thisReset != (bean.getType() == PluginUpdateTypeEnum.RESET2BASEVERSION.value)) {
            return thisReset ? -1 : 1;
        }
        // Each change value stays 0 when neither the patch name nor the full-package name gives a
        // usable version difference.
        int beanChangeVersion = 0;
        int thisChangeVersion = 0;
        // For a patch entry the change is target minus base, e.g. 2 to 4 gives 2.
        Point thisPoint = getPluginPatchInfo();
        if (thisPoint != null) {
            thisChangeVersion = thisPoint.y - thisPoint.x;
        } else {
            // Without a parsable patch name, the change is the version in the package name minus
            // the version field. For example, "game_7.apk" with version "5" gives 2. It stays 0 if
            // the name lookup returns -1 or the version field is not a positive integer.
            int thisVersion = getPluginVersionFromName();
            int oldVersion = 0;
            try {
                oldVersion = Integer.parseInt(getVersion());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (thisVersion != -1 && oldVersion > 0)
                thisChangeVersion = thisVersion - oldVersion;
        }
        // The argument's change is worked out the same way.
        Point beanPoint = bean.getPluginPatchInfo();
        if (beanPoint != null) {
            beanChangeVersion = beanPoint.y - beanPoint.x;
        } else {
            int beanVersion = bean.getPluginVersionFromName();
            int beanOldVersion = 0;
            try {
                beanOldVersion = Integer.parseInt(bean.getVersion());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (beanVersion != -1 && beanOldVersion > 0)
                beanChangeVersion = beanVersion - beanOldVersion;
        }
        // Larger changes sort first. With this = 2 and bean = 3, res is 1, so bean comes before
        // this.
        int res = beanChangeVersion - thisChangeVersion;
        // On equal changes the entry with the larger times sorts first, because the arguments are
        // passed in reverse order.
        if (res == 0) {
            res = Long.compare(bean.getTimes(), this.getTimes());
        }
        return res;
    }
}
