/*
 * Delivers one update result on the main thread, where UpdateResultForwarder posts it. Without a
 * fallback, it reports the result and passes it to the listener. With a fallback, a failed patch
 * whose error code is in the fallback list hands over to the fallback. If the fallback starts a
 * whole update, the patch failure is reported as code 271 with a failed patch action and never
 * reaches the listener.
 */
package app.gameplugin;

import android.util.Log;

import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.PluginUpdateAction;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.gamesdk.entity._enum.PluginActionStateEnum;
import com.sytarix.gamesdk.entity._enum.PluginUpdateTypeEnum;

import app.config.CacheConstants;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.UpdateActionProtocol;
import app.util.HostUtils;
import app.util.PluginReporter;

import java.util.Arrays;

public final class ResultDispatchTask implements Runnable {
    public final UpdateResultForwarder forwarder;
    public final WLPluginUpdateResult result;

    public ResultDispatchTask(UpdateResultForwarder updateResultForwarder, WLPluginUpdateResult wLPluginUpdateResult) {
        this.forwarder = updateResultForwarder;
        this.result = wLPluginUpdateResult;
    }

    @Override
    public final void run() {
        WLPluginUpdateResult cloneOne = this.result.cloneOne();
        Log.v(GamePluginManager.getUpdatePluginTag(), "updatePluginReal:" + HostUtils.toJsonString(cloneOne));
        // Without a fallback, the result is reported here as well as passed on. With a fallback,
        // reporting is left to the listener.
        if (this.forwarder.callback == null) {
            PluginReporter.reportPluginUpdateResult(GamePluginManager.getHostApplication(this.forwarder.manager), cloneOne.updateResultCode, cloneOne);
            if (this.forwarder.listener != null) {
                this.forwarder.listener.onUpdateResult(cloneOne);
            }
            return;
        }
        // A failed patch with one of these error codes may fall back to a whole-package update.
        boolean canTryWhole = false;
        // For example, a patch result of 270 whose errorCode is listed in FALLBACK_ERROR_CODES
        // tries the fallback. A 260 result, or an error code not in the list, goes straight to the
        // listener.
        if (cloneOne.updateResultCode == 270 && Arrays.asList(CacheConstants.FALLBACK_ERROR_CODES).contains(Integer.valueOf(cloneOne.errorCode))) {
            canTryWhole = true;
        }
        // The && short-circuits, so tryFallback runs only for an eligible failure. If it returns
        // false, the failure still reaches the listener.
        if (!(canTryWhole && this.forwarder.callback.tryFallback())) {
            if (this.forwarder.listener != null) {
                this.forwarder.listener.onUpdateResult(cloneOne);
            }
            return;
        }
        // The listener is skipped on this path; the listener of the whole update reports the final
        // outcome.
        cloneOne.updateResultCode = 271;
        cloneOne.extraMsg = cloneOne.extraMsg + "，尝试进行整包更新";
        PluginReporter.reportPluginUpdateResult(GamePluginManager.getHostApplication(this.forwarder.manager), cloneOne.updateResultCode, cloneOne);
        UpdateActionProtocol updateActionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
        if (updateActionProtocol != null) {
            PluginUpdateAction pluginUpdateAction = updateActionProtocol.getPluginUpdateAction(WLCGGameService.getInstance().getHostApplication());
            pluginUpdateAction.setMsg(cloneOne.errorCode + "," + cloneOne.extraMsg);
            pluginUpdateAction.setType(PluginUpdateTypeEnum.PATCH_UPDATE.value);
            pluginUpdateAction.setInstallState(PluginActionStateEnum.FAIL.value);
            PluginReporter.reportPluginUpdateAction(GamePluginManager.getHostApplication(this.forwarder.manager), pluginUpdateAction);
        } else {
            Log.e(GamePluginManager.getGamePluginTag(), "when report patchUpdate fail,GetPluginUpdateActionProtocol is null");
        }
    }
}
