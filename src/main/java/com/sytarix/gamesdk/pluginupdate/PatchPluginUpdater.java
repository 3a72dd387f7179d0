/*
 * Downloads a remote patch for a plugin, reports the download outcome, then hands the local file
 * to a local patch handler. Both entry points only store their arguments in fields and call
 * downloadPatchPlugin, with a rollback flag recording which one was used. The download callback
 * reads those fields later, so a second call before it fires would overwrite them. On success the
 * work moves to a pool task: SUCCESS is reported, and the matching method of the local handler
 * receives the object from cloneOne with its patch path set to the downloaded file. On failure the
 * download is retried while the counter allows it; otherwise FAIL is reported and the listener is
 * notified.
 */
package com.sytarix.gamesdk.pluginupdate;

import android.app.Application;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.PluginDownloadResult;
import com.sytarix.gamesdk.entity.PluginUpdateAction;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity._enum.PluginActionStateEnum;
import com.sytarix.gamesdk.entity._enum.PluginUpdateTypeEnum;

import app.task.ThreadPools;
import base.net.download.DownloadInfo;
import base.net.download.Downloader;
import base.plugin.framework.callback.DownloadCallback;
import app.update.UpdateResultListener;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.UpdateActionProtocol;
import plugin.update.AbstractPatchUpdate;
import plugin.update.PluginUpdater;
import plugin.update.RetryCounter;
import plugin.update.UpdateStrategyFactory;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginReporter;
import app.util.StringCipher;

import java.io.File;

/**
 * 远程补丁插件更新器
 */
public final class PatchPluginUpdater extends AbstractPatchUpdate {

    {
        // Runs on every construction, before the field declarations below. updateAction has no
        // initializer of its own, so the value set here stays. logTag is taken from
        // StringCipher.decrypt of a literal.
        logTag = StringCipher.decrypt("remotePatchUpdate");
        UpdateActionProtocol actionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
        // The type is set to PATCH_UPDATE (1) only on the action supplied by the protocol; the
        // fallback is a plain new PluginUpdateAction.
        if (actionProtocol != null) {
            updateAction = actionProtocol.getPluginUpdateAction(WLCGGameService.getInstance().getHostApplication());
            this.updateAction.setType(PluginUpdateTypeEnum.PATCH_UPDATE.value);
        } else {
            Log.e(logTag, "从GetPluginUpdateActionProtocol获取PluginUpdateAction失败，尝试new一个！");
            updateAction = new PluginUpdateAction();
        }
    }

    public Application application;

    public AgilePlugin plugin;

    public WLPatchPluginUpdate patchUpdate;
    public UpdateResultListener listener;
    public String taskName;
    public String patchPath;
    public PluginUpdateAction updateAction;
    public boolean rollback;
    /**
     * This is one counter per instance, so its count carries over across retries. onFailure asks
     * canRetry before starting another download, and tryCount goes into every report.
     */
    public RetryCounter retryCounter = new RetryCounter(1);

    @Override
    public final void rollbackWithPatchFromCache(Application application, AgilePlugin plugin, WLPatchPluginUpdate patchUpdate, UpdateResultListener listener) {
        PluginLog.logVerbose(logTag, "this plugin update by [RemotePatchPluginUpdater]");
        // The task name is the remote patch path with the prefix patch_, e.g. a/b.patch gives
        // patch_a/b.patch. The same path is the download source.
        String taskName = "patch_" + patchUpdate.getPatchPath();
        String patchPath = patchUpdate.getPatchPath();
        this.application = application;
        this.plugin = plugin;
        this.patchUpdate = patchUpdate;
        this.listener = listener;
        this.taskName = taskName;
        this.patchPath = patchPath;
        // A false flag makes the success path call the local handler's rollbackWithPatchFromCache.
        this.rollback = false;
        downloadPatchPlugin();

    }

    @Override
    public final void rollbackWithPatchFile(Application application, AgilePlugin plugin, WLPatchPluginUpdate patchUpdate, UpdateResultListener listener) {
        PluginLog.logVerbose(logTag, "this plugin rollback by [RemotePatchPluginUpdater]");
        String taskName = "patch_" + patchUpdate.getPatchPath();
        String patchPath = patchUpdate.getPatchPath();
        this.application = application;
        this.plugin = plugin;
        this.patchUpdate = patchUpdate;
        this.listener = listener;
        this.taskName = taskName;
        this.patchPath = patchPath;
        // A true flag makes the success path call the local handler's rollbackWithPatchFile.
        this.rollback = true;
        downloadPatchPlugin();
    }

    /**
     * Starts one download using whatever taskName and patchPath hold at call time; retries call it
     * again with the same fields.
     */
    private void downloadPatchPlugin() {
        PluginLog.logVerbose(logTag, "start downPatchPlugin," + retryCounter.tryCount);
        Downloader.InstanceHolder.getInstance();
        Downloader.create(taskName, patchPath).setCallback(new DownloadCallback(taskName) {
            @Override
            public final void onSuccess(File file, DownloadInfo info) {
                super.onSuccess(file, info);
                // Reporting and patching run as a pool task, not inside the download callback
                // itself.
                ThreadPools.execute(new Runnable() {
                    @Override
                    public final void run() {
                        //补丁包下载完成
                        PluginDownloadResult result = new PluginDownloadResult();
                        result.setPluginName(plugin.getPluginName());
                        result.setMessage("补丁[" + patchPath + "]下载完成");
                        result.setUpdateBase(patchUpdate);
                        result.setRetryDownloadCount(retryCounter.tryCount);
                        updateAction.setUploadState(PluginActionStateEnum.SUCCESS.value);
                        updateAction.setMsg(HostUtils.toJsonString(result));
                        PluginReporter.reportPluginUpdateAction(application, updateAction);
                        UpdateStrategyFactory.InstanceHolder.getInstance();

                        //需要把补丁包的下载路径传递给更新器进行更新
                        RollbackCallbacks.PatchRollbackHandler patchUpdaterCallback = UpdateStrategyFactory.createPatchStrategy(RollbackCallbacks.SourceType.LOCAL);
                        // Registers the local handler as the RollbackLifecycle protocol before any
                        // of its methods is called.
                        ProtocolRegistry.register(RollbackCallbacks.RollbackLifecycle.class, patchUpdaterCallback);
                        //将插件更新到最新的下载文件路径
                        WLPatchPluginUpdate cloneOne = patchUpdate.cloneOne();
                        cloneOne.setPatchPath(file.getAbsolutePath());
                        if (rollback) {
                            patchUpdaterCallback.rollbackWithPatchFile(application, plugin, cloneOne, listener);
                        } else {
                            patchUpdaterCallback.rollbackWithPatchFromCache(application, plugin, cloneOne, listener);
                        }
                        // Runs right after the handler call returns, so the path given to the
                        // handler no longer exists from here on. The delete result is only logged.
                        Log.v(logTag, "update success,delete cache patchFile:" + file.delete());
                    }
                }, 101);
            }

            @Override
            public final void onFailure(DownloadInfo info) {
                super.onFailure(info);
                if (retryCounter.canRetry()) {
                    // The retry is recorded before it starts, so the tryCount shown in logs and
                    // reports already includes it.
                    retryCounter.recordRetry();
                    final Runnable retryRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            downloadPatchPlugin();
                        }
                    };
                    // With the network up, the retry starts at once on this thread; without it,
                    // the retry is posted to run after 5000 ms.
                    if (HostUtils.isNetworkConnected(application)) {
                        Log.i(logTag, "will retry download,current retry download count = " + retryCounter.tryCount);
                        retryRunnable.run();
                    } else {
                        Log.i(logTag, "network is not connected,will retry download after 5000ms,current retry download count = " + retryCounter.tryCount);
                        PluginReporter.runDelayed(retryRunnable, 5000L);
                    }
                } else {
                    // No retries are left. FAIL is reported with the stack trace of the download
                    // exception, then the listener is notified with code 107 and the same message.
                    Log.w(logTag, "stop!already retry download count = " + retryCounter.tryCount);
                    PluginDownloadResult result = new PluginDownloadResult();
                    result.setPluginName(plugin.getPluginName());
                    result.setMessage("补丁[" + patchPath + "]下载失败：\n" + HostUtils.getStackTraceString(info.exception));
                    result.setUpdateBase(patchUpdate);
                    result.setRetryDownloadCount(retryCounter.tryCount);
                    updateAction.setUploadState(PluginActionStateEnum.FAIL.value);
                    updateAction.setMsg(HostUtils.toJsonString(result));
                    PluginReporter.reportPluginUpdateAction(application, updateAction);

                    PluginUpdater.notifyFailure(patchUpdate, plugin, 107, result.getMessage()
                            , listener);
                }
            }
        }).prepare().start();
    }
}
