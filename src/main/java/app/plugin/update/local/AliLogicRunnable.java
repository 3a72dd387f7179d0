/*
 * Runs one AgilePlugin update on the calling thread, then turns the numeric result code into a
 * listener callback or a PluginUpdater notification. Codes 2 and 3 report a reset, -1 a failure
 * and -2 a skip, and every other code counts as success. On success it also copies the file at the
 * update's plugin path, with the MD5 from the update descriptor, into a per-version directory
 * under the app's data directory. The result handling runs while holding a lock on the listener,
 * so runnables that share a listener report one at a time.
 */
package app.plugin.update.local;

import android.app.Application;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;

import app.io.stream.util.StreamUtils;
import app.model.UpgradeResult;
import app.config.CacheConstants;
import plugin.update.PluginUpdater;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.StringCipher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;

// Runs the AgilePlugin update, reports the result to the listener and, on success,
// caches the whole plugin file together with its MD5.
public final class AliLogicRunnable implements Runnable {

    /**
     * Default tag only; the constructor replaces it with what StringCipher.transform returns for
     * the same text.
     */
    public String logTag = "AliLogic";
    public AgilePlugin plugin = null;
    public WLPluginUpdate pluginUpdate = null;
    public WLPluginUpdateListener listener = null;
    /**
     * Used only to find the data directory (the parent of the cache directory) where the
     * whole-file cache is written.
     */
    public Application hostApplication = null;

    /**
     * pluginUpdate must be non-null because its name is logged here; listener may be null, and
     * every callback below checks for that.
     */
    public AliLogicRunnable(final AgilePlugin plugin, final WLPluginUpdate pluginUpdate, final WLPluginUpdateListener listener) {
        this.plugin = plugin;
        this.pluginUpdate = pluginUpdate;
        this.listener = listener;
        logTag = StringCipher.transform("AliLogic");
        hostApplication = WLCGGameService.getInstance().getHostApplication();
        Log.v(logTag, "use AliLogicRunnable to update plugin:" + pluginUpdate.getPluginName());
    }

    @Override
    public final void run() {
        // The update runs before the lock is taken, so runnables sharing a listener can update at
        // the same time and only their reporting is serialized.
        UpgradeResult upgradeResult = plugin.update();
        String pluginName = upgradeResult.pluginName;
        // Synchronizes on the listener, or on this runnable when there is no listener.
        synchronized (listener != null ? listener : this) {
            WLPluginUpdateResult updateResult = null;
            switch (upgradeResult.resultCode) {
                // Codes 2 and 3 both become result 233 with a reset message, and nothing is cached
                // for them.
                case 2:
                case 3:
                    updateResult = new WLPluginUpdateResult(pluginName, 233);
                    updateResult.extraMsg = "reset to base version!";
                    if (listener != null) {
                        listener.onUpdateResult(updateResult);
                    }
                    break;
                case -1:
                    // For a failure, the whole UpgradeResult is serialized to JSON and passed on
                    // as the error detail, next to its errorCode.
                    String fullErrorStack = HostUtils.toJsonString(upgradeResult);
                    PluginUpdater.notifyFailure(pluginUpdate, plugin, upgradeResult.errorCode, fullErrorStack, listener);
                    break;
                case -2:
                    PluginUpdater.notifySkipped(pluginUpdate, plugin, "skip this update!", listener);
                    break;
                // Any code not matched above, for example 0 or 1, is reported as success 210 with
                // the old and new versions and the timestamp as the update note.
                default:
                    updateResult = new WLPluginUpdateResult(pluginName, 210);
                    updateResult.updateNote = upgradeResult.timestamp;
                    updateResult.fromVersionCode = upgradeResult.oldVersionCode;
                    updateResult.toVersionCode = upgradeResult.newVersionCode;
                    updateResult.fromVersionName = upgradeResult.oldVersionName;
                    updateResult.toVersionName = upgradeResult.newVersionName;
                    updateResult.extraMsg = "update success!";
                    if (listener != null) {
                        listener.onUpdateResult(updateResult);
                    }

                    // 缓存全量插件文件及其MD5
                    File wholeFile = new File(pluginUpdate.getPluginPath());
                    // Permissions are granted before the access check, because without them the
                    // file could be judged inaccessible.
                    HostUtils.grantFilePermissions(wholeFile);
                    if (!HostUtils.isAccessibleFile(wholeFile)) {
                        PluginLog.logVerbose(logTag, "whole file cannot access");
                        // This return leaves run entirely; the listener has already been told of
                        // success, so a file that cannot be read is only logged.
                        return;
                    }
                    PluginLog.logVerbose(logTag, "will save whole file:" + wholeFile.getAbsolutePath());

                    // For example, version code 7 gives <dataDir>/<WHOLE_CACHE_DIR>/7, holding
                    // whole_cache.dat and md5.dat.
                    File cacheDir = new File(hostApplication.getCacheDir().getParentFile(), CacheConstants.WHOLE_CACHE_DIR + File.separator + pluginUpdate.getVersionCode());
                    if (HostUtils.createDirIfAbsent(cacheDir)) {
                        BufferedWriter writer = null;
                        FileInputStream input = null;
                        FileOutputStream output = null;
                        try {
                            File wholeCacheFile = new File(cacheDir, "whole_cache.dat");
                            File md5File = new File(cacheDir, "md5.dat");
                            // Both files must be recreated; because of short-circuiting, the MD5
                            // file is left untouched when recreating the cache file fails.
                            if (HostUtils.recreateFile(wholeCacheFile) && HostUtils.recreateFile(md5File)) {
                                Log.i(logTag, "create wholeCacheDir & md5File success");

                                input = new FileInputStream(wholeFile);
                                output = new FileOutputStream(wholeCacheFile);
                                StreamUtils.copy(input, output);

                                // MD5存储
                                writer = new BufferedWriter(new FileWriter(md5File));
                                // The MD5 stored is the one from the update descriptor, not one
                                // computed from the copied bytes.
                                writer.write(pluginUpdate.getPluginMD5());
                                writer.flush();
                                Log.i(logTag, "save wholeCacheFile & md5File success");
                            } else {
                                Log.w(logTag, "create wholeCacheDir or md5File fail!!");
                            }
                        } catch (Exception e) {
                            // Copy or write errors are only logged, and whatever was already
                            // written stays in place.
                            Log.e(logTag, "cachePatchFile:\n" + HostUtils.getStackTraceString(e));
                        } finally {
                            HostUtils.closeQuietly(input);
                            HostUtils.closeQuietly(output);
                            HostUtils.closeQuietly(writer);
                        }

                    } else {
                        Log.w(logTag, "create wholeCacheDir fail!!");
                    }
                    break;
            }
        }
    }

}
