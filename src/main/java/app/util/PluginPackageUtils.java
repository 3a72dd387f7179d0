/*
 * Reads package metadata for the host app and for plugin APK files that are not installed, all
 * through the host PackageManager. getPackageArchiveInfo2 parses an APK file, and the file-based
 * getters and loadResources build on it. The getters return null or -1 on failure, while
 * getHostPackageInfo and loadResources rethrow unchecked. loadResources points a parsed
 * ApplicationInfo at the APK file so the framework can build a Resources object for it.
 */
package app.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.io.File;

public final class PluginPackageUtils {

    public static final String LOG_TAG = StringCipher.makeTag("WLPackageManager");

    public static final String getFileApplicationName(Application application, File file) {
        String ApplicationName = null;
        try {
            // Returns null when the archive cannot be parsed, which causes an NPE that is caught
            // here, or when the manifest declares no application class.
            ApplicationName = getPackageArchiveInfo2(application, file).applicationInfo.className;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "getFileApplicationName fail：" + HostUtils.getStackTraceString(e));
        }
        return ApplicationName;
    }

    public static final int getFileVersionCode(Application application, File file) {
        // -1 marks an unreadable archive, since a parsed versionCode is expected to be
        // non-negative.
        int versionCode = -1;
        try {
            versionCode = getPackageArchiveInfo2(application, file).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "getFileVersionCode fail：" + HostUtils.getStackTraceString(e));
        }
        return versionCode;
    }

    public static final PackageInfo getPackageArchiveInfo2(Application application, File file) {
        PackageManager pm = application.getPackageManager();
        String archiveFilePath = file.getAbsolutePath();
        // PackageManager returns null for a file it cannot parse, so callers dereferencing the
        // result must handle the NPE.
        return pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_CONFIGURATIONS);
    }

    public static final int getHostVersionCode(Application application) {
        int versionCode = -1;
        try {
            versionCode = getHostPackageInfo(application).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "getHostVersionCode fail：" + HostUtils.getStackTraceString(e));
        }
        return versionCode;
    }

    public static String getProcessName(Application application) {
        try {
            PackageManager packageManager = application.getPackageManager();
            // Falls back to the package name when the lookup fails.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.processName;
        } catch (Exception e) {
            e.printStackTrace();
            return application.getPackageName();
        }
    }

    public static PackageInfo getHostPackageInfo(Application application) {
        try {
            PackageManager packageManager = application.getPackageManager();
            String applicationName = application.getPackageName();
            // A NameNotFoundException is rethrown unchecked; the host getters above and below
            // catch it as Exception and return their fallback.
            return packageManager.getPackageInfo(applicationName, PackageManager.GET_CONFIGURATIONS);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final String getHostVersionName(Application application) {
        String versionName = null;
        try {
            versionName = getHostPackageInfo(application).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "getHostVersionName fail：" + HostUtils.getStackTraceString(e));
        }
        return versionName;
    }


    public static Resources loadResources(Application application, File apkfile, String dirName) {
        try {
            PackageInfo packageInfo = getPackageArchiveInfo2(application, apkfile);
            // Clearing nativeLibraryDir keeps the framework from using the native library path of
            // the parsed archive.
            packageInfo.applicationInfo.nativeLibraryDir = null;
            File dataDir = null;
            // From API 24 the host data directory is used; older versions get a per-plugin folder
            // named dirName under filesDir, which mkdirs creates when needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataDir = application.getDataDir();
            } else {
                dataDir = new File(application.getFilesDir(), dirName);
            }
            dataDir.mkdirs();
            packageInfo.applicationInfo.dataDir = dataDir.getAbsolutePath();
            String hostInstallPkgPath = apkfile.getAbsolutePath();
            PackageManager pm = application.getPackageManager();
            // Both source paths point at the APK file itself, because getResourcesForApplication
            // loads assets from these paths and an uninstalled archive has no installed location.
            packageInfo.applicationInfo.publicSourceDir = hostInstallPkgPath;
            packageInfo.applicationInfo.sourceDir = hostInstallPkgPath;
            // The host shared-library list is copied so that resources the plugin references from
            // those libraries can be resolved.
            packageInfo.applicationInfo.sharedLibraryFiles = application.getApplicationInfo().sharedLibraryFiles;
            Resources pluginResource = pm.getResourcesForApplication(packageInfo.applicationInfo);

            return pluginResource;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The erased cast rethrows the original throwable; the return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) throwable;
    }

}
