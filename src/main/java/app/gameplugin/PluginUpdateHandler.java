/*
 * Acts on the answer of an update check. It records the task's current and target version codes,
 * then uses the code and the update objects present to ask the manager for a reset to the base
 * version, a patch or a whole-package update. Each request carries a listener that reports the
 * outcome twice: once as an update action with a type and a success or fail state, and once as an
 * update result. A patch request also carries a fallback that starts a whole-package update, when
 * one was offered, after the patch fails. The codes of that fallback update are remapped before
 * reporting.
 */
package app.gameplugin;

import android.util.Log;

import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.PluginUpdateAction;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.gamesdk.entity.WLUpdateBase;
import com.sytarix.gamesdk.entity._enum.PluginActionStateEnum;
import com.sytarix.gamesdk.entity._enum.PluginUpdateTypeEnum;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;
import com.sytarix.gamesdk.constants.WLEventConstants;

import plugin.protocol.ProtocolRegistry;
import plugin.protocol.UpdateActionProtocol;
import app.update.NoopPatchFallback;
import app.update.PatchFallback;
import app.update.PluginUpdateCallback;
import app.util.PluginReporter;

public final class PluginUpdateHandler implements PluginUpdateCallback {
    public final GamePluginManager manager;

    public PluginUpdateHandler(GamePluginManager gamePluginManager) {
        this.manager = gamePluginManager;
    }

    @Override
    public final void onUpdateResult(int code, WLPatchPluginUpdate patchUpdate, WLPluginUpdate wholeUpdate, String taskId) {
        // The target comes from the patch when present, otherwise from the whole package,
        // otherwise it stays -1. Long version codes are cast to int, so values above
        // Integer.MAX_VALUE wrap around.
        UpdateActionProtocol updateActionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
        if (updateActionProtocol != null) {
            // Yields -1 when the plugin record is missing or its version is not numeric.
            int pluginVersionCode = this.manager.getPluginVersionCode();
            int targetVersionCode = -1;
            long versionCode;
            if (patchUpdate != null) {
                versionCode = patchUpdate.getVersionCode();
                targetVersionCode = (int) versionCode;
            } else if (wholeUpdate != null) {
                versionCode = wholeUpdate.getVersionCode();
                targetVersionCode = (int) versionCode;
            }
            updateActionProtocol.setTaskInfo(taskId, pluginVersionCode, targetVersionCode);
        } else {
            Log.e(GamePluginManager.getUpdatePluginTag(), "when setPluginActionInfo ,GetPluginUpdateActionProtocol is null");
        }
        // Code 2 asks for a reset. A new WLPluginUpdate with the current plugin's name and update
        // type 2 goes through updatePlugin, so it still faces the environment check and may be
        // queued.
        if (code == 2) {
            Log.v(GamePluginManager.getUpdatePluginTag(), "reset to baseVersion!");
            WLUpdateBase wLPluginUpdate2 = new WLPluginUpdate();
            wLPluginUpdate2.setPluginName(GamePluginManager.getPlugin(this.manager).getPluginName());
            wLPluginUpdate2.setUpdateType(2);
            this.manager.updatePlugin(wLPluginUpdate2, new WLPluginUpdateListener() {
                @Override
                public final void onUpdateResult(WLPluginUpdateResult wLPluginUpdateResult) {
                    UpdateActionProtocol updateActionProtocol2 = ProtocolRegistry.get(UpdateActionProtocol.class);
                    if (updateActionProtocol2 != null) {
                        // A reset outcome is stored as back state, not install state.
                        // CODE_UPDATE_RESET_SUCCESS maps to success and CODE_UPDATE_RESET_FAIL to
                        // fail; any other code is only logged and leaves the state untouched.
                        PluginUpdateAction pluginUpdateAction2 = updateActionProtocol2.getPluginUpdateAction(WLCGGameService.getInstance().getHostApplication());
                        pluginUpdateAction2.setMsg(wLPluginUpdateResult.errorCode + "," + wLPluginUpdateResult.extraMsg);
                        pluginUpdateAction2.setType(PluginUpdateTypeEnum.RESET2BASEVERSION.value);
                        switch (wLPluginUpdateResult.updateResultCode) {
                            case WLEventConstants.CODE_UPDATE_RESET_SUCCESS:
                                pluginUpdateAction2.setBackState(PluginActionStateEnum.SUCCESS.value);
                                break;
                            case WLEventConstants.CODE_UPDATE_RESET_FAIL:
                                pluginUpdateAction2.setBackState(PluginActionStateEnum.FAIL.value);
                                break;
                            default:
                                Log.e(GamePluginManager.getGamePluginTag(), "回滚不会走到这，走到这说明出错了!!!code=" + wLPluginUpdateResult.updateResultCode);
                                break;
                        }
                        PluginReporter.reportPluginUpdateAction(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), pluginUpdateAction2);
                    } else {
                        Log.e(GamePluginManager.getGamePluginTag(), "when report reset2BaseVersion,GetPluginUpdateActionProtocol is null");
                    }
                    // The update result is reported whether or not the action protocol is
                    // registered.
                    PluginReporter.reportPluginUpdateResult(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), wLPluginUpdateResult.updateResultCode, wLPluginUpdateResult);
                }
            }, new NoopPatchFallback());
        } else if (code != 0) {
            // Any other nonzero code stops here; no update is requested.
            Log.e(GamePluginManager.getUpdatePluginTag(), "has error !!!");
        } else if (patchUpdate != null) {
            // With code 0, a patch takes priority over a whole package, and the whole package is
            // kept for the fallback below.
            this.manager.updatePlugin(patchUpdate, new WLPluginUpdateListener() {
                @Override
                public final void onUpdateResult(WLPluginUpdateResult wLPluginUpdateResult) {
                    UpdateActionProtocol updateActionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
                    if (updateActionProtocol != null) {
                        PluginUpdateAction pluginUpdateAction = updateActionProtocol.getPluginUpdateAction(WLCGGameService.getInstance().getHostApplication());
                        pluginUpdateAction.setMsg(wLPluginUpdateResult.errorCode + "," + wLPluginUpdateResult.extraMsg);
                        pluginUpdateAction.setType(PluginUpdateTypeEnum.PATCH_UPDATE.value);
                        switch (wLPluginUpdateResult.updateResultCode) {
                            // UpdateResultForwarder has already turned a patch's 210 into 260 and
                            // its 220 into 270, so these are the codes that arrive here.
                            case 260:
                                pluginUpdateAction.setInstallState(PluginActionStateEnum.SUCCESS.value);
                                break;
                            case 270:
                                pluginUpdateAction.setInstallState(PluginActionStateEnum.FAIL.value);
                                break;
                            default:
                                Log.e(GamePluginManager.getGamePluginTag(), "补丁更新不会走到这，走到这说明出错了!!!code=" + wLPluginUpdateResult.updateResultCode);
                                break;
                        }
                        PluginReporter.reportPluginUpdateAction(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), pluginUpdateAction);
                    } else {
                        Log.e(GamePluginManager.getGamePluginTag(), "when report patchUpdate,GetPluginUpdateActionProtocol is null");
                    }
                    PluginReporter.reportPluginUpdateResult(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), wLPluginUpdateResult.updateResultCode, wLPluginUpdateResult);
                }
            }, new PatchFallback() {
                @Override
                public final boolean tryFallback() {
                    Log.v(GamePluginManager.getUpdatePluginTag(), "补丁包更新失败...");
                    if (wholeUpdate == null) {
                        Log.v(GamePluginManager.getUpdatePluginTag(), "未获取到整包信息，返回更新失败");
                        return false;
                    }
                    Log.v(GamePluginManager.getUpdatePluginTag(), "准备进行整包更新...");
                    // The patch run's forwarder cleared the updating flag before dispatching, so
                    // updatePluginReal accepts this request. The request still passes the
                    // environment and readiness checks in updatePlugin.
                    PluginUpdateHandler.this.manager.updatePlugin(wholeUpdate, new WLPluginUpdateListener() {
                        @Override
                        public final void onUpdateResult(WLPluginUpdateResult wLPluginUpdateResult) {
                            // Codes 210 and 220 become 272 and 273, so a fallback whole update is
                            // reported under codes distinct from a direct one. Other codes pass
                            // through unchanged.
                            switch (wLPluginUpdateResult.updateResultCode) {
                                case 210:
                                    wLPluginUpdateResult.updateResultCode = 272;
                                    break;
                                case 220:
                                    wLPluginUpdateResult.updateResultCode = 273;
                                    break;
                                default:
                            }
                            UpdateActionProtocol updateActionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
                            if (updateActionProtocol != null) {
                                PluginUpdateAction pluginUpdateAction = updateActionProtocol.getPluginUpdateAction(WLCGGameService.getInstance().getHostApplication());
                                pluginUpdateAction.setMsg(wLPluginUpdateResult.errorCode + "," + wLPluginUpdateResult.extraMsg);
                                pluginUpdateAction.setType(PluginUpdateTypeEnum.WHOLE_UPDATE.value);
                                switch (wLPluginUpdateResult.updateResultCode) {
                                    case 272:
                                        pluginUpdateAction.setInstallState(PluginActionStateEnum.SUCCESS.value);
                                        break;
                                    case 273:
                                        pluginUpdateAction.setInstallState(PluginActionStateEnum.FAIL.value);
                                        break;
                                    default:
                                        Log.e(GamePluginManager.getGamePluginTag(), "补丁更新失败走整包更新不会走到这，走到这说明出错了!!!code=" + wLPluginUpdateResult.updateResultCode);
                                        break;
                                }
                                PluginReporter.reportPluginUpdateAction(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), pluginUpdateAction);
                            } else {
                                Log.e(GamePluginManager.getGamePluginTag(), "when report [patchUpdate fail try wholeUpdate],GetPluginUpdateActionProtocol is null");
                            }
                            PluginReporter.reportPluginUpdateResult(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), wLPluginUpdateResult.updateResultCode, wLPluginUpdateResult);
                        }
                    }, new NoopPatchFallback());
                    // Returned as soon as the whole update is requested, before its outcome is
                    // known.
                    return true;
                }
            });
        } else if (wholeUpdate != null) {
            // A whole package alone is requested directly. The forwarder does not remap its codes,
            // so 210 and 220 are the ones checked below.
            this.manager.updatePlugin(wholeUpdate, new WLPluginUpdateListener() {
                @Override
                public final void onUpdateResult(WLPluginUpdateResult wLPluginUpdateResult) {
                    UpdateActionProtocol updateActionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
                    if (updateActionProtocol != null) {
                        PluginUpdateAction pluginUpdateAction = updateActionProtocol.getPluginUpdateAction(WLCGGameService.getInstance().getHostApplication());
                        pluginUpdateAction.setMsg(wLPluginUpdateResult.errorCode + "," + wLPluginUpdateResult.extraMsg);
                        pluginUpdateAction.setType(PluginUpdateTypeEnum.WHOLE_UPDATE.value);
                        switch (wLPluginUpdateResult.updateResultCode) {
                            case 210:
                                pluginUpdateAction.setInstallState(PluginActionStateEnum.SUCCESS.value);
                                break;
                            case 220:
                                pluginUpdateAction.setInstallState(PluginActionStateEnum.FAIL.value);
                                break;
                            default:
                                Log.e(GamePluginManager.getGamePluginTag(), "整包更新不会走到这，走到这说明出错了!!!code=" + wLPluginUpdateResult.updateResultCode);
                                break;
                        }
                        PluginReporter.reportPluginUpdateAction(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), pluginUpdateAction);
                    } else {
                        Log.e(GamePluginManager.getGamePluginTag(), "when report wholeUpdate,GetPluginUpdateActionProtocol is null");
                    }
                    PluginReporter.reportPluginUpdateResult(GamePluginManager.getHostApplication(PluginUpdateHandler.this.manager), wLPluginUpdateResult.updateResultCode, wLPluginUpdateResult);
                }
            }, new NoopPatchFallback());
        } else {
            // Code 0 with neither object present requests nothing.
            Log.v(GamePluginManager.getUpdatePluginTag(), "no patch or whole update!");
        }
    }
}
