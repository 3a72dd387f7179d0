/*
 * Decides whether a plugin should be patched, replaced whole, rolled back or reset to its base
 * version. startPluginUpdate first checks host settings, version codes, the URL template, the
 * cache directory and free space; on any failure it reports result 0 with no update beans. It then
 * asks the registered VersionRequestProtocol for candidate versions and filters them through
 * isVersionBeanValid plus device, model and brand lists. The chosen candidate becomes patch and/or
 * whole-package beans passed to the callback. Instance fields carry the settings, version codes
 * and taskId between these stages, so filtering and reporting depend on startPluginUpdate having
 * filled them first.
 */
package app.plugin.update;

import android.app.Application;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.PluginVersionBean;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.gamesdk.entity._enum.PluginUpdateTypeEnum;
import com.sytarix.gamesdk.entity._enum.PluginVersionStateEnum;
import com.sytarix.gamesdk.entity._enum.SystemTypeEnum;
import com.sytarix.gamesdk.entity.update.DeviceId;
import com.sytarix.gamesdk.entity.update.Equipment;
import com.sytarix.gamesdk.entity.update.Model;
import com.sytarix.gamesdk.utils.WLCGSdkSingleTest;

import app.download.core.DownloadInitializer;
import app.download.core.DownloadManager;
import app.config.CacheConstants;
import app.update.PluginCallback;
import app.update.PluginUpdateCallback;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginReporter;
import app.util.StringCipher;
import plugin.protocol.PluginUpdateProtocol;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.protocol.UrlProtocol;
import plugin.protocol.VersionRequestProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PluginUpdateChecker implements PluginUpdateProtocol {
    /**
     * Assigned only after both validation stages pass, and reportCheckProgressInternal sends
     * nothing while it is null, so progress from earlier failures goes only to the log.
     */
    public Application hostApplication;

    /**
     * Base version of the installed plugin SDK. Candidates must name exactly this version, and
     * patches must be built against it.
     */
    public int baseVersionCode;
    /**
     * Currently installed plugin version code. It is compared with target codes to choose an
     * upgrade (type 0), a rollback (type 3) or a skip when they are equal.
     */
    public int versionCode;

    /**
     * Id of the version entry being acted on, passed to every callback. Paths that return before a
     * candidate is chosen pass whatever value a previous run left, which is null on the first run.
     */
    public String taskId;

    /**
     * Device descriptors built from Build.MODEL and Build.BRAND, plus the optional app device id.
     * They are matched with List.contains against per-version JSON lists, so matching relies on
     * the equals of these entity classes.
     */
    public Model model;
    public DeviceId deviceId;
    public Equipment equipment;

    /**
     * Settings read from StoreProtocol on each run. If no StoreProtocol is registered they keep
     * their previous values, so a fresh instance then fails the tenantKey check.
     */
    public String tenantKey = null;
    public String appPackageName = null;
    public String appEnv = null;
    public String appDeviceId = null;
    /**
     * Format string from UrlProtocol.getBaseUrl. Each relative patch or package address is
     * inserted into it with String.format.
     */
    public String urlTemplate;

    public String logTag = StringCipher.transform("PluginUpdateCheck");

    /**
     * Runs in two phases: synchronous validation, then an asynchronous version request whose
     * callback does the selection. On validation failure it returns at once after
     * onUpdateResult(0, null, null, taskId). If no VersionRequestProtocol is registered, only an
     * error is logged and the callback is not invoked.
     */
    @Override
    public void startPluginUpdate(final Application application, final AgilePlugin agilePlugin, final PluginUpdateCallback callback) {
        boolean verifyResult = true;
        // The callback itself is not checked, so a null callback fails at the first
        // onUpdateResult.
        if (application == null || agilePlugin == null) {
            verifyResult = false;
            Log.w(logTag, "requestPluginUpdate hostApplication is null or agilePlugin is null!");
        } else {
            Log.v(logTag, "requestPluginUpdate start...");
            StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
            if (storeProtocol != null) {
                tenantKey = storeProtocol.getStoreValue(application, "tenant_key");
                appPackageName = storeProtocol.getStoreValue(application, "app_packagename");
                appEnv = storeProtocol.getStoreValue(application, "app_environment");
                appDeviceId = storeProtocol.getStoreValue(application, "app_device_id");
            }
            // Tenant, package name and environment are required and checked in that order, so only
            // the first missing one is logged. The device id is optional.
            if (TextUtils.isEmpty(tenantKey)){
                verifyResult = false;
                Log.w(logTag, "tenantKey is null!");
            }else if (TextUtils.isEmpty(appPackageName)){
                verifyResult = false;
                Log.w(logTag, "appPackageName is null!");
            }else if (TextUtils.isEmpty(appEnv)){
                verifyResult = false;
                Log.w(logTag, "appEnv is null!");
            }else{
                PluginLog.logVerbose(logTag,"tenantKey=" + tenantKey +
                        " appPackageName=" + appPackageName +
                        " appEnv=" + appEnv +
                        " appDeviceId=" + appDeviceId);
                // Negative codes are recorded as reported errors (221). A missing UrlProtocol is a
                // skip that is not reported.
                baseVersionCode = WLCGGameService.getInstance().getGamePluginSDKBaseVersionCode();
                if (baseVersionCode < 0) {
                    verifyResult = false;
                    recordUpdateResult(application, agilePlugin, "skip update,pluginBaseVersionCode is less than zero:" + baseVersionCode, true, true);
                } else {
                    versionCode = WLCGGameService.getInstance().getGamePluginSDKVersionCode();
                    if (versionCode < 0) {
                        verifyResult = false;
                        recordUpdateResult(application, agilePlugin, "skip update,pluginVersionCode is less than zero:" + versionCode, true, true);
                    } else {
                        UrlProtocol urlProtocol = ProtocolRegistry.get(UrlProtocol.class);
                        if (urlProtocol != null) {
                           urlTemplate = urlProtocol.getBaseUrl();
                        } else {
                            verifyResult =false;
                            recordUpdateResult(application, agilePlugin, "skip update,WLCGUrlProtocol is null", false, false);
                        }
                    }
                }
            }
        }

        if (!verifyResult) {
            callback.onUpdateResult(0, null, null,taskId);
            return;
        }

        // Update files are staged under the app cache dir. The same path becomes the download
        // manager's tempDir, so DownloadInitializer.init must run before that config is touched.
        File pluginUpdateCacheDir = new File(application.getCacheDir(), CacheConstants.PLUGIN_UPDATE_CACHE_DIR);

        //创建缓存文件夹
        if (!HostUtils.createDirIfAbsent(pluginUpdateCacheDir)) {
            recordUpdateResult(application, agilePlugin, "创建插件更新时文件的缓存文件夹失败！", false, true);
            verifyResult = false;
        }else{
            Log.d(logTag,"plugin update cache dir=" + pluginUpdateCacheDir.getAbsolutePath());
            DownloadInitializer.init(application);
            DownloadManager.Holder.INSTANCE.getConfig().tempDir = pluginUpdateCacheDir.getAbsolutePath();
            long freeSpace = HostUtils.getFreeSpace(pluginUpdateCacheDir.getAbsolutePath());
            // at least 200 MB of free space is required
            if (freeSpace < 209715200L){
                recordUpdateResult(application, agilePlugin, "本地存储可用空间不足:" + Formatter.formatFileSize(application, freeSpace) +
                        ",小于" + Formatter.formatFileSize(application, 209715200L), false, true);
                verifyResult = false;
            }
        }

        if (!verifyResult) {
            callback.onUpdateResult(0, null, null,taskId);
            return;
        }

        hostApplication = application;

        // deviceId is replaced only when a device id is configured; otherwise it keeps its prior
        // value, which is null on a first run.
        if (!TextUtils.isEmpty(appDeviceId)){
            deviceId = new DeviceId(appDeviceId);
        }
        model = new Model(Build.MODEL);
        equipment = new Equipment(Build.BRAND);

        VersionRequestProtocol versionRequestProtocol = ProtocolRegistry.get(VersionRequestProtocol.class);
        if (versionRequestProtocol != null){
            versionRequestProtocol.startVersionRequest(application, agilePlugin, baseVersionCode, new PluginCallback() {
                @Override
                public void onResult(List<PluginVersionBean> pluginVersionList) {
                    if (HostUtils.isListEmpty(pluginVersionList)) {
                        Log.w(logTag, "plugin verison list is empty!");
                        callback.onUpdateResult(0, null, null, taskId);
                        return;
                    }

                    // Sorting uses PluginVersionBean's own compareTo. validVersions keeps that
                    // order, so the single candidate later taken with get(0) is the first valid
                    // one in that order.
                    Collections.sort(pluginVersionList);
                    List<PluginVersionBean> validVersions = new ArrayList<>();
                    for (PluginVersionBean pluginVersion : pluginVersionList) {
                        if (isVersionBeanValid(PluginUpdateChecker.this, pluginVersion)) {
                            String deviceIdStr = pluginVersion.getDeviceId();
                            String modelStr = pluginVersion.getModel();
                            String equipmentStr = pluginVersion.getEquipment();
                            // Each of the three JSON lists restricts a version only when the
                            // string is non-empty and parses to a non-empty list. A parse
                            // exception drops the version rather than ignoring the restriction.
                            if (!TextUtils.isEmpty(deviceIdStr)) {
                                try {
                                    List<DeviceId> deviceIds = JSON.parseArray(deviceIdStr, DeviceId.class);
                                    if (!HostUtils.isListEmpty(deviceIds)) {
                                        // A version limited to listed device ids can never match
                                        // an app with no configured device id, so it is skipped.
                                        if (deviceId == null) {
                                            Log.w(logTag, "app not config deviceId,skip");
                                            continue;
                                        } else {
                                            if (!deviceIds.contains(deviceId)) {
                                                PluginLog.logVerbose(logTag, pluginVersion.getId() + " not found in deviceId");
                                                continue;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(logTag, pluginVersion.getId() + " parse deviceId has exception:\n" + HostUtils.getStackTraceString(e));
                                    continue;
                                }
                            }

                            if (!TextUtils.isEmpty(modelStr)) {
                                try {
                                    List<Model> models = JSON.parseArray(modelStr, Model.class);
                                    if (!HostUtils.isListEmpty(models)) {
                                        if (!models.contains(model)) {
                                            PluginLog.logVerbose(logTag, pluginVersion.getId() + " not found in model");
                                            continue;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(logTag, pluginVersion.getId() + " parse model has exception:\n" + HostUtils.getStackTraceString(e));
                                    continue;
                                }
                            }

                            if (!TextUtils.isEmpty(equipmentStr)) {
                                try {
                                    List<Equipment> equipments = JSON.parseArray(equipmentStr, Equipment.class);
                                    if (!HostUtils.isListEmpty(equipments)) {
                                        if (!equipments.contains(equipment)) {
                                            PluginLog.logVerbose(logTag, pluginVersion.getId() + " not found in equipment");
                                            continue;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(logTag, pluginVersion.getId() + " parse equipment has exception:\n" + HostUtils.getStackTraceString(e));
                                    continue;
                                }
                            }

                            validVersions.add(pluginVersion);
                        }
                    }

                    // Reaching here means every candidate failed a field check or a device, model
                    // or brand filter. This is recorded as an unreported skip.
                    if (HostUtils.isListEmpty(validVersions)) {
                        recordUpdateResult(application, agilePlugin, "没有匹配的版本信息列表，plugin version list is empty!", false, false);
                        callback.onUpdateResult(0, null, null, taskId);
                        return;
                    }

                    WLPluginUpdate pluginUpdate = null;
                    WLPatchPluginUpdate patchUpdate = null;

                    // Any valid reset entry takes priority over every patch or package entry.
                    // taskId comes from the first reset entry in sorted order.
                    boolean rest2baseVersion = false;
                    for (PluginVersionBean versionBean : validVersions) {
                        if (versionBean.getType() == PluginUpdateTypeEnum.RESET2BASEVERSION.value) {
                            taskId = versionBean.getId();
                            rest2baseVersion = true;
                            break;
                        }
                    }
                    if (rest2baseVersion) {
                        Log.i(logTag, "needRest2baseVersion is true");
                        // When baseVersionCode equals versionCode the plugin is already at base,
                        // so result 0 is sent. Otherwise result 2 asks the caller to reset; no
                        // beans are sent in either case.
                        if (baseVersionCode == versionCode) {
                            Log.i(logTag, "plugin currentVersion is the baseVersion,skip reset2BaseVersion!!!");
                            reportCheckProgressInternal("插件已是最初版本，不执行回退到基础版本");
                            callback.onUpdateResult(0, null, null, taskId);
                        } else {
                            Log.i(logTag, "will reset2BaseVersion!!!!");
                            reportCheckProgressInternal("插件即将执行回退到基础版本");
                            callback.onUpdateResult(2, null, null, taskId);
                        }
                    } else {
                        PluginVersionBean pluginVersionBean = validVersions.get(0);
                        PluginLog.logVerbose(logTag, "=================PluginVersionBean===============");
                        String pluginVersionBeanJsonStr = HostUtils.toJsonString(pluginVersionBean);
                        PluginLog.logByLevel(logTag, pluginVersionBeanJsonStr);
                        reportCheckProgressInternal("用来计算插件更新/回退的版本信息：" + pluginVersionBeanJsonStr);
                        taskId = pluginVersionBean.getId();
                        // -1 means no usable patch target was found. The whole-package branch
                        // relies on this value to skip its consistency check against the patch
                        // version.
                        int patchUpdateVersionCode = -1;
                        int pluginUpdateVersionCode;

                        String patchServiceName = pluginVersionBean.getServiceAddress();
                        if (!TextUtils.isEmpty(patchServiceName)) {
                            // x is the base version the patch applies to, y is the target version
                            Point versions = pluginVersionBean.getPluginPatchInfo();
                            if (versions != null) {
                                int basePatchVersion = versions.x;
                                patchUpdateVersionCode = versions.y;
                                // A patch is only valid for the base it was built from. For
                                // example, local base 10 with patch base 9 is a reported error and
                                // no patch bean is made.
                                if (basePatchVersion != baseVersionCode) {
                                    String errorMsg = "补丁更新-基础版本号不匹配，本地基础版本号：" + baseVersionCode + ",补丁对应的基础版本号:" + basePatchVersion;
                                    recordUpdateResult(application, agilePlugin, errorMsg, true, true);
                                } else {
                                    if (versionCode == patchUpdateVersionCode) {
                                        String errorMsg = "跳过此补丁升级：当前插件版本号：" + versionCode + " = 升级版本号：" + patchUpdateVersionCode;
                                        recordUpdateResult(application, agilePlugin, errorMsg, false, false);
                                    } else {
                                        patchUpdate = new WLPatchPluginUpdate();
                                        patchUpdate.setPluginName(agilePlugin.getPluginName());
                                        patchUpdate.setVersionCode(patchUpdateVersionCode);
                                        patchUpdate.setTenantKey(tenantKey);
                                        // The relative address from getServiceAddress is formatted
                                        // into urlTemplate. The MD5 from getServiceMd5 is stored
                                        // alongside for checking the download.
                                        String patchUpdateAddress = String.format(urlTemplate,patchServiceName);
                                        // Example: current 5 and target 7 gives update type 0.
                                        // Current 8 and target 7 gives type 3, a rollback to the
                                        // lower version.
                                        if(versionCode < patchUpdateVersionCode){
                                            Log.v(logTag,"create patch update bean");
                                            patchUpdate.setUpdateType(0);
                                        }else{
                                            Log.v(logTag,"create patch rollback bean");
                                            patchUpdate.setUpdateType(3);
                                        }
                                        patchUpdate.setPatchPath(patchUpdateAddress);
                                        patchUpdate.setPatchMD5(pluginVersionBean.getServiceMd5());
                                    }
                                }
                            } else {
                                String errorMsg = "补丁更新-从name中获取版本号失败:" + pluginVersionBean.getServiceName();
                                recordUpdateResult(application, agilePlugin, errorMsg, true, true);
                            }
                        }else{
                            String errorMsg = "补丁包地址为null";
                            recordUpdateResult(application, agilePlugin, errorMsg, false, false);
                        }

                        String wholePackageName = pluginVersionBean.getPackageAddress();
                        if (!TextUtils.isEmpty(wholePackageName)) {
                            // The target code is parsed from the package name, and a negative
                            // value means parsing failed. Failures here do not cancel a patch bean
                            // built above.
                            pluginUpdateVersionCode = pluginVersionBean.getPluginVersionFromName();
                            if (pluginUpdateVersionCode < 0) {
                                String errorMsg = "整包更新-从name中获取版本号失败:" + pluginVersionBean.getPackageName();
                                recordUpdateResult(application, agilePlugin, errorMsg, true, true);
                            }else if(patchUpdateVersionCode != -1 && pluginUpdateVersionCode != patchUpdateVersionCode){
                                String errorMsg = "跳过此整包升级：整包版本号：" + pluginUpdateVersionCode + " 不等于补丁包的版本号：" + patchUpdateVersionCode + " 可能是整包或者补丁包上传错误导致！！！";
                                recordUpdateResult(application, agilePlugin, errorMsg, true, true);
                            } else if (versionCode == pluginUpdateVersionCode) {
                                String errorMsg = "跳过此整包升级：当前插件版本号：" + versionCode + " = 升级版本号：" + pluginUpdateVersionCode;
                                recordUpdateResult(application, agilePlugin, errorMsg, false, false);
                            } else {
                                pluginUpdate = new WLPluginUpdate();
                                pluginUpdate.setPluginName(agilePlugin.getPluginName());
                                pluginUpdate.setVersionCode(pluginUpdateVersionCode);
                                pluginUpdate.setTenantKey(tenantKey);
                                String pluginUpdateAddress = String.format(urlTemplate,wholePackageName);
                                // Same rule as for the patch: a higher target is an update (0) and
                                // a lower one is a rollback (3).
                                if(versionCode < pluginUpdateVersionCode){
                                    PluginLog.logError(logTag,"create whole update bean");
                                    pluginUpdate.setUpdateType(0);
                                }else{
                                    PluginLog.logError(logTag,"create whole rollback bean");
                                    pluginUpdate.setUpdateType(3);
                                }
                                pluginUpdate.setPluginPath(pluginUpdateAddress);
                                pluginUpdate.setPluginMD5(pluginVersionBean.getPackageMd5());
                            }
                        }else{
                            String errorMsg = "整包地址为null";
                            recordUpdateResult(application, agilePlugin, errorMsg, false, false);
                        }

                        // Result 0 is still sent when both beans are null, exactly as on the early
                        // exits, so the caller must check the beans and not only the code.
                        if (patchUpdate == null && pluginUpdate == null) {
                            Log.w(logTag, "补丁更新-整包更新的bean均为null");
                        }
                        callback.onUpdateResult(0, patchUpdate, pluginUpdate, taskId);
                    }
                }
            });
        }else{
            Log.e(logTag, "WLCGPluginUpdateRequestProtocol is null!!!");
        }
    }

    /**
     * isError selects the "error" or "skip" prefix and result code 221 or 225. Progress is always
     * logged and forwarded. Only needReport calls send a WLPluginUpdateResult through
     * PluginReporter, with extraMsg set to logTag followed by the message.
     */
    private void recordUpdateResult(Application hostApplication, AgilePlugin agilePlugin, String msg, boolean isError, boolean needReport) {
        String preMsg = isError ? "error" : "skip";
        String progressMsg = "update GamePlugin---->" + preMsg + " this update:" + msg;
        Log.i(logTag, progressMsg);
        reportCheckProgressInternal(progressMsg);
        if (needReport) {
            int resultCode;
            if (isError) {
                resultCode = 221;
            } else {
                resultCode = 225;
            }
            WLPluginUpdateResult updateResult = new WLPluginUpdateResult(agilePlugin.getPluginName(), resultCode);
            // The constructor call above already dereferences agilePlugin, so this check does not
            // protect that call.
            if(agilePlugin != null){
                updateResult.fromVersionName = agilePlugin.getVersionName();
                updateResult.fromVersionCode = agilePlugin.getVersionCode();
            }
            updateResult.extraMsg = logTag + msg;
            PluginReporter.reportPluginUpdateResult(hostApplication, updateResult.updateResultCode, updateResult);
        }
    }

    /**
     * Forwards progress text only when hostApplication is set and WLCGSdkSingleTest enables the
     * event. In every other case the text is dropped here, although callers usually log it
     * themselves.
     */
    private void reportCheckProgressInternal(String progressInfo) {
        if (hostApplication == null) {
            Log.e(logTag, "when reportCheckProgress,mHostApplication is null!!!");
            return;
        }
        if (WLCGSdkSingleTest.getInstance().isReportPluginUpdateCheckProgressEvent()) {
            PluginReporter.reportPluginUpdateActionEvent(hostApplication,progressInfo);
        }
    }

    /**
     * Static and reads state through the passed instance, so that instance's baseVersionCode,
     * tenantKey, appPackageName and appEnv must already be filled. Checks run in order and stop at
     * the first mismatch, reporting the reason. TextUtils.equals treats two nulls as equal.
     */
    public static boolean isVersionBeanValid(PluginUpdateChecker updateProtocol, PluginVersionBean pluginVersionBean) {
        if (pluginVersionBean == null) {
            updateProtocol.reportCheckProgressInternal("PluginVersionBean为null，跳过此版本信息！");
            PluginLog.logVerbose(updateProtocol.logTag, " PluginVersionBean is null,skip this");
            return false;
        }

        if (!TextUtils.equals(pluginVersionBean.getSystemType(), SystemTypeEnum.ANDROID.value)) {
            updateProtocol.reportCheckProgressInternal(pluginVersionBean.getId() + "不是Android任务，跳过此版本信息！");
            PluginLog.logVerbose(updateProtocol.logTag, pluginVersionBean.getId() + " not Android task,skip this");
            return false;
        }

        if (pluginVersionBean.getStatus() != PluginVersionStateEnum.OPEN.value) {
            updateProtocol.reportCheckProgressInternal(pluginVersionBean.getId() +
                    "不是open状态,open is [" + PluginVersionStateEnum.OPEN.value + "]，task is [" +
                    pluginVersionBean.getStatus() + "]，跳过此版本信息！");
            PluginLog.logVerbose(updateProtocol.logTag, pluginVersionBean.getId() + " task not open,skip this");
            return false;
        }

        // The base code is compared as text. For example, base 12 matches version "12" but not
        // "012" or "12.0".
        if (!TextUtils.equals(String.valueOf(updateProtocol.baseVersionCode), pluginVersionBean.getVersion())) {
            updateProtocol.reportCheckProgressInternal(pluginVersionBean.getId() +
                    "version不匹配,插件的基础version是[" + updateProtocol.baseVersionCode +
                    "],task的version是[" + pluginVersionBean.getVersion() + "],跳过此版本信息！");
            PluginLog.logVerbose(updateProtocol.logTag, pluginVersionBean.getId() + " version not match,skip this");
            return false;
        }

        if (!TextUtils.equals(updateProtocol.tenantKey, pluginVersionBean.getTenantId())) {
            updateProtocol.reportCheckProgressInternal(pluginVersionBean.getId() +
                    "租户不匹配，当前租户是[" + updateProtocol.tenantKey + "],task租户是[" + pluginVersionBean.getTenantId() + "],跳过此版本信息！");
            PluginLog.logVerbose(updateProtocol.logTag, pluginVersionBean.getId() + " tenantId not match,skip this");
            return false;
        }

        if (!TextUtils.equals(updateProtocol.appPackageName, pluginVersionBean.getAppPackName())) {
            updateProtocol.reportCheckProgressInternal(pluginVersionBean.getId() +
                    "包名不匹配,当前包名是[" + updateProtocol.appPackageName +
                    "],task包名是[" + pluginVersionBean.getAppPackName() + "],跳过此版本信息！");
            PluginLog.logVerbose(updateProtocol.logTag, pluginVersionBean.getId() + " packageName not match,skip this");
            return false;
        }

        if (!TextUtils.equals(updateProtocol.appEnv, pluginVersionBean.getEnv())) {
            updateProtocol.reportCheckProgressInternal(pluginVersionBean.getId() +
                    "env不匹配,当前env是[" + updateProtocol.appEnv +
                    "],task env是[" + pluginVersionBean.getEnv() + "],跳过此版本信息！");
            PluginLog.logVerbose(updateProtocol.logTag, pluginVersionBean.getId() + " env not match,skip this");
            return false;
        }
        return true;
    }

}
