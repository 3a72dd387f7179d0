/*
 * Finishes an upgrade once the plugin package download completes. It checks that the file exists
 * and that its MD5 matches the value from the update response, then takes a copy from cloneOne,
 * moves the copy to the new version, prepares it and stores that version through VersionStore.
 * Each step reports to the UpdateCallback, and any failure ends the chain with its own error code.
 * Exceptions thrown inside onSuccess are reported with code 107, and download errors arrive
 * through onError with code 108.
 */
package app.update;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.constants.WLErrorCode;

import java.io.File;

import app.plugin.core.path.VersionStore;
import app.download.FileDownloader;
import app.plugin.core.log.Logger;
import app.model.UpgradeResult;
import app.plugin.apk.FileDigest;

public final class PluginDownloadCallback implements FileDownloader.DownloadCallback {
    public final String tag;
    public final UpdateCallback callback;
    public final AgilePlugin plugin;
    public final UpdateResponse.UpgradeInfo upgrade;
    public final String version;
    public final Context context;

    public PluginDownloadCallback(String tag, UpdateCallback callback, AgilePlugin plugin, UpdateResponse.UpgradeInfo upgrade, String version, Context context) {
        this.tag = tag;
        this.callback = callback;
        this.plugin = plugin;
        this.upgrade = upgrade;
        this.version = version;
        this.context = context;
    }

    @Override
    public void onSuccess(File file) {
        try {
            String md5;
            Logger.d(tag, "downloadPluginFile finish: ");

            // A reported success with no file on disk is treated as a download failure, code 103.
            if (!file.exists()) {
                if (callback != null) {
                    callback.onFailure(new UpgradeResult(plugin.getPluginName(), 103, new RuntimeException("download file: " + upgrade.downloadUrl + " fail.")));
                }
                return;
            }

            md5 = FileDigest.md5OfFile(file);
            // The comparison is case-sensitive, and the default parser lower-cases downloadMd5. A
            // file that does not match is deleted before failure 103 is reported.
            if (!md5.equals(upgrade.downloadMd5)) {
                file.delete();
                if (callback != null) {
                    callback.onFailure(new UpgradeResult(plugin.getPluginName(), 103, new RuntimeException("check md5 fail.")));
                }
                return;
            }

            // 对版本号进行更新
            AgilePlugin newPlugin = this.plugin.cloneOne();
            // The version switch and prepare both run on the copy from cloneOne; if upgradeVersion
            // returns false, an upgrade-version error is reported.
            if (newPlugin.upgradeVersion(version)) {
                // 准备新版本插件，检查插件是否可用
                int prepareCode = newPlugin.prepare();
                if (prepareCode == AgilePlugin.PREPARE_SUCCESS) {
                    // 设置目标版本
                    if (VersionStore.setVersion(context, newPlugin.getPluginName(), version)) {
                        Logger.d(tag, "plugin update success, target version is " + version);
                        if (callback != null) {
                            final UpgradeResult result = new UpgradeResult(plugin.getPluginName(), 1, upgrade.upgradeType);
                            result.oldVersionCode = plugin.getVersionCode();
                            result.oldVersionName = plugin.getVersionName();
                            result.newVersionCode = newPlugin.getVersionCode();
                            result.newVersionName = newPlugin.getVersionName();
                            // timestamp is filled with the release note text, not with the
                            // response's timeStamp value.
                            result.timestamp = upgrade.releaseNote;
                            result.forceUpdate = upgrade.forceUpdate;

                            callback.onSuccess(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(new UpgradeResult(plugin.getPluginName(), WLErrorCode.ERROR_SET_NEW_VERSION, new RuntimeException("set new plugin version fail.")));
                        }
                    }

                } else {
                    String errorMsg = "prepare plugin fail.";
                    // Only this prepare code gets a specific message; any other failing code is
                    // passed through as the result code with the generic message.
                    if (prepareCode == WLErrorCode.ERROR_UPDATE_PREPARE_PACKAGE_FAIL) {
                        errorMsg = "the plugin apk invalid or the plugin update version code is not same to the package info.";
                    }
                    if (callback != null) {
                        callback.onFailure(new UpgradeResult(plugin.getPluginName(), prepareCode, new RuntimeException(errorMsg)));
                    }
                }

            } else {
                if (callback != null) {
                    callback.onFailure(new UpgradeResult(plugin.getPluginName(), WLErrorCode.ERROR_UPGRADE_VERSION, new RuntimeException("upgrade new plugin version fail, is null?")));
                }
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new UpgradeResult(plugin.getPluginName(), 107, e));
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onFailure(new UpgradeResult(plugin.getPluginName(), 108, e));
        }
    }
}
