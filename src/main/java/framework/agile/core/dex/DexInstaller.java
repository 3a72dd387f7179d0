package framework.agile.core.dex;

import android.content.Context;

import com.calbetra.agileplugin.runtime.PluginClassLoader;

import java.lang.reflect.Method;

import dalvik.system.BaseDexClassLoader;

/**
 * Puts the dex files of an apk into a plugin's class loader. The loader already holds the apk it
 * was made for; another apk (the host's own code path on the optimized start-up) is added to its
 * dex path list.
 */
public final class DexInstaller {

    public static void install(Context context, String apkPath, String dexOptPath, PluginClassLoader loader,
                               String pluginName) throws Exception {
        // Skipped when the loader's description already names this apk path, such as the apk it
        // was created for.
        if (loader.toString().contains(apkPath)) {
            return;
        }
        // addDexPath is a hidden BaseDexClassLoader method reached by reflection. Any failure is
        // thrown to the caller.
        Method addDexPath = BaseDexClassLoader.class.getDeclaredMethod("addDexPath", String.class);
        addDexPath.setAccessible(true);
        addDexPath.invoke(loader, apkPath);
    }
}
