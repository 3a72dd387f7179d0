/*
 * Routes a plugin update request to the right action and reports outcomes as WLPluginUpdateResult
 * objects. startUpdate finds the installed plugin by name. It then either resets the plugin to its
 * base version (type 2), hands a rollback (type 3) to a new whole or patch rollback task, or picks
 * a local or remote strategy from UpdateStrategyFactory and registers it with ProtocolRegistry
 * before starting it. checkPatchUpdate and checkWholeUpdate are ordered validation chains: each
 * stops at the first failed check, reports it through notifyFailure and returns false. The three
 * notify methods build results of one shape and differ in status code (210, 220 or 225) and in
 * which fields they fill.
 */
package plugin.update;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.gamesdk.entity.WLUpdateBase;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;
import com.sytarix.gamesdk.pluginupdate.InstanceHolder;
import com.sytarix.gamesdk.pluginupdate.PatchRollbackTask;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks;
import com.sytarix.gamesdk.pluginupdate.WholeRollbackTask;
import com.sytarix.gamesdk.constants.WLErrorCode;
import com.sytarix.gamesdk.constants.WLEventConstants;

import app.model.PluginInfo;
import plugin.R;
import app.update.UpdateResultListener;
import plugin.protocol.ProtocolRegistry;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginPackageUtils;
import app.util.StringCipher;

import java.io.File;

/**
 * 插件更新管理器
 * 
 */
public final class PluginUpdater {
    /**
     * 日志标签
     */
    public static final String TAG = StringCipher.decrypt("PUM");

    /**
     * 开始更新，更新相应的插件
     * 
     * @param app : app context
     * @param update : update info
     * @param listener : listener to notify update result
     */
    public static final void startUpdate(Application app, WLUpdateBase update,
            UpdateResultListener listener) {
        // Logs the request at error level and then the update serialized to JSON, so the request
        // shows in the log before any branch is taken.
        PluginLog.logError(TAG, "start update plugin\uff0cupdate info:");
        PluginLog.logByLevel(TAG, HostUtils.toJsonString(update));

        // The plugin name is the only key used to find the installed plugin, and every later
        // branch works on this oldPlugin.
        String pluginName = update.getPluginName();
        AgilePlugin oldPlugin = AgilePluginManager.instance().getPlugin(pluginName);
        // With no installed plugin, nothing can be reset, rolled back or updated, so the request
        // fails with ERROR_UPDATE_DO_NOT_HAS_THIS_PLUGIN. notifyFailure accepts the null oldPlugin
        // and leaves the from-version fields unset.
        if (oldPlugin == null) {
            String errorMsg = "do not has this plugin:" + pluginName;
            Log.e(TAG, errorMsg);
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_DO_NOT_HAS_THIS_PLUGIN, errorMsg, listener);
            return;
        }
        // 判断是否是重置
        if (update.getUpdateType() == 2) {
            if (oldPlugin != null && update != null) {
                PluginLog.logVerbose(TAG, "update GamePlugin---->rollback to base version");
                // Type 2 is handled before the instanceof checks, so a reset works for any update
                // class. The boolean from resetVersion picks both the success or fail event code
                // and the status word in extraMsg.
                boolean resetSuccess = oldPlugin.resetVersion();
                int notifyCode = resetSuccess ? WLEventConstants.CODE_UPDATE_RESET_SUCCESS : WLEventConstants.CODE_UPDATE_RESET_FAIL;
                String status = resetSuccess ? "success" : "fail";
                PluginInfo info = oldPlugin.getPluginInfo();
                WLPluginUpdateResult result =
                        new WLPluginUpdateResult(update.getPluginName(), notifyCode);
                result.fromVersionCode = oldPlugin.getVersionCode();
                result.fromVersionName = oldPlugin.getVersionName();
                // When getPluginInfo returns null, the target version is reported as "1";
                // otherwise it is the version from the plugin info. No toVersionName is set on
                // this path.
                result.toVersionCode = info == null ? "1" : info.version;
                result.extraMsg = "reset to base version " + status;
                // Unlike the notify helpers, this call does not check for a null listener.
                listener.onUpdateResult(result);
            }
            // The method returns whether or not a result was sent, so a reset request never
            // reaches the update paths below.
            return;
        }
        // 如果是直接替换的新包更新或者是回退操作
        if (update instanceof WLPluginUpdate) {
            WLPluginUpdate wholeUpdate = (WLPluginUpdate) update;
            // Type 3 means rollback: the whole-package request goes to a new WholeRollbackTask
            // instead of a strategy, and no ProtocolRegistry registration is made.
            if (wholeUpdate.getUpdateType() == 3) {
                PluginLog.logError(TAG, "will rollback plugin by PreRollbackWithWhole");
                InstanceHolder.Holder.getInstance();
                new WholeRollbackTask().rollbackWithWhole(oldPlugin, wholeUpdate,
                        listener);
            } else {
                PluginLog.logError(TAG, "will update plugin by UpdateWithWhole");
                // A plugin path that HostUtils.isWebUrl accepts selects the REMOTE strategy; any
                // other path, such as a file on the device, selects LOCAL.
                RollbackCallbacks.SourceType updateType =
                        HostUtils.isWebUrl(wholeUpdate.getPluginPath())
                                ? RollbackCallbacks.SourceType.REMOTE
                                : RollbackCallbacks.SourceType.LOCAL;
                UpdateStrategyFactory.InstanceHolder.getInstance();
                RollbackCallbacks.WholeRollbackHandler callbacks =
                        UpdateStrategyFactory.createWholeStrategy(updateType);
                // The handler is registered under the RollbackLifecycle interface before the
                // update call, so the registration is already in place while the update runs.
                ProtocolRegistry.register(RollbackCallbacks.RollbackLifecycle.class, callbacks);
                // startUpdate reports nothing more on this path; any result comes from the
                // handler, which receives the listener.
                callbacks.rollbackWithWholeFile(app, oldPlugin, wholeUpdate, listener);
            }
        } else if (update instanceof WLPatchPluginUpdate) {
            WLPatchPluginUpdate patchUpdate = (WLPatchPluginUpdate) update;
            // Patch rollback mirrors the whole-package case: type 3 goes to a new
            // PatchRollbackTask without strategy selection or registration.
            if (patchUpdate.getUpdateType() == 3) {
                PluginLog.logError(TAG, "will rollback plugin by PreRollbackWithPatch");
                InstanceHolder.Holder.getInstance();
                new PatchRollbackTask().rollbackWithPatch(oldPlugin, patchUpdate,
                        listener);
            } else {
                PluginLog.logError(TAG, "will update plugin by UpdateWithPatch");
                // Here the patch path, not a plugin path, decides between REMOTE and LOCAL.
                RollbackCallbacks.SourceType updateType =
                        HostUtils.isWebUrl(patchUpdate.getPatchPath())
                                ? RollbackCallbacks.SourceType.REMOTE
                                : RollbackCallbacks.SourceType.LOCAL;
                UpdateStrategyFactory.InstanceHolder.getInstance();
                RollbackCallbacks.PatchRollbackHandler callbacks =
                        UpdateStrategyFactory.createPatchStrategy(updateType);
                ProtocolRegistry.register(RollbackCallbacks.RollbackLifecycle.class, callbacks);
                // The patch handler's entry point is rollbackWithPatchFromCache, and the same
                // registration comes before it as on the whole-package path.
                callbacks.rollbackWithPatchFromCache(app, oldPlugin, patchUpdate, listener);
            }
        } else {
            // 不支持
            String errorMsg = app.getString(R.string.wlplugin_update_type_not_conformance);
            // An update that is neither a WLPluginUpdate nor a WLPatchPluginUpdate is reported as
            // skipped (status 225) with a localized message, not as a failure, and carries no
            // errorCode.
            notifySkipped(update, oldPlugin, errorMsg, listener);
        }
    }

    /**
     * convert patch update to whole update
     * 
     * @param update : patch update info
     */
    public static WLPluginUpdate toWholeUpdate(WLPatchPluginUpdate update) {
        // Builds a new whole-package request that carries over the patch request's metadata.
        WLPluginUpdate ret = new WLPluginUpdate();
        ret.setPluginName(update.getPluginName());
        ret.setUpdateType(update.getUpdateType());
        ret.setVersionCode(update.getVersionCode());
        ret.setTenantKey(update.getTenantKey());
        ret.setUpdateNote(update.getUpdateNote());
        ret.setForceUpdate(update.isForceUpdate());
        ret.setVersionName(update.getVersionName());
        // Only the seven fields above are copied. The patch path and MD5 are not carried over and
        // no plugin path is set, so the returned request has no plugin file from this method.
        return ret;
    }

    /**
     * 检查差分更新包是否可用
     * 
     * @param app : app context
     * @param update : patch update info
     * @param oldPlugin :插件
     * @param checkVersion : 版本检查
     * @param updateListener : listener for update
     * @return false if this patch is not a usefull one.
     */
    public static final boolean checkPatchUpdate(Application app, WLPatchPluginUpdate update,
            AgilePlugin oldPlugin, boolean checkVersion, WLPluginUpdateListener updateListener) {
        // 检查版本是否比当前插件新
        PluginLog.logVerbose(TAG, "will check version=" + checkVersion);
        // When checkVersion is false, the version comparison is skipped and only the file checks
        // run.
        if (checkVersion) {
            try {
                // The new version must be strictly greater than the installed one, which is parsed
                // from a string. Update 12 against an installed "12" fails; 13 passes.
                if (update.getVersionCode() > Long.parseLong(oldPlugin.getVersionCode())) {
                    // 版本校验通过，可以升级
                } else {
                    String errorMsg = app.getString(R.string.wlplugin_plugin_version_not_match2);
                    notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_BY_PLUGIN_VERSION_IS_LESS_CURRENT, errorMsg, updateListener);
                    return false;
                }
            } catch (NumberFormatException e) {
                // A non-numeric installed version such as "1.2" makes parseLong throw. The error
                // is only logged, and the checks continue as if the version had passed.
                e.printStackTrace();
                Log.e(TAG, "version code check fail:" + HostUtils.getStackTraceString(e));
            }
        }

        // 检查原插件文件读取权限
        File oldPluginFile = new File(oldPlugin.getApkFilePath());
        // Permissions are requested on the installed plugin's APK before it is tested for access;
        // an inaccessible file ends the check with ERROR_UPDATE_OLDPLUGIN_NOT_ACCESSABLE.
        HostUtils.grantFilePermissions(oldPluginFile);
        if (!HostUtils.isAccessibleFile(oldPluginFile)) {
            String errorMsg = app.getString(R.string.wlplugin_access_oldpluginfile_fail);
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_OLDPLUGIN_NOT_ACCESSABLE, errorMsg, updateListener);
            return false;
        }

        // 检查补丁包文件访问权限
        File patchFile = new File(update.getPatchPath());
        // The patch file goes through the same grant-then-test step. Its path is opened as a local
        // File, so it has to name a file on the device at this point.
        HostUtils.grantFilePermissions(patchFile);
        if (!HostUtils.isAccessibleFile(patchFile)) {
            String errorMsg = app.getString(R.string.wlplugin_access_patchfile_fail);
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_PATCHFILE_NOT_ACCESSABLE, errorMsg, updateListener);
            return false;
        }
        // 检查补丁包完整性
        if (!HostUtils.checkFileHash(patchFile, update.getPatchMD5())) {
            // Reached when the patch file's hash does not equal getPatchMD5, so a corrupt or
            // different file is rejected before the space check.
            String errorMsg = app.getString(R.string.wlplugin_patchfile_md5_nor_match);
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_PATCHFILE_CHECKMD5, errorMsg, updateListener);
            return false;
        }

        // 获取更新所需空间
        long requireSize = (oldPluginFile.length() + patchFile.length()) << 2;
        // 获取可用空间
        long totalFreeSpace = HostUtils.getFreeSpace(patchFile.getAbsolutePath());
        // The need is four times the old APK size plus the patch size (a shift left by 2). For
        // example, a 10 MB APK and a 2 MB patch need 48 MB, compared against the free space where
        // the patch file lives. Both numbers go into the message in bytes.
        if (requireSize > totalFreeSpace) {
            String errorMsg = app.getString(R.string.wlplugin_available_space_not_enough,
                    String.valueOf(requireSize), String.valueOf(totalFreeSpace));
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_AVAILABLE_SPACE_NOT_ENOUGH, errorMsg, updateListener);
            return false;
        }

        // True only after every enabled check has passed; each failure above has already notified
        // the listener.
        return true;
    }

    /**
     * 检查整包更新文件是否可用
     * 
     * @param app : app context
     * @param update : whole update info
     * @param oldPlugin : 插件
     * @param checkVersion : 版本检查
     * @param updateListener : listener for update
     * @return false if this update file is not a usefull one.
     */
    public static final boolean checkWholeUpdate(Application app, WLPluginUpdate update,
            AgilePlugin oldPlugin, boolean checkVersion, WLPluginUpdateListener updateListener) {
        // The declared version and name are read once, before the checks below use them.
        long versionCode = update.getVersionCode();
        String pluginName = update.getPluginName();
        // 检查更新包文件可读
        File updatePluginFile = new File(update.getPluginPath());
        // The new package file must be readable first, because the name and version checks below
        // read from it.
        HostUtils.grantFilePermissions(updatePluginFile);
        if (!HostUtils.isAccessibleFile(updatePluginFile)) {
            String errorMsg = app.getString(R.string.wlplugin_pluginfile_not_accessable);
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_NEWPLUGINFILE_NOT_ACCESSABLE, errorMsg, updateListener);
            return false;
        }
        // 检查更新包名称是否和待更新的插件名一致
        try {
            // The plugin name is read from inside the package file and must equal the requested
            // name; TextUtils.equals also treats two nulls as equal.
            String updatePluginFilepluginName =
                    HostUtils.getPluginFilePluginName(app, updatePluginFile);
            PluginLog.logVerbose(TAG,
                    "update GamePlugin---->get updatePluginFile pluginName success\uff1a"
                            + updatePluginFilepluginName);
            if (!TextUtils.equals(pluginName, updatePluginFilepluginName)) {
                String errorMsg = app.getString(R.string.wlplugin_plugin_name_not_match);
                notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_PLUGIN_NAME_NOT_MATCH, errorMsg, updateListener);
                return false;
            }
        } catch (Exception e) {
            // Any exception while reading the file's plugin name is reported as
            // ERROR_UPDATE_GET_PLUGINFILE_PLUGINNAME_FAIL, which covers files that cannot be read
            // as a plugin.
            e.printStackTrace();
            Log.e(TAG, "getPluginFile pluginName fail\uff1a" + HostUtils.getStackTraceString(e));
            String errorMsg = app.getString(R.string.wlplugin_is_not_wlcg_plugin);
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_GET_PLUGINFILE_PLUGINNAME_FAIL, errorMsg, updateListener);
            return false;
        }

        // 检查版本是否比当前插件新
        PluginLog.logVerbose(TAG, "will check version=" + checkVersion);
        if (checkVersion) {
            try {
                // Same strict rule as for patches: the declared version must exceed the installed
                // one, and an installed version that cannot be parsed is logged and let through.
                if (versionCode > Long.parseLong(oldPlugin.getVersionCode())) {
                    // 版本校验通过，可以升级
                } else {
                    String errorMsg = app.getString(R.string.wlplugin_plugin_version_not_match2);
                    notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_BY_PLUGIN_VERSION_IS_LESS_CURRENT, errorMsg, updateListener);
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e(TAG, "version code check fail:" + HostUtils.getStackTraceString(e));
            }
        }
        // This check runs even when checkVersion is false. The declared version must equal the
        // version read from the package, compared as strings: 305 against a file that reports 305
        // passes, while 306 fails with ERROR_UPDATE_PREPARE_PACKAGE_FAIL.
        if (!TextUtils.equals(String.valueOf(versionCode),
                String.valueOf(PluginPackageUtils.getFileVersionCode(app, updatePluginFile)))) {
            String errorMsg = app.getString(R.string.wlplugin_plugin_version_not_match);
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_PREPARE_PACKAGE_FAIL, errorMsg, updateListener);
            return false;
        }

        // 检查空间是否充足
        long fileSize = updatePluginFile.length();
        // Four times the package size is required, so a 20 MB file needs 80 MB free at its own
        // location.
        long requireSize = fileSize << 2;
        // 获取可用空间
        long totalFreeSpace = HostUtils.getFreeSpace(updatePluginFile.getAbsolutePath());
        if (requireSize > totalFreeSpace) {
            String errorMsg = app.getString(R.string.wlplugin_available_space_not_enough,
                    String.valueOf(requireSize), String.valueOf(totalFreeSpace));
            notifyFailure(update, oldPlugin, WLErrorCode.ERROR_UPDATE_AVAILABLE_SPACE_NOT_ENOUGH, errorMsg, updateListener);
            return false;
        }

        // Reached only when every check above has passed; each earlier return false has already
        // notified the listener.
        return true;
    }

    /**
     * 通知插件更新成功
     * 
     * @param update : update base-info
     * @param oldPlugin : current plugin object
     * @param newPlugin : new plugin object
     * @param listener : update result listener
     */
    public static void notifySuccess(WLUpdateBase update, AgilePlugin oldPlugin,
            AgilePlugin newPlugin, WLPluginUpdateListener listener) {
        Log.i(TAG, "update GamePlugin---->success\uff1a");
        // Status 210 marks success. The plugin name comes from the installed plugin, not from the
        // update request.
        WLPluginUpdateResult updateResult =
                new WLPluginUpdateResult(oldPlugin.getPluginName(), 210);
        if (oldPlugin != null) {
            updateResult.fromVersionCode = oldPlugin.getVersionCode();
            updateResult.fromVersionName = oldPlugin.getVersionName();
        }
        // The to-version fields describe the plugin that was actually loaded, not the version the
        // request declared.
        if (newPlugin != null) {
            updateResult.toVersionCode = newPlugin.getVersionCode();
            updateResult.toVersionName = newPlugin.getVersionName();
        }
        updateResult.updateNote = update.getUpdateNote();
        updateResult.extraMsg = "update success!";
        // A null listener is allowed; the result is then built and logged but not delivered.
        if (listener != null)
            listener.onUpdateResult(updateResult);
    }

    /**
     * 通知插件更新失败
     * 
     * @param update : update base-info
     * @param oldPlugin : current plugin object
     * @param errorCode : error code
     * @param extraMsg : error msg
     * @param listener : update result listener
     */
    public static void notifyFailure(WLUpdateBase update, AgilePlugin oldPlugin, int errorCode,
            String extraMsg, WLPluginUpdateListener listener) {
        Log.e(TAG, "update GamePlugin---->fail:" + extraMsg);
        WLPluginUpdateResult failResult =
                new WLPluginUpdateResult(update.getPluginName(), 220);
        if (oldPlugin != null) {
            failResult.fromVersionName = oldPlugin.getVersionName();
            failResult.fromVersionCode = oldPlugin.getVersionCode();
        }
        if (update != null) {
            failResult.toVersionName = update.getVersionName();
            // The target version is the one the request declared, turned into a string to match
            // the from-version fields, which the plugin supplies as strings.
            failResult.toVersionCode = String.valueOf(update.getVersionCode());
        }
        // errorCode is set only here; the success and skip results leave it at its default.
        failResult.errorCode = errorCode;
        failResult.extraMsg = extraMsg;
        // notify
        if (listener != null)
            listener.onUpdateResult(failResult);
    }

    /**
     * 通知忽略插件更新操作
     * 
     * @param update : update base-info
     * @param oldPlugin : current plugin object
     * @param extraMsg : error msg
     * @param listener : update result listener
     */
    public static void notifySkipped(WLUpdateBase update, AgilePlugin oldPlugin, String extraMsg,
            WLPluginUpdateListener listener) {
        Log.i(TAG, "update GamePlugin---->skip this update:" + extraMsg);
        WLPluginUpdateResult skipResult =
                new WLPluginUpdateResult(update.getPluginName(), 225);
        if (oldPlugin != null) {
            skipResult.fromVersionName = oldPlugin.getVersionName();
            skipResult.fromVersionCode = oldPlugin.getVersionCode();
        }
        if (update != null) {
            skipResult.toVersionName = update.getVersionName();
            skipResult.toVersionCode = String.valueOf(update.getVersionCode());
        }
        // extraMsg holds the reason for the skip, such as the unsupported-type message from
        // startUpdate.
        skipResult.extraMsg = extraMsg;
        // notify
        if (listener != null)
            listener.onUpdateResult(skipResult);
    }
}
