/*
 * Stands in for the update server. The request it builds carries only the marker url, and
 * parseResponse ignores the response text. It fills the upgrade info from fields copied out of the
 * WLPluginUpdate given at construction.
 */
package app.plugin.update.local;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.entity.WLPluginUpdate;

import app.update.UpdateClient;
import app.update.UpdateRequest;
import app.update.UpdateResponse;

/**
 * Builds an update request with a marker url and answers it with the data of the
 * local plugin file, so the update is taken from that file.
 */
public final class LocalUpdateInfoProvider implements UpdateClient {

    public WLPluginUpdate pluginUpdate;

    public LocalUpdateInfoProvider(WLPluginUpdate pluginUpdate) {
        this.pluginUpdate = pluginUpdate;
    }

    @Override
    public final UpdateRequest buildRequest(Context hostContext, AgilePlugin plugin) {
        UpdateRequest request = new UpdateRequest();
        request.url = "partner_update_by_localfile";
        return request;
    }

    @Override
    public final UpdateResponse parseResponse(String response) {
        UpdateResponse upResponse = new UpdateResponse();
        UpdateResponse.UpgradeInfo bean = new UpdateResponse.UpgradeInfo();
        bean.upgradeType = pluginUpdate.getUpdateType();
        bean.version = pluginUpdate.getVersionCode();
        bean.downloadMd5 = pluginUpdate.getPluginMD5();
        bean.downloadUrl = pluginUpdate.getPluginPath();//下载并升级
        bean.size = pluginUpdate.getPluginFileSize();
        bean.releaseNote = pluginUpdate.getUpdateNote();
        bean.versionName = pluginUpdate.getVersionName();
        bean.forceUpdate = pluginUpdate.isForceUpdate();
        upResponse.upgrade = bean;
        // Success is set unconditionally. The download url is the local plugin path, which
        // LocalHttpClient then opens as a file instead of fetching it.
        upResponse.success = true;
        return upResponse;
    }
}
