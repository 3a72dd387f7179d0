/*
 * Builds a new plugin APK from an old APK and a patch file, then passes it on as a whole-package
 * update to the local whole-package strategy. The old APK comes from the bundled asset or from the
 * installed file, depending on useBasePlugin. It is copied to a temp file, reported to the
 * listener with MD5s, and patched into a second temp file. Both entry points go through
 * runPatchUpdate, which runs the work on a pool thread when called from the main thread and inline
 * otherwise. The work runs under updateLock. Its finally block always calls cachePatchFile, which
 * relies on the rollingBack and applyPatchSuccess flags set during that run.
 */
package app.plugin.update.local;

import android.app.Application;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLApplyPatchInfo;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.pluginupdate.PluginPatchHelper;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks;
import com.sytarix.gamesdk.constants.WLErrorCode;

import app.io.stream.util.StreamUtils;
import app.model.PluginInfo;
import app.task.ThreadPools;
import app.update.UpdateResultListener;
import app.config.CacheConstants;
import plugin.protocol.ProtocolRegistry;
import plugin.update.AbstractPatchUpdate;
import plugin.update.PluginUpdater;
import plugin.update.UpdateStrategyFactory;
import app.patch2.LegacyPatchHandler;
import app.patch2.PatchHandler;
import app.sdk.core.update.patch.PatchLibrary;
import app.util.HashUtils;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.StringCipher;
import app.util.TempFileHandle;
import patch.PatchException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

// Applies a local patch file to the base or recorded plugin APK and hands the resulting whole APK
// to the local whole-package updater.
public final class LocalPatchUpdater extends AbstractPatchUpdate {

    // Whether the old plugin is read from the APK bundled in assets instead of the installed plugin APK file.
    public boolean useBasePlugin = true;

    /**
     * Set by both entry points before the run starts; cachePatchFile reads the version code and
     * the patch MD5 from it.
     */
    public WLPatchPluginUpdate patchUpdate;
    public Application application;
    /**
     * Reset at the start of each run and set once the patched output has been checked;
     * cachePatchFile reads it in the finally block.
     */
    public boolean applyPatchSuccess = false;
    /**
     * Assigned during the run; cachePatchFile dereferences it only after applyPatchSuccess is
     * true, and that flag is only set after this assignment.
     */
    public File patchFile;
    // True while the current action is a rollback; the patch file is not cached then.
    public boolean rollingBack = false;
    /**
     * Serializes runs on this instance, so the shared flags and fields are not overwritten halfway
     * through by a second run.
     */
    public final ReentrantLock updateLock = new ReentrantLock();

    public LocalPatchUpdater() {
        logTag = StringCipher.transform("localPatchUpdate");
        application = WLCGGameService.getInstance().getHostApplication();
    }

    @Override
    public final void rollbackWithPatchFile(final Application application, final AgilePlugin agilePlugin, final WLPatchPluginUpdate patchUpdate, final UpdateResultListener resultListener) {
        Log.v(logTag, "plugin rollback by [LocalPatchPluginUpdater]");
        this.patchUpdate = patchUpdate;
        runPatchUpdate(application, agilePlugin, patchUpdate, true, resultListener);
    }

    @Override
    public final void rollbackWithPatchFromCache(final Application application, final AgilePlugin agilePlugin, final WLPatchPluginUpdate patchUpdate, final UpdateResultListener resultListener) {
        Log.v(logTag, "plugin update by [LocalPatchPluginUpdater]");
        this.patchUpdate = patchUpdate;
        runPatchUpdate(application, agilePlugin, patchUpdate, false, resultListener);
    }

    private void runPatchUpdate(final Application application, final AgilePlugin agilePlugin, final WLPatchPluginUpdate patchUpdate,
                                final boolean useCache, final UpdateResultListener resultListener) {
        applyPatchSuccess = false;
        rollingBack = useCache;
        Runnable patchRunnable = new Runnable() {
            @Override
            public final void run() {
                Log.v(logTag, "update plugin by [LocalPatchPluginUpdater],withBasePlugin:" + useBasePlugin);

                // The check receives the inverse of useCache; when it fails, the return happens
                // before the try, so neither the lock nor cachePatchFile is reached.
                if (!PluginUpdater.checkPatchUpdate(application, patchUpdate, agilePlugin, !useCache, resultListener)) {
                    return;
                }

                InputStream oldPluginInputStream = null;
                TempFileHandle oldPluginTempFile = null;
                FileOutputStream oldPluginOutputStream = null;
                TempFileHandle newPluginTempFile = null;
                try {
                    updateLock.lock();
                    long startTime = System.currentTimeMillis();

                    WLApplyPatchInfo applyPatchInfo = new WLApplyPatchInfo();
                    if (useBasePlugin) {
                        PluginInfo basePluginInfo = agilePlugin.getPluginInfo();
                        if (basePluginInfo == null) {
                            Log.e(logTag, "Plugin PluginInfo is null!!!");
                        }
                        // "asset://" part; the remainder is interpreted as the plugin APK’s path within assets.
                        String oldPluginPathOfAssets = basePluginInfo.path;
                        // Replace "asset://" with an empty string
                        oldPluginPathOfAssets = oldPluginPathOfAssets.replace("asset://", "");
                        oldPluginInputStream = application.getAssets().open(oldPluginPathOfAssets);

                        Log.v(logTag, "create inputStream by base plugin file!!!");
                    } else {
                        // When not using the base plugin, the old APK is read from the plugin's
                        // recorded APK file path.
                        File oldPluginFile = new File(agilePlugin.getApkFilePath());
                        oldPluginInputStream = new FileInputStream(oldPluginFile);
                        Log.v(logTag, "create inputStream by record plugin file!!!");

                    }

                    // The old APK is copied to a real file because the patcher and the MD5 helper
                    // both take File arguments, and an asset stream is not a file.
                    oldPluginTempFile = new TempFileHandle("patchUpdate", "oldPlugin.apk");
                    Log.v(logTag, "create oldPluginTempFile:" + oldPluginTempFile.file.getAbsolutePath());

                    oldPluginOutputStream = new FileOutputStream(oldPluginTempFile.file);
                    StreamUtils.copy(oldPluginInputStream, oldPluginOutputStream);
                    Log.v(logTag, "copy oldPluginTempFile success");

                    patchFile = new File(patchUpdate.getPatchPath());

                    // The first report sends the patch path and the MD5s of the old APK and the
                    // patch before any patching happens.
                    if (resultListener != null) {
                        applyPatchInfo.setPatchPath(patchUpdate.getPatchPath());
                        applyPatchInfo.setOldPluginMD5(HashUtils.md5(oldPluginTempFile.file));
                        applyPatchInfo.setPatchMD5(HashUtils.md5(patchFile));
                        resultListener.onPatchResult(applyPatchInfo);
                    }

                    newPluginTempFile = new TempFileHandle("patchUpdate", "newPlugin.apk");
                    Log.v(logTag, "create newPluginTempFile:" + newPluginTempFile.file.getAbsolutePath());
                    UpdateStrategyFactory.InstanceHolder.getInstance();
                    PluginPatchHelper.PatchCallback patchCallback = null;
                    // The type is fixed to ARCHIVE_HDIFF, so the PatchHandler branch is the one
                    // taken; each branch loads the native patch library first.
                    PluginPatchHelper.PatcherType typeForUpgrade = PluginPatchHelper.PatcherType.ARCHIVE_HDIFF;
                    switch (typeForUpgrade) {
                        case ARCHIVE_HDIFF:
                            PatchLibrary.Loader.load();
                            patchCallback = new PatchHandler();
                            break;
                        default:
                            PatchLibrary.Loader.load();
                            patchCallback = new LegacyPatchHandler();
                            break;
                    }

                    // Writes the new APK into newPluginTempFile from the old APK copy and the
                    // patch.
                    patchCallback.onFilesProcessed(oldPluginTempFile.file, patchFile, newPluginTempFile.file);
                    // An empty output counts as failure; the flow then stops before the
                    // whole-package handler, and the flag also controls caching of the patch.
                    if (newPluginTempFile.file.length() > 0) {
                        Log.v(logTag, "apply newPluginTempFile success");
                        applyPatchSuccess = true;
                    } else {
                        Log.e(logTag, "apply newPluginTempFile fail,length<=0!!!");
                        applyPatchSuccess = false;
                    }

                    // This second report is sent whether or not patching succeeded, and always
                    // before any failure notification.
                    if (resultListener != null) {
                        String string = (useBasePlugin ? "use the base plugin!" : "use the record plugin!") +
                                ",oldPlguinSize=" + oldPluginTempFile.file.length() + ",patchSize=" + patchFile.length()
                                + ",newPlguinSize=" + newPluginTempFile.file.length();

                        // The elapsed time counts from after the lock was taken, so it includes
                        // the copy, the hashing, the library load and the patching.
                        applyPatchInfo.setApplyTime(System.currentTimeMillis() - startTime);
                        applyPatchInfo.setNewPluginMD5(HashUtils.md5(newPluginTempFile.file));
                        applyPatchInfo.setMessage(string);
                        resultListener.onApplyResult(applyPatchInfo);
                    }

                    if (!applyPatchSuccess) {
                        PluginUpdater.notifyFailure(patchUpdate, agilePlugin, WLErrorCode.ERROR_UPDATE_GENERATE_FILE, "updateByPatch fail:new plugin file is empty", resultListener);
                        return;
                    }

                    // 插件升级结果更新
                    WLPluginUpdate wholePluginUpdate = PluginUpdater.toWholeUpdate(patchUpdate);
                    // 设置本地补丁升级成功后，返回全量包的路径
                    wholePluginUpdate.setPluginPath(newPluginTempFile.file.getAbsolutePath());
                    // Size and MD5 are recomputed from the generated file and replace the values
                    // in the descriptor, so the whole handler checks the real output.
                    wholePluginUpdate.setPluginFileSize((int) newPluginTempFile.file.length());
                    wholePluginUpdate.setPluginMD5(HashUtils.md5(newPluginTempFile.file));

                    // 由本地全量升级处理器[RollbackCallbacks.WholeRollbackHandler]完成后续工作
                    UpdateStrategyFactory.InstanceHolder.getInstance();
                    // The LOCAL whole strategy is created and registered as the RollbackLifecycle
                    // before it is used.
                    RollbackCallbacks.WholeRollbackHandler rollbackHandler = UpdateStrategyFactory.createWholeStrategy(RollbackCallbacks.SourceType.LOCAL);
                    ProtocolRegistry.register(RollbackCallbacks.RollbackLifecycle.class, rollbackHandler);
                    // The whole handler runs inside the try, so its exceptions are also caught
                    // below, and the temp files are closed only after it returns.
                    if (useCache) {
                        rollbackHandler.rollbackWithWholeFromCache(application, agilePlugin, wholePluginUpdate, resultListener);
                    } else {
                        rollbackHandler.rollbackWithWholeFile(application, agilePlugin, wholePluginUpdate, resultListener);
                    }
                } catch (Exception rollbackExec) {
                    String stackTrace = HostUtils.getStackTraceString(rollbackExec);
                    Log.e(logTag, "fail:" + stackTrace);
                    // A PatchException is reported as a file-generation error and any other
                    // exception as an unknown patch error, with the stack trace as detail.
                    int resultCode = WLErrorCode.ERROR_UPDATE_PATCH_UNKNOW;
                    if (rollbackExec instanceof PatchException) {
                        resultCode = WLErrorCode.ERROR_UPDATE_GENERATE_FILE;
                    }
                    String fieldPath = "updateByPatch fail:" + stackTrace;
                    PluginUpdater.notifyFailure(patchUpdate, agilePlugin, resultCode, fieldPath, resultListener);
                } finally {
                    HostUtils.closeQuietly(oldPluginInputStream);
                    HostUtils.closeQuietly(oldPluginOutputStream);
                    HostUtils.closeQuietly(oldPluginTempFile);
                    HostUtils.closeQuietly(newPluginTempFile);
                    // Caching runs after every path that entered the try, including failures and
                    // exceptions, and still under the lock; the flags decide whether it does
                    // anything.
                    cachePatchFile();
                    updateLock.unlock();
                }
            }
        };

        // From the main thread the work is queued on the pool and this method returns at once;
        // from any other thread it blocks until the whole update finishes.
        if (HostUtils.isMainThread()) {
            PluginLog.logError(logTag, "in main thread,will run in AsyncTask!");
            ThreadPools.execute(patchRunnable, 101);
        } else {
            PluginLog.logError(logTag, "not in main thread,will run in this thread!");
            patchRunnable.run();
        }
    }

    // Saves the applied patch file and its MD5 under the patch cache directory; skipped on rollback or when applying failed.
    private void cachePatchFile() {
        // Set from useCache, so it is true for runs started through rollbackWithPatchFile.
        if (rollingBack) {
            Log.w(logTag, "stop cachePatchFile, current action is rollback!!");
            return;
        }

        if (!applyPatchSuccess) {
            Log.w(logTag, "stop cachePatchFile, not applyPatchSuccess!!");
            return;
        }

        PluginLog.logVerbose(logTag, "will save patch file:" + patchFile.getAbsolutePath());

        // For example, version code 7 gives <dataDir>/<PATCH_CACHE_DIR>/7, holding patch_cache.dat
        // and md5.dat.
        File cacheDir = new File(application.getCacheDir().getParentFile(), CacheConstants.PATCH_CACHE_DIR + File.separator + patchUpdate.getVersionCode());
        if (HostUtils.createDirIfAbsent(cacheDir)) {
            FileInputStream input = null;
            FileOutputStream output = null;
            BufferedWriter writer = null;
            try {
                File patchCacheFile = new File(cacheDir, "patch_cache.dat");
                File md5File = new File(cacheDir, "md5.dat");
                if (HostUtils.recreateFile(patchCacheFile) && HostUtils.recreateFile(md5File)) {
                    Log.i(logTag, "create patchCacheFile & md5File success");

                    input = new FileInputStream(patchFile);
                    output = new FileOutputStream(patchCacheFile);
                    StreamUtils.copy(input, output);
                    writer = new BufferedWriter(new FileWriter(md5File));
                    // The stored MD5 is the patch MD5 from the descriptor, not one recomputed from
                    // the copied file.
                    writer.write(patchUpdate.getPatchMD5());
                    writer.flush();
                    Log.i(logTag, "save patchCacheFile & md5File success");
                } else {
                    Log.w(logTag, "create patchCacheFile or md5File fail!!");
                }
            } catch (Exception e) {
                // Caching errors are only logged; the listener has already received its results by
                // this point.
                Log.e(logTag, "cachePatchFile:\n" + HostUtils.getStackTraceString(e));
            } finally {
                HostUtils.closeQuietly(input);
                HostUtils.closeQuietly(output);
                HostUtils.closeQuietly(writer);
            }

        } else {
            Log.w(logTag, "create patchCacheDir fail!!");
        }
    }

}
