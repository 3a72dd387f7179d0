/*
 * Installs a plugin version straight from a local file. run copies the file at the update's plugin
 * path to the versioned path from PluginPathResolver and checks its MD5. It then upgrades a clone
 * of the plugin to the new version, prepares it, and stores the version with VersionStore. Each
 * outcome is reported once through PluginUpdater: success only when prepare and setVersion both
 * succeed, otherwise a failure with an error code and a message.
 */
package app.plugin.update.local;

import android.app.Application;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;
import com.sytarix.gamesdk.constants.WLErrorCode;

import app.R;
import app.plugin.apk.IoUtils;
import app.plugin.core.path.PluginPathResolver;
import app.plugin.core.path.VersionStore;
import app.storage.DiskSpace;
import app.util.HostUtils;
import app.util.StringCipher;
import plugin.update.PluginUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 自己写代码处理插件升级
 *
 */
public final class MockAliUpdateTask implements Runnable {
    /**
     * The lock belongs to this task instance, so it only serializes run calls made on the same
     * object.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public WLPluginUpdate update;
    public Application hostApplication;
    public AgilePlugin plugin;
    public WLPluginUpdateListener listener;
    public String tag = "MockAli";

    public MockAliUpdateTask(AgilePlugin gamePlugin, WLPluginUpdate pluginUpdate, WLPluginUpdateListener listener) {
        this.plugin = gamePlugin;
        this.update = pluginUpdate;
        this.listener = listener;
        // The host application comes from the game service rather than the caller. It is used for
        // string resources and for VersionStore.
        this.hostApplication = WLCGGameService.getInstance()
                .getHostApplication();
        tag = StringCipher.logTag("MockAli");
        Log.v(tag, "use MockAliLogicRunnable to update plugin:" + update.getPluginName());
    }

    @Override
    public final void run() {
        String key = update.getPluginName();
        String version = String.valueOf(update.getVersionCode());
        File fromFile = new File(update.getPluginPath());
        String targetPath = PluginPathResolver.getInstance(hostApplication).getPluginPath(key, version);
        // Asks for three times the source size at the target path. For example, a 10 MB plugin
        // file requests 30 MB.
        DiskSpace.ensureFreeSpace(fromFile.length() * 3L, targetPath);
        File targetFile = new File(targetPath);
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            lock.lock();
            inputStream = new FileInputStream(fromFile);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int cnt;
            while ((cnt = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, cnt);
            }
            outputStream.flush();//将临时存储清空
            // On a hash mismatch, failure code 103 is reported and the copied file is deleted from
            // the version path.
            if (!HostUtils.checkFileHash(targetFile, update.getPluginMD5())) {// 提示文件损坏
                String errMgs = hostApplication.getString(R.string.wlplugin_md5_not_match);
                PluginUpdater.notifyFailure(update, plugin, 103, errMgs, listener);
                boolean delete = HostUtils.deleteFile(targetFile);
                Log.i(tag, "update GamePlugin---->delete targetFile：" + delete);
                return;
            }

            // The version upgrade and prepare run on a clone. The original plugin is passed to
            // every notification, and notifySuccess receives the clone as well.
            AgilePlugin clone = plugin.cloneOne();
            boolean isUpdateVersionSuc = clone.upgradeVersion(version);
            if (!isUpdateVersionSuc) {
                String errMgs = hostApplication.getString(R.string.wlplugin_version_is_null);
                PluginUpdater.notifyFailure(update, plugin, WLErrorCode.ERROR_UPGRADE_VERSION, errMgs, listener);
                return;
            }
            int prepare = clone.prepare();
            if (prepare == AgilePlugin.PREPARE_SUCCESS) {
                boolean isSetVersionSuc = VersionStore
                        .setVersion(hostApplication, clone.getPluginName(), version);
                if (isSetVersionSuc) {
                    PluginUpdater.notifySuccess(update, plugin, clone, listener);
                } else {
                    String errMgs = hostApplication.getString(R.string.wlplugin_set_plugin_version_fail);
                    PluginUpdater.notifyFailure(update, plugin, WLErrorCode.ERROR_SET_NEW_VERSION, errMgs, listener);
                }
            } else {
                String errMgs;
                // A prepare code equal to ERROR_UPDATE_PREPARE_PACKAGE_FAIL gets the
                // version-mismatch message. Any other non-success code gets the generic prepare
                // message. In both cases the prepare code itself becomes the failure code.
                if (prepare == WLErrorCode.ERROR_UPDATE_PREPARE_PACKAGE_FAIL) {
                    errMgs = hostApplication.getString(R.string.wlplugin_plugin_version_not_match);
                } else {
                    errMgs = hostApplication.getString(R.string.wlplugin_prepare_plugin_fail);
                }
                PluginUpdater.notifyFailure(update, plugin, prepare, errMgs, listener);
                return;
            }
        } catch (Exception e) {
            // Any exception, including a missing source file, is reported as ERROR_UNKNOW with the
            // stack trace text as the message.
            String errMsg = HostUtils.getStackTraceString(e);
            PluginUpdater.notifyFailure(update, plugin, WLErrorCode.ERROR_UNKNOW, errMsg, listener);
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
            lock.unlock();
        }
    }
}
