/*
 * Holds one gray-update configuration record with plain getters and setters. Some string getters
 * turn null into "", while others, such as getPackage_name, getEnv and the list getters, return
 * the stored field unchanged, so callers must handle null for those. Two helpers read version
 * numbers out of file names. getPluginPatchInfo parses service_name, and getPluginVersionFromName
 * parses package_name. Both use the same "last underscore to last dot" rule for the trailing
 * number.
 */
package com.sytarix.gamesdk.entity;

import android.graphics.Point;
import android.text.TextUtils;

import java.util.List;

public class PluginGrayUpdateConfigBean {
    private List<String> android_version;
    private String app_id;
    private String app_name;
    private String app_pack_name;
    private String app_version;
    private int banner_day;
    private String banner_msg;
    private int banner_num;
    private int banner_status;
    private String create_time;
    private List<String> device_id;
    private String env;
    private List<String> equipment;
    private String gray_label;
    private int gray_scale_enable;
    private String id;
    private List<String> model;
    private String msg;
    private String package_address;
    private int package_len;
    private String package_md5;
    private String package_name;
    private List<String> region_name;
    private String service_address;
    private int service_len;
    private String service_md5;
    private String service_name;
    private int status;
    private String system_type;
    private String tenant_id;
    private String tenant_name;
    private int type;
    private int update_scale;
    private String update_time;
    private int update_type;
    private String version;

    public List<String> getAndroid_version() {
        return android_version;
    }

    public String getApp_id() {
        return app_id == null ? "" : app_id;
    }

    public String getApp_name() {
        return app_name == null ? "" : app_name;
    }

    /**
     * Unlike getApp_id and getApp_name, this returns null when the field is unset.
     */
    public String getApp_pack_name() {
        return app_pack_name;
    }

    public String getApp_version() {
        return app_version == null ? "" : app_version;
    }

    public int getBanner_day() {
        return banner_day;
    }

    public String getBanner_msg() {
        return banner_msg;
    }

    public int getBanner_num() {
        return banner_num;
    }

    public int getBanner_status() {
        return banner_status;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public List<String> getDevice_id() {
        return device_id;
    }

    public String getEnv() {
        return env;
    }

    public List<String> getEquipment() {
        return equipment;
    }

    public String getGray_label() {
        return gray_label == null ? "" : gray_label;
    }

    public int getGray_scale_enable() {
        return gray_scale_enable;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public List<String> getModel() {
        return model;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getPackage_address() {
        return package_address;
    }

    public int getPackage_len() {
        return package_len;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    /**
     * May return null. getPluginVersionFromName covers this because TextUtils.isEmpty treats null
     * as empty.
     */
    public String getPackage_name() {
        return package_name;
    }

    /**
     * 包名包含了插件的补丁版本和版本<br/>
     * welink_plugin_pluginPatch_12_to_c6ed6d2b_13.zip
     *
     * @return X Y
     */
    public Point getPluginPatchInfo() {
        // getService_name never returns null, so the emptiness check only has to catch "".
        String serviceName = getService_name();
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        // -1 marks "not parsed". A failed parse leaves it at -1, and the negative checks below
        // then return null.
        int x = -1;
        int y = -1;
        int fromPatch = serviceName.lastIndexOf("_pluginPatch_");
        int toPatch = serviceName.lastIndexOf("_to_");
        // Both markers must be present, with "_pluginPatch_" no later than "_to_"; otherwise there
        // is no patch number and the method returns null.
        if (fromPatch != -1 && toPatch != -1 && fromPatch <= toPatch) {
            // The 13 skips the length of "_pluginPatch_". Example: in
            // "a_pluginPatch_12_to_b_13.zip" the marker starts at 1 and "_to_" at 16, so
            // substring(14, 16) gives "12".
            String xStr = serviceName.substring(fromPatch + 13, toPatch);
            try {
                x = Integer.parseInt(xStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (x < 0) {
                return null;
            }
        } else {
            return null;
        }
        // The second number runs from the last underscore in the whole name to the last dot, not
        // from a position after "_to_". In the example that is "13", so the result is Point(12,
        // 13).
        int start = serviceName.lastIndexOf("_");
        int end = serviceName.lastIndexOf(".");
        // The check rejects names with no underscore, no dot, or a last underscore after the last
        // dot, such as "x_1.zip_y".
        if (start != -1 && end != -1 && start <= end) {
            String yStr = serviceName.substring(start + 1, end);
            try {
                y = Integer.parseInt(yStr);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
            // This catches both a parse failure and a negative number written in the name, so a
            // Point always holds two non-negative values.
            if (y < 0) {
                return null;
            }
        } else {
            return null;
        }
        return new Point(x, y);
    }

    /**
     * @return -1 包名为空<br/>
     * -2 文件名不存在版本字段<br/>
     * -3 版本字段无法解析<br/>
     * 其余为插件版本号<br/>
     */
    public int getPluginVersionFromName() {
        // Example: "plugin_13.zip" gives 13, "plugin.zip" has no underscore and gives -2, and
        // "plugin_v1.zip" cannot parse "v1" and gives -3.
        String packageName = getPackage_name();
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        int start = packageName.lastIndexOf("_");
        int end = packageName.lastIndexOf(".");
        // The last underscore must come before the last dot; otherwise the name counts as having
        // no version field and the method returns -2.
        if (start != -1 && end != -1 && start <= end) {
            String versionStr = packageName.substring(start + 1, end);
            try {
                return Integer.parseInt(versionStr);
            } catch (NumberFormatException e){
                e.printStackTrace();
                return -3;
            }
        } else {
            return -2;
        }
    }

    public List<String> getRegion_name() {
        return region_name;
    }

    public String getService_address() {
        return service_address == null ? "" : service_address;
    }

    public int getService_len() {
        return service_len;
    }

    public String getService_md5() {
        return service_md5 == null ? "" : service_md5;
    }

    /**
     * Never null, which getPluginPatchInfo depends on before it calls lastIndexOf.
     */
    public String getService_name() {
        return service_name == null ? "" : service_name;
    }

    public int getStatus() {
        return status;
    }

    public String getSystem_type() {
        return system_type;
    }

    public String getTenant_id() {
        return tenant_id;
    }

    public String getTenant_name() {
        return tenant_name == null ? "" : tenant_name;
    }

    public int getType() {
        return type;
    }

    public int getUpdate_scale() {
        return update_scale;
    }

    public String getUpdate_time() {
        return update_time == null ? "" : update_time;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public String getVersion() {
        return version;
    }

    public void setAndroid_version(List<String> android_version) {
        this.android_version = android_version;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_pack_name(String app_pack_name) {
        this.app_pack_name = app_pack_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setBanner_day(int banner_day) {
        this.banner_day = banner_day;
    }

    public void setBanner_msg(String banner_msg) {
        this.banner_msg = banner_msg;
    }

    public void setBanner_num(int banner_num) {
        this.banner_num = banner_num;
    }

    public void setBanner_status(int banner_status) {
        this.banner_status = banner_status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDevice_id(List<String> device_id) {
        this.device_id = device_id;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setEquipment(List<String> equipment) {
        this.equipment = equipment;
    }

    public void setGray_label(String gray_label) {
        this.gray_label = gray_label;
    }

    public void setGray_scale_enable(int gray_scale_enable) {
        this.gray_scale_enable = gray_scale_enable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModel(List<String> model) {
        this.model = model;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPackage_address(String package_address) {
        this.package_address = package_address;
    }

    public void setPackage_len(int package_len) {
        this.package_len = package_len;
    }

    public void setPackage_md5(String package_md5) {
        this.package_md5 = package_md5;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setRegion_name(List<String> region_name) {
        this.region_name = region_name;
    }

    public void setService_address(String service_address) {
        this.service_address = service_address;
    }

    public void setService_len(int service_len) {
        this.service_len = service_len;
    }

    public void setService_md5(String service_md5) {
        this.service_md5 = service_md5;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystem_type(String system_type) {
        this.system_type = system_type;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public void setTenant_name(String tenant_name) {
        this.tenant_name = tenant_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_scale(int update_scale) {
        this.update_scale = update_scale;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
