/*
 * Holds one plugin's descriptor and converts it to and from a JSON string. toJson writes each
 * string field only when it is non-empty and writes size and the five flags unconditionally.
 * fromJson fills missing strings with empty text (version with "0") and missing flags with false,
 * so a round trip turns null strings into empty ones. Both methods log and swallow JSON errors:
 * toJson still returns what it built so far, while fromJson returns null.
 */
package app.model;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * 插件信息模型
 */
public final class PluginInfo {
    public String name;
    public String md5;
    public long size;
    public String url;
    public String path;
    public String file;
    public String application;
    /**
     * Kept as text; fromJson defaults it to "0" when it is missing, unlike the other string
     * fields, which default to empty text.
     */
    public String version;

    public boolean optStartUp;
    public boolean bundle;
    public boolean isThird;
    public boolean dynamicProxyEnable;//设置是否开启动态代理
    public boolean mergeResource;//是否合并插件和宿主资源


    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null or empty strings are skipped, so the key is left out of the JSON and fromJson
            // later restores it as empty text.
            if(!TextUtils.isEmpty(name)) {
                json.put("name", name);
            }
            if(!TextUtils.isEmpty(md5)) {
                json.put("md5", md5);
            }
            json.put("size", size);
            if(!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }
            if(!TextUtils.isEmpty(this.path)) {
                json.put("path", this.path);
            }
            if(!TextUtils.isEmpty(file)) {
                json.put("file", file);
            }
            if(!TextUtils.isEmpty(application)) {
                json.put("application", application);
            }
            if(!TextUtils.isEmpty(version)) {
                json.put("version", version);
            }

            json.put("optStartUp", optStartUp);
            json.put("bundle", bundle);
            json.put("isThird", isThird);
            json.put("dynamicProxyEnable", dynamicProxyEnable);
            json.put("mergeResource", mergeResource);

        } catch (Exception e) {
            Log.e("APlugin", "to json string error: ", e);
        }
        // Also reached after an exception, in which case it returns only the keys put before the
        // failure.
        return json.toString();
    }

    public static PluginInfo fromJson(String pluginJsonString) {
        // Null or empty input yields null without logging; malformed JSON also yields null, but
        // the error is logged.
        if(pluginJsonString == null || "".equals(pluginJsonString)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(pluginJsonString);

            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.name = json.optString("name", "");
            pluginInfo.md5 = json.optString("md5", "");
            pluginInfo.size = json.optLong("size", 0);
            pluginInfo.url = json.optString("url", "");
            pluginInfo.path = json.optString("path", "");
            pluginInfo.file = json.optString("file", "");
            pluginInfo.application = json.optString("application", "");
            // Example: {"name":"a"} parses to name "a", version "0", size 0, every other string
            // empty and every flag false.
            pluginInfo.version = json.optString("version", "0");

            pluginInfo.optStartUp = json.optBoolean("optStartUp", false);
            pluginInfo.bundle = json.optBoolean("bundle", false);
            pluginInfo.isThird = json.optBoolean("isThird", false);
            pluginInfo.dynamicProxyEnable = json.optBoolean("dynamicProxyEnable", false);
            pluginInfo.mergeResource = json.optBoolean("mergeResource", false);

            return pluginInfo;
        } catch (Exception e) {
            Log.e("APlugin", "init plugin info error: ", e);
        }

        return null;
    }

}
