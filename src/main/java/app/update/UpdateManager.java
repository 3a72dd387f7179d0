/*
 * Drives a plugin's update check. The current UpdateClient builds a request, the request is POSTed
 * through Downloader's poster, and the same client parses the response text. Based on the parsed
 * upgrade info, the plugin is reported as current, rolled back, or passed to downloadPlugin, which
 * reserves disk space and starts a download completed by PluginDownloadCallback. The static fields
 * client, customUrl, extraParams and extraParamsProvider are read each time a request is built,
 * and results reach the caller only through UpdateCallback.
 */
package app.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calbetra.agileplugin.AgilePlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.plugin.core.path.PluginPathResolver;
import app.download.Downloader;
import app.download.PostClient;
import app.download.StreamResponse;
import app.plugin.core.log.Logger;
import app.model.UpgradeResult;
import app.plugin.apk.PluginTag;
import app.storage.DiskSpace;

// 插件升级检查、回滚与下载
public final class UpdateManager {

    public static UrlProvider urlProvider;
    public static ExtraParamsProvider extraParamsProvider;
    public static UpdateClient client = new UpdateClient() {
        @Override
        public UpdateRequest buildRequest(Context context, AgilePlugin plugin) {
            // A null context yields a null request, which checkUpdate reports as failure code 100.
            if (context == null) {
                return null;
            }
            // When customUrl is set, it replaces the built-in check endpoint.
            String checkUrl = UpdateManager.getCustomUrl() != null ? UpdateManager.getCustomUrl() : "https://appupgrade.example/update/resource";

            UpdateRequest check = new UpdateRequest();
            check.url = checkUrl;

            check.params = new HashMap<>();
            check.params.put("code", plugin.getPluginName());
            check.params.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
            check.params.put("version", plugin.getVersionCode());
            check.params.put("versionName", plugin.getVersionName());
            check.params.put("appPackageName", context.getPackageName());
            check.params.put("modelName", Build.MODEL);
            // The static extraParams map takes precedence, and the provider is consulted only when
            // that map is null or empty, so the two sources are never combined.
            if (UpdateManager.getExtraParams() != null && !UpdateManager.getExtraParams().isEmpty()) {
                check.params.putAll(UpdateManager.getExtraParams());
            } else if (UpdateManager.getExtraParamsProvider() != null) {
                ExtraParamsProvider provider = UpdateManager.getExtraParamsProvider();
                plugin.getPluginName();
                HashMap<String, String> extraParams = provider.getExtraParams();
                if (extraParams != null) {
                    check.params.putAll(extraParams);
                }
            }
            // format is put after the extras, so it overrides any format key they supply; the
            // fixed keys above, by contrast, can be overwritten by the extras.
            check.params.put("format", "json");

            return check;
        }

        @Override
        public UpdateResponse parseResponse(String str) {
            // A response object is returned even when the text is not valid JSON, carrying only
            // the fields set before parsing failed.
            UpdateResponse checkResponse = new UpdateResponse();
            try {
                JSONObject resultObj = new JSONObject(str);
                checkResponse.success = resultObj.optBoolean("success");
                // error and code are read only for an unsuccessful response; on success they keep
                // their defaults.
                if (!checkResponse.success) {
                    checkResponse.error = resultObj.optString("error");
                    checkResponse.code = resultObj.optInt("code");
                }
                String data = resultObj.optString("upgrade");
                // optString gives empty text when the key is absent, so the upgrade block is
                // parsed only when it is present.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject upgradeObj = resultObj.getJSONObject("upgrade");
                    UpdateResponse.UpgradeInfo upgrade = new UpdateResponse.UpgradeInfo();
                    upgrade.upgradeType = upgradeObj.optInt("upgradeType");
                    upgrade.version = upgradeObj.optLong("version");
                    // downloadMd5 is required, because getString throws when it is missing and the
                    // whole upgrade block is dropped. It is lower-cased for the comparison in
                    // PluginDownloadCallback.
                    upgrade.downloadMd5 = upgradeObj.getString("downloadMd5").toLowerCase();
                    upgrade.downloadUrl = upgradeObj.optString("downloadUrl");
                    upgrade.size = upgradeObj.optInt("size");
                    upgrade.releaseNote = upgradeObj.optString("releaseNote");
                    upgrade.timeStamp = upgradeObj.optInt("timeStamp");
                    upgrade.versionName = upgradeObj.optString("versionName");
                    upgrade.extend = upgradeObj.optString("extend");
                    // forceUpdate is read from extend, which holds a JSON object stored as a
                    // string inside the upgrade object.
                    if (!TextUtils.isEmpty(upgrade.extend)) {
                        JSONObject extendObj = new JSONObject(upgrade.extend);
                        upgrade.forceUpdate = extendObj.optBoolean("forceUpdate", false);
                    }
                    checkResponse.upgrade = upgrade;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return checkResponse;
        }
    };

    public static HashMap getExtraParams() {
        return extraParams;
    }

    public static String getCustomUrl() {
        return customUrl;
    }

    public static UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public static ExtraParamsProvider getExtraParamsProvider() {
        return extraParamsProvider;
    }

    public static UpdateClient getClient() {
        return client;
    }

    /**
     * Set by the host before a check and read through the getters each time the default client
     * builds a request.
     */
    public static String customUrl;
    public static HashMap<String, String> extraParams;

    /**
     * Replaces both request building and response parsing for every later check.
     */
    public static void setClient(UpdateClient client) {
        UpdateManager.client = client;
    }

    /**
     * 检测插件升级：
     * 1. 服务端返回更高的版本时，下载插件安装包并切换到新版本
     * 2. 升级类型为 1 时回滚到上一个版本
     * 3. 升级类型为 2 时回滚到基础版本
     *
     * @param context 上下文
     * @param plugin  待下载更新的插件对象
     */
    public static void checkUpdate(final Context context, final AgilePlugin plugin, final UpdateCallback callback) {
        final String tag = PluginTag.wrapTag(plugin.getPluginName());
        UpdateRequest request = client.buildRequest(context, plugin);
        if (request == null) {
            callback.onFailure(new UpgradeResult(plugin.getPluginName(), 100, new RuntimeException("can not get check update url, the global params has not init?")));
            return;
        }
        // requestUrl is built only for the log line below, while the POST sends request.url and
        // params separately. Example: url U with {code: a, format: json} is logged as
        // U?code=a&format=json, in the map's iteration order and without URL encoding.
        StringBuilder requestUrl = new StringBuilder(request.url);
        Map<String, String> urlParams = request.params;
        if (null != urlParams) {
            Iterator<Map.Entry<String, String>> it = urlParams.entrySet().iterator();
            Map.Entry<String, String> entry;
            requestUrl.append("?");
            for (int i = 0; i < urlParams.size(); i++) {
                if (0 != i) {
                    requestUrl.append("&");
                }

                entry = it.next();

                requestUrl.append(entry.getKey())
                        .append("=").append(entry.getValue());
            }
        }

        Logger.d(tag, "check update url: " + requestUrl.toString());

        // The network call is asynchronous, and every outcome below reaches the caller only
        // through callback.
        Downloader.getPoster().post(request.url, request.params, new PostClient.PostCallback() {
            @Override
            public void onSuccess(StreamResponse stream) {
                StringBuilder result = new StringBuilder();
                try {
                    // Each line is followed by "\n", so line breaks are kept even though readLine
                    // strips the original terminators.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream.stream));
                    String line;
                    while (null != (line = reader.readLine())) {
                        result.append(line);
                        result.append("\n");
                    }
                    reader.close();

                    if (stream.stream != null) {
                        try {
                            stream.stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    // A read failure reports code 100, the same code used for a missing request.
                    if (callback != null) {
                        callback.onFailure(new UpgradeResult(plugin.getPluginName(), 100, e));
                    }
                    return;
                }

                Logger.i(tag, "update result: " + result.toString());
                UpdateResponse response = getClient().parseResponse(result.toString());
                if (response.success) {
                    final UpdateResponse.UpgradeInfo upgradeInfo = response.upgrade;
                    // A successful response with no upgrade block means the plugin is already
                    // current, reported as resultCode 0.
                    if (upgradeInfo == null) {
                        Logger.d(tag, "the plugin is latest version.");
                        if (callback != null) {
                            callback.onSuccess(new UpgradeResult(plugin.getPluginName(), 0));
                        }
                        return;
                    }

                    // 升级类型 1：回滚到上一个版本
                    if (upgradeInfo.upgradeType == 1) {
                        Logger.d(tag, "rollback plugin version to the previous version.");
                        plugin.revertVersion();
                        if (callback != null) {
                            callback.onSuccess(new UpgradeResult(plugin.getPluginName(), 2, upgradeInfo.upgradeType));
                        }
                        return;
                    }

                    // 升级类型 2：回滚到基础版本
                    if (upgradeInfo.upgradeType == 2) {
                        Logger.d(tag, "rollback plugin version to the base version.");
                        plugin.resetVersion();
                        if (callback != null) {
                            callback.onSuccess(new UpgradeResult(plugin.getPluginName(), 3, upgradeInfo.upgradeType));
                        }
                        return;
                    }

                    Logger.d(tag, "update plugin version to " + upgradeInfo.version + ", current version is " + plugin.getVersionCode());

                    // Only a strictly higher version starts a download, with the current version
                    // code parsed as a long. Example: server version 12 against current "12"
                    // reports failure 101.
                    if (upgradeInfo.version > Long.parseLong(plugin.getVersionCode())) {
                        downloadPlugin(context, upgradeInfo, plugin, callback);
                    } else {
                        final String errorMsg = plugin.getPluginName() + " update version error:" + " update version = " + upgradeInfo.version + ", currVersion = " + plugin.getVersionCode();
                        if (callback != null) {
                            callback.onFailure(new UpgradeResult(plugin.getPluginName(), 101, new RuntimeException(errorMsg)));
                        }
                    }

                    return;
                }

                // An unsuccessful response passes the server's own code through as the result
                // code.
                final String errorMsg = plugin.getPluginName() + " check update failed, error: " + response.error;
                if (callback != null) {
                    callback.onFailure(new UpgradeResult(plugin.getPluginName(), response.code, new RuntimeException(errorMsg)));
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    // A network failure is reported as code 102.
                    callback.onFailure(new UpgradeResult(plugin.getPluginName(), 102, e));
                }
            }
        });
    }

    /**
     * Reserves disk space and starts the download, then returns without waiting;
     * PluginDownloadCallback reports the outcome.
     */
    public static void downloadPlugin(Context context, UpdateResponse.UpgradeInfo upgradeInfo, AgilePlugin plugin, UpdateCallback callback) {
        final String tag = PluginTag.wrapTag(plugin.getPluginName());
        // This version number as text names both the target and download directories, and
        // PluginDownloadCallback later stores it as the plugin's version.
        final String version = String.valueOf(upgradeInfo.version);

        // 磁盘空间检查，保证足够插件更新
        final String targetPath = PluginPathResolver.from(context).targetPath(plugin.getPluginName(), version);
        // Three times the package size is requested; for example, size 10,000,000 asks for
        // 30,000,000 free under targetPath.
        DiskSpace.ensureFreeSpace(upgradeInfo.size * 3, targetPath);
        Logger.d(tag, "downloadPluginFile targetPath: " + targetPath);
        // 下载plugin文件
        String saveFilePath = PluginPathResolver.from(context).downloadPath(plugin.getPluginName(), version);
        // The package is saved as plugin.apk in the per-version download directory.
        Downloader.getDownloader().download(upgradeInfo.downloadUrl, saveFilePath, "plugin.apk", new PluginDownloadCallback(tag, callback, plugin, upgradeInfo, version, context));
    }

}
