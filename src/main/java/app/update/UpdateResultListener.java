package app.update;

import com.sytarix.gamesdk.entity.WLApplyPatchInfo;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;

/** An update listener that also hears the steps of a patch update: the patch checked, the patch applied. */
public interface UpdateResultListener extends WLPluginUpdateListener {
    /**
     * The check step; onApplyResult reports the apply step that follows it.
     */
    void onPatchResult(WLApplyPatchInfo info);

    void onApplyResult(WLApplyPatchInfo info);
}
