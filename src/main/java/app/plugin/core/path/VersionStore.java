package app.plugin.core.path;

import android.content.Context;

import java.io.File;

/**
 * The recorded version of each plugin, kept as the name of one directory in the plugin's version
 * store dir: "8", or "8-9" once version 9 is switched in (reverting goes back to the part before
 * '-').
 */
public final class VersionStore {

    /**
     * Returns the first directory listed, as the store holds one. Returns null when it is empty or
     * cannot be listed.
     */
    public static File findVersionDir(Context context, String pluginName) {
        File[] files = PluginPathResolver.getInternal(context).getVersionStoreDir(pluginName).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                return file;
            }
        }
        return null;
    }

    public static String getVersion(Context context, String pluginName) {
        File dir = findVersionDir(context, pluginName);
        if (dir == null) {
            return null;
        }
        String name = dir.getName();
        // The part after the last '-' is the current version: "8-9" gives "9", and "8" gives "8".
        return name.substring(name.lastIndexOf('-') + 1);
    }

    public static boolean setVersion(Context context, String pluginName, String version) {
        File dir = findVersionDir(context, pluginName);
        if (dir == null) {
            // The first record creates a directory named version.
            return new File(PluginPathResolver.getInternal(context).getVersionStoreDir(pluginName), version).mkdirs();
        }
        String current = getVersion(context, pluginName);
        if (version.equals(current)) {
            return true;
        }
        // Renames the directory to current-version, so "8" becomes "8-9" and "8-9" then becomes
        // "9-10". Returns whether renameTo succeeded.
        return dir.renameTo(new File(dir.getParentFile(), current + "-" + version));
    }
}
