/*
 * Starts a plugin rollback from a patch file. It records the host application, the plugin, and the
 * tenant key read from the store protocol, then builds a fresh WLPatchPluginUpdate for a strategy
 * handler. A cache directory keyed by the version code is checked first. If the cached patch
 * hashes to its stored MD5 and that MD5 equals the requested one, the cached file goes to the
 * local strategy. Otherwise the requested path and MD5 are passed on, to the remote strategy for
 * web URLs and to the local strategy for anything else. The cache check fills cacheFile and
 * cachedMd5, which the main method reads afterwards.
 */
package com.sytarix.gamesdk.pluginupdate;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks.PatchRollbackStarter;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks.SourceType;

import app.config.CacheConstants;
import app.update.UpdateResultListener;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.StringCipher;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.update.UpdateStrategyFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class PatchRollbackTask implements PatchRollbackStarter {
    public String logTag = StringCipher.buildTag("RollbackWithPatch");
    public Application hostApplication;
    public WLPatchPluginUpdate patchUpdate;
    public AgilePlugin agilePlugin;
    public String tenantKey;

    /**
     * Set by isLocalPatchCacheValid and only meaningful when it returned true.
     */
    public File cacheFile;
    public String cachedMd5;

    @Override
    public final void rollbackWithPatch(AgilePlugin agilePlugin, WLPatchPluginUpdate patchUpdate, UpdateResultListener callback) {
        // Fetched first because the cache check resolves its directory from this application.
        this.hostApplication = WLCGGameService.getInstance().getHostApplication();
        this.agilePlugin = agilePlugin;
        this.patchUpdate = patchUpdate;

        // The tenant key stays null when no StoreProtocol is registered and is copied into the
        // bean as it is.
        StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
        if (storeProtocol != null) {
            this.tenantKey = storeProtocol.getStoreValue(hostApplication, "tenant_key");
        }

        PluginLog.logVerbose(logTag, "start!!!");

        // These checks run after the fields are assigned, so a rejected call still overwrites
        // earlier state; each failure only logs and returns without calling the callback.
        if (this.patchUpdate == null) {
            Log.w(logTag, "PluginUpdateBean is null!!!");
            return;
        }
        if (this.agilePlugin == null) {
            Log.w(logTag, "AgilePlugin is null!!!");
            return;
        }
        if (callback == null) {
            Log.w(logTag, "listener is null!!!");
            return;
        }

        // The new bean carries only name, version, tenant, path and MD5 to the handler, not the
        // rest of the incoming update.
        WLPatchPluginUpdate patchUpdateBean = new WLPatchPluginUpdate();
        patchUpdateBean.setPluginName(this.agilePlugin.getPluginName());
        patchUpdateBean.setVersionCode(this.patchUpdate.getVersionCode());
        patchUpdateBean.setTenantKey(this.tenantKey);
        RollbackCallbacks.PatchRollbackHandler rollbackHandler = null;
        // Must run before the branch, since it sets cacheFile and cachedMd5 used in the valid
        // case.
        boolean isLocalPatchCacheValid = isLocalPatchCacheValid();
        if (isLocalPatchCacheValid) {
            patchUpdateBean.setPatchPath(cacheFile.getAbsolutePath());
            patchUpdateBean.setPatchMD5(this.cachedMd5);
            UpdateStrategyFactory.InstanceHolder.getInstance();
            rollbackHandler = UpdateStrategyFactory.createPatchStrategy(SourceType.LOCAL);
        } else {
            patchUpdateBean.setPatchMD5(this.patchUpdate.getPatchMD5());
            String patchPath = this.patchUpdate.getPatchPath();
            patchUpdateBean.setPatchPath(patchPath);
            // A path that HostUtils reports as a web URL selects the remote strategy; any other
            // path selects the local one.
            if (HostUtils.isWebUrl(patchPath)) {
                UpdateStrategyFactory.InstanceHolder.getInstance();
                rollbackHandler = UpdateStrategyFactory.createPatchStrategy(SourceType.REMOTE);
            } else {
                UpdateStrategyFactory.InstanceHolder.getInstance();
                rollbackHandler = UpdateStrategyFactory.createPatchStrategy(SourceType.LOCAL);
            }
        }

        PluginLog.logVerbose(logTag, "will start rollbackPluginWithPatchFile");
        // The patch-file entry point is used on every route, including a cache hit;
        // rollbackWithPatchFromCache is not called here.
        rollbackHandler.rollbackWithPatchFile(hostApplication, this.agilePlugin, patchUpdateBean, callback);
    }

    /**
     * 检查本地缓存文件的合法性
     */
    private boolean isLocalPatchCacheValid() {
        // Sits beside the cache directory rather than inside it: for version code 12 it resolves
        // to the cache dir's parent, then PATCH_CACHE_DIR, then 12.
        File patchCacheDir = new File(hostApplication.getCacheDir().getParentFile(), CacheConstants.PATCH_CACHE_DIR + File.separator + patchUpdate.getVersionCode());
        boolean result = false;
        if (!patchCacheDir.exists()) {
            Log.w(logTag, "checkLocalPatchCahceFile:patchCacheDir is not exists!!!");
            result = false;
        } else {
            // Assigned before the remaining checks, so after a false result it can point to a
            // missing or mismatched file.
            this.cacheFile = new File(patchCacheDir, "patch_cache.dat");
            if (!this.cacheFile.exists()) {
                Log.w(logTag, "checkLocalPatchCahceFile:patchCacheFile is not exists!!!");
                result = false;
            } else {
                File md5File = new File(patchCacheDir, "md5.dat");
                if (!md5File.exists()) {
                    Log.w(logTag, "checkLocalPatchCahceFile:md5File is not exists!!!");
                    result = false;
                } else {
                    PluginLog.logVerbose(logTag, "checkLocalPatchCahceFile:start check md5");
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(md5File));
                        // Only the first line of md5.dat is used; if opening or reading fails,
                        // cachedMd5 keeps its previous value, which is null on a fresh task.
                        this.cachedMd5 = br.readLine();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when opening the reader failed and br is still null.
                        HostUtils.closeQuietly(br);
                    }
                    // Two gates must pass: the file must hash to the stored MD5, and that MD5 must
                    // equal the requested one; TextUtils.equals treats two nulls as equal.
                    if (HostUtils.checkFileHash(this.cacheFile, this.cachedMd5)) {
                        PluginLog.logVerbose(logTag, "checkLocalPatchCahceFile: file&md5 match success");
                        if (TextUtils.equals(this.cachedMd5, patchUpdate.getPatchMD5())) {
                            PluginLog.logVerbose(logTag, "checkLocalPatchCahceFile: patchUpdate&md5 match success");
                            result = true;
                        } else {
                            result = false;
                            Log.w(logTag, "checkLocalPatchCahceFile: patchUpdate&md5 match fail");
                        }
                    } else {
                        result = false;
                        Log.w(logTag, "checkLocalPatchCahceFile: file&md5 match fail!!");
                    }
                }
            }
        }
        return result;
    }
}
