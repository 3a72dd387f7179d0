package framework.agile.core.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

/** Assets that hold the host's resources and the plugin apk's, for bundled and resource-merging plugins. */
public final class PluginAssets {

    public static AssetManager createAssets(Resources hostResources, String apkPath) {
        // The host's own AssetManager, not a copy. The apk is added to it, so the host's resources
        // see the plugin's assets too.
        AssetManager assets = hostResources.getAssets();
        try {
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assets, apkPath);
        } catch (Exception e) {
            // Failure is unchecked. There is no host-only fallback.
            throw new IllegalStateException("add plugin assets " + apkPath + " fail", e);
        }
        return assets;
    }
}
