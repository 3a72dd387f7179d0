package app.update;

import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdate;

/**
 * Result of a plugin update check: code 0 with the patch and/or whole update on offer (both null
 * when there is none), 2 to reset to the base version; taskId names the check.
 */
public interface PluginUpdateCallback {
    /**
     * With code 0, a null patch and a null whole update mean there is nothing to update.
     */
    void onUpdateResult(int code, WLPatchPluginUpdate patchUpdate, WLPluginUpdate wholeUpdate, String taskId);
}
