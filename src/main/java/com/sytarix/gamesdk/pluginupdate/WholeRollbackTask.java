/*
 * Starts a plugin rollback from a whole plugin file, following the patch route but with plugin
 * path and plugin MD5 in place of the patch ones. It records the host application, the plugin and
 * the tenant key, then checks a version-specific whole-file cache. A valid cache or a non-web path
 * selects the local strategy, and a web URL selects the remote one. A fresh WLPluginUpdate is
 * built and, on every route, passed to rollbackWithWholeFromCache. The cache check must run before
 * the branch because it sets cacheFile and cachedMd5.
 */
package com.sytarix.gamesdk.pluginupdate;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks.SourceType;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks.WholeRollbackHandler;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks.WholeRollbackStarter;

import app.config.CacheConstants;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.StringCipher;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.update.UpdateStrategyFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class WholeRollbackTask implements WholeRollbackStarter {
    public String logTag = StringCipher.buildTag("RollbackWithWhole");

    public Application hostApplication;
    public String tenantKey;

    public AgilePlugin agilePlugin;
    public WLPluginUpdate pluginUpdate;

    /**
     * Set by isLocalWholeCacheValid and read only when it returns true.
     */
    public File cacheFile;
    public String cachedMd5;

    public WholeRollbackTask() {
    }

    @Override
    public final void rollbackWithWhole(AgilePlugin agilePlugin, WLPluginUpdate pluginUpdate, WLPluginUpdateListener listener) {
        // Fetched first because the cache check builds its directory from this application.
        this.hostApplication = WLCGGameService.getInstance().getHostApplication();
        this.agilePlugin = agilePlugin;
        this.pluginUpdate = pluginUpdate;

        // The tenant key stays null when no StoreProtocol is registered and is then copied into
        // the bean as null.
        StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
        if (storeProtocol != null) {
            this.tenantKey = storeProtocol.getStoreValue(this.hostApplication, "tenant_key");
        }

        PluginLog.logVerbose(this.logTag, "start!!!");

        // The checks form one chain, so at most one warning is logged and nothing further runs;
        // the listener is never notified of the failure.
        if (this.pluginUpdate == null) {
            Log.w(this.logTag, "mUpdatePlugin is null!!!");
        } else if (this.agilePlugin == null) {
            Log.w(this.logTag, "AgilePlugin is null!!!");
        } else if (listener == null) {
            Log.w(this.logTag, "listener is null!!!");
        } else {
            // Only name, version, tenant, path and MD5 reach the handler; other fields of the
            // incoming update are dropped.
            WLPluginUpdate update = new WLPluginUpdate();
            update.setPluginName(this.agilePlugin.getPluginName());
            update.setVersionCode(this.pluginUpdate.getVersionCode());
            update.setTenantKey(this.tenantKey);
            WholeRollbackHandler rollbackHandler = null;
            // Must come before the branch, since it fills cacheFile and cachedMd5 for the
            // valid-cache case.
            boolean isLocalWholeCacheValid = this.isLocalWholeCacheValid();
            if (isLocalWholeCacheValid) {
                update.setPluginPath(this.cacheFile.getAbsolutePath());
                update.setPluginMD5(this.cachedMd5);
                UpdateStrategyFactory.InstanceHolder.getInstance();
                rollbackHandler = UpdateStrategyFactory.createWholeStrategy(SourceType.LOCAL);
            } else {
                update.setPluginMD5(this.pluginUpdate.getPluginMD5());
                String pluginPath = this.pluginUpdate.getPluginPath();
                update.setPluginPath(pluginPath);
                // A path that HostUtils reports as a web URL goes to the remote strategy; any
                // other path goes to the local one.
                if (HostUtils.isWebUrl(pluginPath)) {
                    UpdateStrategyFactory.InstanceHolder.getInstance();
                    rollbackHandler = UpdateStrategyFactory.createWholeStrategy(SourceType.REMOTE);
                } else {
                    UpdateStrategyFactory.InstanceHolder.getInstance();
                    rollbackHandler = UpdateStrategyFactory.createWholeStrategy(SourceType.LOCAL);
                }
            }

            PluginLog.logVerbose(this.logTag, "will start rollbackPluginWithWholeFile");
            // The same FromCache entry point is used for the LOCAL and REMOTE strategies alike.
            rollbackHandler.rollbackWithWholeFromCache(this.hostApplication, this.agilePlugin, update, listener);
        }
    }

    private boolean isLocalWholeCacheValid() {
        // For version code 7 this resolves to the cache dir's parent, then WHOLE_CACHE_DIR, then
        // 7.
        File patchCacheDir = new File(this.hostApplication.getCacheDir().getParentFile(), CacheConstants.WHOLE_CACHE_DIR + File.separator + this.pluginUpdate.getVersionCode());
        // Starts false and becomes true only when both MD5 checks pass; every other branch just
        // logs.
        boolean needRollbackLast = false;
        if (!patchCacheDir.exists()) {
            Log.w(this.logTag, "checkLocalWholeCahceFile:patchCacheDir is not exists!!!");
        } else {
            // Assigned before the remaining checks, so after a false result it may point to a
            // missing or mismatched file.
            this.cacheFile = new File(patchCacheDir, "whole_cache.dat");
            if (!this.cacheFile.exists()) {
                Log.w(this.logTag, "checkLocalWholeCahceFile:patchCacheFile is not exists!!!");
            } else {
                File md5File = new File(patchCacheDir, "md5.dat");
                if (!md5File.exists()) {
                    Log.w(this.logTag, "checkLocalWholeCahceFile:md5File is not exists!!!");
                } else {
                    PluginLog.logVerbose(this.logTag, "checkLocalWholeCahceFile:start check md5");
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(md5File));
                        // Only the first line is taken as the MD5; if the read fails, cachedMd5
                        // keeps its previous value, null on a fresh task.
                        this.cachedMd5 = br.readLine();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        HostUtils.closeQuietly(br);
                    }
                    // The file must hash to the stored MD5, and that MD5 must equal the requested
                    // plugin MD5; TextUtils.equals counts two nulls as equal.
                    if (HostUtils.checkFileHash(this.cacheFile, this.cachedMd5)) {
                        PluginLog.logVerbose(this.logTag, "checkLocalWholeCahceFile: file&md5 match success");
                        if (TextUtils.equals(this.cachedMd5, this.pluginUpdate.getPluginMD5())) {
                            PluginLog.logVerbose(this.logTag, "checkLocalWholeCahceFile: pluginUpdate&md5 match success");
                            needRollbackLast = true;
                        } else {
                            Log.w(this.logTag, "checkLocalWholeCahceFile: pluginUpdate&md5 match fail");
                        }
                    } else {
                        Log.w(this.logTag, "checkLocalWholeCahceFile: file&md5 match fail!!");
                    }

                }
            }
        }

        return needRollbackLast;
    }
}
