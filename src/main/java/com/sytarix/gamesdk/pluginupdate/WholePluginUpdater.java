/*
 * Downloads a remote whole plugin package, reports the outcome, then hands the local file to a
 * local whole-package handler. Both entry points store their arguments in fields, set a rollback
 * flag and call downloadWholePlugin. The download callback reads these fields later, so a second
 * call before it fires replaces them. On success a pool task reports SUCCESS and passes the object
 * from cloneOne, pointing at the downloaded file, to the handler method matching the flag. On
 * failure the counter decides between another download and a final FAIL report with listener
 * notification.
 */
package com.sytarix.gamesdk.pluginupdate;

import android.app.Application;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.PluginDownloadResult;
import com.sytarix.gamesdk.entity.PluginUpdateAction;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.entity._enum.PluginActionStateEnum;
import com.sytarix.gamesdk.entity._enum.PluginUpdateTypeEnum;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;

import app.task.ThreadPools;
import base.net.download.DownloadInfo;
import base.net.download.Downloader;
import base.plugin.framework.callback.DownloadCallback;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.UpdateActionProtocol;
import plugin.update.AbstractWholeUpdate;
import plugin.update.PluginUpdater;
import plugin.update.RetryCounter;
import plugin.update.UpdateStrategyFactory;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginReporter;
import app.util.StringCipher;

import java.io.File;

/**
 * 远程整包插件更新器
 */
public final class WholePluginUpdater extends AbstractWholeUpdate {

    {
        // Runs on each construction, ahead of the field declarations below. updateAction has no
        // initializer of its own, so its value from here is kept. logTag comes from
        // StringCipher.decrypt of a literal.
        logTag = StringCipher.decrypt("remoteWholeUpdate");
        UpdateActionProtocol actionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
        // Only the action supplied by the protocol gets the WHOLE_UPDATE type (2); the fallback
        // action is created without setting a type.
        if (actionProtocol != null) {
            updateAction = actionProtocol.getPluginUpdateAction(WLCGGameService.getInstance().getHostApplication());
            this.updateAction.setType(PluginUpdateTypeEnum.WHOLE_UPDATE.value);
        } else {
            Log.e(logTag, "从GetPluginUpdateActionProtocol获取PluginUpdateAction失败，尝试new一个！");
            updateAction = new PluginUpdateAction();
        }
    }

    public Application application;

    public AgilePlugin plugin;

    public WLPluginUpdate update;
    public WLPluginUpdateListener listener;
    public String taskName;
    public String pluginPath;
    public PluginUpdateAction updateAction;
    public boolean rollback;
    /**
     * Shared by every retry of this instance; tryCount is read in logs and in both success and
     * failure reports.
     */
    public RetryCounter retryCounter = new RetryCounter(1);

    @Override
    public final void rollbackWithWholeFile(Application application, AgilePlugin plugin, WLPluginUpdate update, WLPluginUpdateListener listener) {
        PluginLog.logVerbose(logTag, "this plugin update by [RemoteFilePluginUpdater]");
        // Task name is the remote package path prefixed with whole_, e.g. p/x.apk becomes
        // whole_p/x.apk. The path itself is the download source.
        String taskName = "whole_" + update.getPluginPath();
        String pluginPath = update.getPluginPath();
        this.application = application;
        this.plugin = plugin;
        this.update = update;
        this.listener = listener;
        this.taskName = taskName;
        this.pluginPath = pluginPath;
        // A false flag later sends the downloaded file to the local handler's
        // rollbackWithWholeFile.
        this.rollback = false;
        downloadWholePlugin();

    }

    @Override
    public final void rollbackWithWholeFromCache(Application application, AgilePlugin plugin, WLPluginUpdate update, WLPluginUpdateListener listener) {
        PluginLog.logVerbose(logTag, "this plugin rollback by [RemoteFilePluginUpdater]");
        String taskName = "whole_" + update.getPluginPath();
        String pluginPath = update.getPluginPath();
        this.application = application;
        this.plugin = plugin;
        this.update = update;
        this.listener = listener;
        this.taskName = taskName;
        this.pluginPath = pluginPath;
        // A true flag later sends the downloaded file to the local handler's
        // rollbackWithWholeFromCache.
        this.rollback = true;
        downloadWholePlugin();
    }

    /**
     * Each call, first or retry, downloads from the current pluginPath under the current taskName.
     */
    private void downloadWholePlugin() {
        PluginLog.logVerbose(logTag, "start downWholePlugin," + retryCounter.tryCount);
        Downloader.InstanceHolder.getInstance();
        Downloader.create(taskName, pluginPath).setCallback(new DownloadCallback(taskName) {
            @Override
            public final void onSuccess(File file, DownloadInfo info) {
                super.onSuccess(file, info);
                // The report and the hand-off to the local handler run as a pool task rather than
                // in the download callback.
                ThreadPools.execute(new Runnable() {
                    @Override
                    public final void run() {
                        //插件包下载完成
                        PluginDownloadResult result = new PluginDownloadResult();
                        result.setPluginName(plugin.getPluginName());
                        result.setMessage("整包[" + pluginPath + "]下载完成");
                        result.setUpdateBase(update);
                        result.setRetryDownloadCount(retryCounter.tryCount);
                        updateAction.setUploadState(PluginActionStateEnum.SUCCESS.value);
                        updateAction.setMsg(HostUtils.toJsonString(result));
                        PluginReporter.reportPluginUpdateAction(application, updateAction);
                        UpdateStrategyFactory.InstanceHolder.getInstance();
                        //需要把新版本插件包的下载路径传递给更新器进行更新
                        RollbackCallbacks.WholeRollbackHandler wholeUpdaterCallback = UpdateStrategyFactory.createWholeStrategy(RollbackCallbacks.SourceType.LOCAL);
                        // The local handler is registered as the RollbackLifecycle protocol before
                        // it is asked to update.
                        ProtocolRegistry.register(RollbackCallbacks.RollbackLifecycle.class, wholeUpdaterCallback);
                        //将插件更新到最新的下载文件路径
                        WLPluginUpdate cloneOne = update.cloneOne();
                        cloneOne.setPluginPath(file.getAbsolutePath());
                        if (rollback) {
                            wholeUpdaterCallback.rollbackWithWholeFromCache(application, plugin, cloneOne, listener);
                        } else {
                            wholeUpdaterCallback.rollbackWithWholeFile(application, plugin, cloneOne, listener);
                        }
                        // Executes once the handler call returns, removing the file whose path the
                        // handler was given; the delete outcome is only logged.
                        Log.v(logTag, "update success,delete cache newPluginFile:" + file.delete());
                    }
                }, 101);
            }

            @Override
            public final void onFailure(DownloadInfo info) {
                super.onFailure(info);
                if (retryCounter.canRetry()) {
                    // Records the retry first, so the counts logged below include the attempt
                    // about to start.
                    retryCounter.recordRetry();
                    final Runnable retryRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            downloadWholePlugin();
                        }
                    };
                    // Retries immediately on this thread when connected; otherwise posts the retry
                    // to run after 5000 ms.
                    if (HostUtils.isNetworkConnected(application)) {
                        Log.i(logTag, "will retry download,current retry download count = " + retryCounter.tryCount);
                        retryRunnable.run();
                    } else {
                        Log.i(logTag, "network is not connected,will retry download after 5000ms,current retry download count = " + retryCounter.tryCount);
                        PluginReporter.runDelayed(retryRunnable, 5000L);
                    }
                } else {
                    // No retries remain. FAIL is reported with the stack trace of the download
                    // exception, and notifyFailure passes code 107 and that message to the
                    // listener.
                    Log.e(logTag, "stop!already retry download count = " + retryCounter.tryCount);
                    PluginDownloadResult result = new PluginDownloadResult();
                    result.setPluginName(plugin.getPluginName());
                    result.setMessage("整包[" + pluginPath + "]下载失败：\n" + HostUtils.getStackTraceString(info.exception));
                    result.setUpdateBase(update);
                    result.setRetryDownloadCount(retryCounter.tryCount);
                    updateAction.setUploadState(PluginActionStateEnum.FAIL.value);
                    updateAction.setMsg(HostUtils.toJsonString(result));
                    PluginReporter.reportPluginUpdateAction(application, updateAction);

                    PluginUpdater.notifyFailure(update, plugin, 107, result.getMessage()
                            , listener);
                }
            }
        }).prepare().start();
    }
}
