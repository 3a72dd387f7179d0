/*
 * Collects the callbacks of one update run started by updatePluginReal and completes its final
 * result. Patch and apply callbacks each fill part of the shared WLApplyPatchInfo. The update
 * result then gets its duration, channel and base version, and is posted to the main thread as a
 * ResultDispatchTask.
 */
package app.gameplugin;

import com.sytarix.gamesdk.entity.WLApplyPatchInfo;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.gamesdk.entity.WLUpdateBase;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks;

import plugin.protocol.ProtocolRegistry;
import app.update.PatchFallback;
import app.update.UpdateResultListener;
import app.util.PluginReporter;

public final class UpdateResultForwarder implements UpdateResultListener {
    public final GamePluginManager manager;
    public final WLApplyPatchInfo info;
    /**
     * Wall-clock start of the update; updateTime is the elapsed milliseconds since this moment.
     */
    public final long startTime;
    public final WLUpdateBase base;
    public final PatchFallback callback;
    public final WLPluginUpdateListener listener;

    public UpdateResultForwarder(GamePluginManager gamePluginManager, WLApplyPatchInfo wLApplyPatchInfo, long j, WLUpdateBase wLUpdateBase, PatchFallback patchFallback, WLPluginUpdateListener wLPluginUpdateListener) {
        this.manager = gamePluginManager;
        this.info = wLApplyPatchInfo;
        this.startTime = j;
        this.base = wLUpdateBase;
        this.callback = patchFallback;
        this.listener = wLPluginUpdateListener;
    }

    @Override
    public final void onApplyResult(WLApplyPatchInfo wLApplyPatchInfo) {
        // Fills only the apply fields; onPatchResult fills the patch fields, so the one info
        // object combines both calls.
        this.info.setApplyTime(wLApplyPatchInfo.getApplyTime());
        this.info.setNewPluginMD5(wLApplyPatchInfo.getNewPluginMD5());
        this.info.setMessage(wLApplyPatchInfo.getMessage());
    }

    @Override
    public final void onPatchResult(WLApplyPatchInfo wLApplyPatchInfo) {
        this.info.setPatchPath(wLApplyPatchInfo.getPatchPath());
        this.info.setOldPluginMD5(wLApplyPatchInfo.getOldPluginMD5());
        this.info.setPatchMD5(wLApplyPatchInfo.getPatchMD5());
    }

    @Override
    public final void onUpdateResult(WLPluginUpdateResult wLPluginUpdateResult) {
        // The rollback protocol is unregistered and updating is cleared before dispatch, so a
        // fallback update started from the dispatch task is not refused as a second update.
        ProtocolRegistry.unregister(RollbackCallbacks.RollbackLifecycle.class);
        GamePluginManager.clearUpdating(this.manager);
        wLPluginUpdateResult.updateTime = System.currentTimeMillis() - this.startTime;
        // The request's tenant key, which updatePluginReal may have filled in from the manager.
        wLPluginUpdateResult.channel = this.base.getTenantKey();
        wLPluginUpdateResult.baseVersionCode = String.valueOf(GamePluginManager.getBaseVersionCode(this.manager));
        WLUpdateBase wLUpdateBase = this.base;
        // A whole update adds its plugin path; a patch update gets the collected patch info
        // instead.
        if (wLUpdateBase instanceof WLPluginUpdate) {
            wLPluginUpdateResult.pluginPath = ((WLPluginUpdate) wLUpdateBase).getPluginPath();
        } else if (wLUpdateBase instanceof WLPatchPluginUpdate) {
            wLPluginUpdateResult.applyPatchInfo = this.info;
            // Patch updates report their own success and failure codes.
            switch (wLPluginUpdateResult.updateResultCode) {
                // For example, 210 becomes 260 and 220 becomes 270. PluginUpdateHandler's patch
                // listener and ResultDispatchTask's fallback check both expect these codes.
                case 210:
                    wLPluginUpdateResult.updateResultCode = 260;
                    break;
                case 220:
                    wLPluginUpdateResult.updateResultCode = 270;
                    break;
                default:
                    break;
            }
        }
        // The listener runs later on the main thread; this method returns before it does.
        PluginReporter.runOnMainThread(new ResultDispatchTask(this, wLPluginUpdateResult));
    }
}
