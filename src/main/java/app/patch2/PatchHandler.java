/*
 * Patch callback that forwards each old, delta and target file to the PatchDelegate created along
 * with the handler.
 */
package app.patch2;

import com.sytarix.gamesdk.pluginupdate.PluginPatchHelper;

import java.io.File;

import patch.Patcher;

public final class PatchHandler implements PluginPatchHelper.PatchCallback {
    public Patcher delegate = new PatchDelegate();

    @Override
    public final void onFilesProcessed(File oldPatch, File deltaPatch, File newTarget) {
        delegate.apply(oldPatch, deltaPatch, newTarget);
    }
}
