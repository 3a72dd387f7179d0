/*
 * Two lazily created, synchronized singletons wrap a files dir, and every path is built by string
 * concatenation from root (filesDir/agileplugin) and dataRoot (agileplugin_data beside filesDir).
 * Most String getters go through dir(), which creates the directory as a side effect.
 * getVersionDir, getOatDir and getDataDir create nothing themselves. getInstance and from map to
 * the internal resolver, and targetPath and downloadPath are the same as executePath.
 */
package app.plugin.core.path;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the plugin framework keeps its files. One resolver over the internal files dir, one over
 * the external files dir (the internal one when there is none):
 * root/base/NAME/VERSION/plugin.apk (lib/ beside it), root/base/NAME/check_code,
 * root/base/.versions/NAME, root/cache, root/temp, root/dynamic; a plugin's data dir (with the
 * optimized dex under oat/VERSION) is outside the root.
 */
public final class PluginPathResolver {
    public static final String TAG = "APlugin.Path";

    private static PluginPathResolver sInternal;
    private static PluginPathResolver sExternal;

    private final String root;
    private final String dataRoot;

    private PluginPathResolver(File filesDir) {
        // For a filesDir of X/files, root is X/files/agileplugin and dataRoot is
        // X/agileplugin_data.
        root = filesDir.getAbsolutePath() + File.separator + "agileplugin";
        dataRoot = filesDir.getParent() + File.separator + "agileplugin_data";
    }

    public static synchronized PluginPathResolver getInternal(Context context) {
        if (sInternal == null) {
            sInternal = new PluginPathResolver(context.getApplicationContext().getFilesDir());
        }
        return sInternal;
    }

    public static synchronized PluginPathResolver getExternal(Context context) {
        if (sExternal == null) {
            // getExternalFilesDir returns null when shared storage is unavailable. The internal
            // dir then serves, so both resolvers share one root, and the choice is cached for the
            // process's lifetime.
            File dir = context.getApplicationContext().getExternalFilesDir(null);
            sExternal = new PluginPathResolver(dir != null ? dir : context.getApplicationContext().getFilesDir());
        }
        return sExternal;
    }

    public static PluginPathResolver getInstance(Context context) {
        return getInternal(context);
    }

    public static PluginPathResolver from(Context context) {
        return getInternal(context);
    }

    public static PluginPathResolver getExternalInstance(Context context) {
        return getExternal(context);
    }

    /** Apks dropped here replace the configured plugin while the debug switch is on. */
    public static String getDebugDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "agileplugin_debug";
    }

    public static void prepareDir(File dir) {
        // The false owner-only flag opens read and search to all users, not just the owner; the
        // boolean results are ignored.
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
    }

    private static String dir(String path) {
        File file = new File(path);
        // The path is returned even when mkdirs fails; only a warning is logged, so callers learn
        // of the failure later when they write.
        if (!file.exists() && !file.mkdirs()) {
            android.util.Log.w(TAG, "mkdirs for " + path + " fail.");
        }
        return path;
    }

    public String getPluginsDir() {
        return dir(root);
    }

    public String getBaseDir() {
        return dir(root + File.separator + "base");
    }

    public String getCacheDir() {
        return dir(root + File.separator + "cache");
    }

    public String getTempDir() {
        return dir(root + File.separator + "temp");
    }

    public String getDynamicDir() {
        return dir(root + File.separator + "dynamic");
    }

    public String privateExecutePath(String pluginName) {
        return dir(getBaseDir() + File.separator + pluginName);
    }

    public File getPluginFiles(String pluginName) {
        return new File(getBaseDir(), pluginName);
    }

    public String executePath(String pluginName, String version) {
        return dir(privateExecutePath(pluginName) + File.separator + version);
    }

    public String getVersionDir(String pluginName, String version) {
        // Unlike executePath, this does not create the version dir (only base), so it suits
        // existence checks; for ("game", "8") it gives root/base/game/8.
        return getBaseDir() + File.separator + pluginName + File.separator + version;
    }

    public String targetPath(String pluginName, String version) {
        return executePath(pluginName, version);
    }

    public String downloadPath(String pluginName, String version) {
        return executePath(pluginName, version);
    }

    public String apkPath(String pluginName, String version) {
        // The version dir is created, but plugin.apk itself is not.
        return executePath(pluginName, version) + File.separator + "plugin.apk";
    }

    public String getPluginPath(String pluginName, String version) {
        return apkPath(pluginName, version);
    }

    public String dexOptPath(String pluginName, String version) {
        // For ("game", "8") this gives dataRoot/game/oat/8, created on demand.
        return dir(getOatDir(pluginName) + File.separator + version);
    }

    public File getOatDir(String pluginName) {
        return new File(dataRoot + File.separator + pluginName, "oat");
    }

    /** Holds one directory whose name is the recorded version ("8", or "8-9" after a switch). */
    public File getVersionStoreDir(String pluginName) {
        return new File(dir(getBaseDir() + File.separator + ".versions" + File.separator + pluginName));
    }

    /** The md5 of the base apk, written when the base version is installed. */
    public String checkCodePath(String pluginName) {
        return privateExecutePath(pluginName) + File.separator + "check_code";
    }

    public String getPluginApkPath(String pluginName) {
        // This returns the same check_code path as checkCodePath.
        return checkCodePath(pluginName);
    }

    public String dataPath(String pluginName) {
        return dir(dataRoot + File.separator + pluginName);
    }

    public File getDataDir(String pluginName) {
        // Unlike dataPath, nothing is created here.
        return new File(dataRoot, pluginName);
    }

    public String getBasePath(String pluginName) {
        return dataPath(pluginName);
    }

    public File getFilesDir(String pluginName) {
        return new File(dir(dataPath(pluginName) + File.separator + "files"));
    }

    public File getCacheDir(String pluginName) {
        return new File(dir(dataPath(pluginName) + File.separator + "cache"));
    }

    public File getDatabaseDir(String pluginName) {
        return new File(dir(dataPath(pluginName) + File.separator + "databases"));
    }

    public String getPrefsName(String name, String pluginName) {
        // For name "config" and pluginName "com.a.b" this gives "agile_plugin_com_a_b_config"; a
        // null pluginName throws NullPointerException.
        return "agile_plugin_" + pluginName.replace(".", "_") + "_" + name;
    }
}
