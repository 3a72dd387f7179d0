/*
 * Static helpers used by the plugin host for file handling, plugin APK inspection, network and
 * device queries, JSON and query-string conversion, and signed-token building. Plugin metadata is
 * read in two stages: PluginPackageUtils parses the APK manifest, then the APK is loaded with a
 * DexClassLoader and its application class is cast to WLCGPluginInfo. Device identity goes through
 * the process-wide cachedDeviceId, backed by a StoreProtocol from ProtocolRegistry when one is
 * registered. Several helpers swallow exceptions and return a fallback value, while others rethrow
 * them unchecked via sneakyThrow.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sytarix.bridge.WLCGPluginInfo;
import com.sytarix.gamesdk.entity.WLPluginInstallResult;

import app.model.StateTimer;
import dalvik.system.DexClassLoader;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class HostUtils {

    public static final String LOG_TAG = StringCipher.makeTag("WLUtils");

    /**
     * A null argument is ignored, and an IOException from close is only printed; other runtime
     * exceptions still propagate.
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result of delete is ignored, so if the old file cannot be removed createNewFile returns
     * false and the caller only learns it from the return value; an IOException is rethrown
     * unchecked.
     */
    public static final boolean recreateFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
            return file.createNewFile();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressLint("SetWorldReadable")
    public static void grantFilePermissions(File file) {
        try {
            // Write access is granted to the owner only, while read and execute are granted to
            // everyone. Because && short-circuits, a failed setWritable skips the other two calls.
            if (file.setWritable(true, true) && file.setReadable(true, false) && file.setExecutable(true, false)) {
                Log.i(LOG_TAG, "[" + file.getAbsolutePath() + "] open permission success");
            } else {
                Log.w(LOG_TAG, "[" + file.getAbsolutePath() + "] open permission fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "[" + file.getAbsolutePath() + "] open permission fail : " + getStackTraceString(e));
        }
    }

    /**
     * Returns false for a missing path, a directory or a zero-length file, and logs which check
     * failed.
     */
    public static final boolean isAccessibleFile(File file) {
        if (!file.exists()) {
            PluginLog.logVerbose(LOG_TAG, "isAccessableFile:file not exists");
            return false;
        }
        if (!file.isFile()) {
            PluginLog.logVerbose(LOG_TAG, "isAccessableFile:file is not file");
            return false;
        }
        if (file.length() <= 0) {
            PluginLog.logVerbose(LOG_TAG, "isAccessableFile:file length <=0");
            return false;
        }
        return true;
    }


    public static final boolean createDirIfAbsent(File dir) {
        // exists() is also true for a plain file, so a file at this path counts as present and no
        // directory is created.
        if (dir.exists()) {
            return true;
        }
        boolean created = false;
        try {
            created = dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!created) {
            Log.w(LOG_TAG, "createDir[" + dir.getAbsolutePath() + "]fail");
        }
        return created;
    }

    /**
     * getSimOperator returns the MCC+MNC digits, and the 460xx prefixes are grouped into three
     * sets. Whenever the name stays empty, including when no SIM is present or an exception
     * occurs, the method returns "UNKNOW".
     */
    public static String getOperatorName(final Context context) {
        String ProvidersName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(IMSI)) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007") || IMSI.startsWith("46008")) {
                    //中国移动
                    ProvidersName = "";
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009")) {
                    //中国联通
                    ProvidersName = "";
                } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                    //中国电信
                    ProvidersName = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(ProvidersName)) {
            return "UNKNOW";
        }
        return ProvidersName;
    }

    public static String getPluginFileVersion(Application application, File file) {
        PluginLog.logVerbose(LOG_TAG, "getPluginFileVersion from:" + file.getAbsolutePath());
        // The application class named in the APK manifest is the entry point; when the manifest
        // has none or cannot be parsed, a fixed class name is used instead.
        String className = PluginPackageUtils.getFileApplicationName(application, file);
        if (TextUtils.isEmpty(className)) {
            className = "com.sytarix.hotfix_sdk.HotFixApp";
        }
        // The host class loader is the parent, so the WLCGPluginInfo interface seen by the plugin
        // class is the host's own type, and the cast below can succeed. The optimized dex output
        // goes to the app cache directory.
        DexClassLoader classLoader = new DexClassLoader(
                file.getAbsolutePath(),
                application.getCacheDir().getAbsolutePath(),
                null,
                application.getClassLoader());
        try {
            // The class is built through its public no-arg constructor. A missing class, a failed
            // constructor or a failed cast is rethrown unchecked.
            WLCGPluginInfo pluginInfo = (WLCGPluginInfo) classLoader.loadClass(
                    className).newInstance();
            return pluginInfo.getPluginVersion();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String getPluginFilePluginName(Application application, File file) {
        //try to get name from resource
        String pluginName = null;
        try {
            // The file name up to its first dot becomes the data-directory name for loadResources.
            // For example, "game.v2.apk" gives "game".
            String key = file.getName().split("\\.")[0];
            PackageInfo packageInfo = PluginPackageUtils.getPackageArchiveInfo2(application, file);
            Resources resources = PluginPackageUtils.loadResources(application, file, key);
            // Looks up the string resource obrevo_plugin_name inside the plugin's own package. If
            // it is absent, getIdentifier returns 0 and getString throws; the catch below logs
            // this and leaves pluginName null.
            int stringId = resources.getIdentifier("obrevo_plugin_name", "string", packageInfo.packageName);
            pluginName = resources.getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "getPluginFilePluginName get string resource [obrevo_plugin_name] fail:" + HostUtils.getStackTraceString(e));
        }
        // The fallback runs only when the resource lookup gave null or empty text; it then loads
        // the plugin class the same way getPluginFileVersion does.
        if (TextUtils.isEmpty(pluginName)) {
            String className = PluginPackageUtils.getFileApplicationName(application, file);
            if (TextUtils.isEmpty(className)) {
                className = "com.sytarix.hotfix_sdk.HotFixApp";
            }
            DexClassLoader classLoader = new DexClassLoader(
                    file.getAbsolutePath(),
                    application.getCacheDir().getAbsolutePath(),
                    null,
                    application.getClassLoader());
            try {
                WLCGPluginInfo pluginInfo = (WLCGPluginInfo) classLoader.loadClass(
                        className).newInstance();
                pluginName = pluginInfo.getPluginName();
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }
        return pluginName;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            Log.w(LOG_TAG, "isNetworkConnected context is null");
            return false;
        }
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Without a granted ACCESS_NETWORK_STATE permission the method reports not
                // connected instead of calling into ConnectivityManager.
                if (mConnectivityManager != null && HostUtils.hasNetworkPermission(context)) {
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (mNetworkInfo != null) {
                        return mNetworkInfo.isConnected();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static long getFreeSpace(String path) {
        StatFs stat = new StatFs(path);
        long freeSize = 0L;
        // Before API 18 the int-based block getters are multiplied as longs to avoid overflow.
        // getFreeBlocks also counts blocks reserved for the system, while getAvailableBytes counts
        // only space usable by the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getFreeBlocks();
            freeSize = availableBlocks * blockSize;
        } else {
            freeSize = stat.getAvailableBytes();
        }
        return freeSize;
    }

    public static boolean isMainThread() {
        Looper looper1 = Looper.getMainLooper();
        Looper looper2 = Looper.myLooper();
        // Looper.myLooper() is null on a thread with no looper, so such threads compare unequal
        // and return false.
        return looper1 == looper2;
    }

    public static boolean checkFileHash(File file, String expectedHash) {
        String fileHash = HashUtils.hashFile(file);
        // TextUtils.equals treats two nulls as equal, so a null hash and a null expected value
        // also match.
        return TextUtils.equals(fileHash, expectedHash);
    }

    public static int getNetworkType(Context context) {
        // The result codes are -1 for no connection or an exception, 1 for Wi-Fi, 2 for mobile
        // data and 0 for any other connected type.
        int netType = -1;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
                return netType;
            }
            int nType = mNetworkInfo.getType();
            switch (nType) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = 1;
                    break;
                default:
                    netType = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    public static boolean deleteFile(File file) {
        try {
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "deleteFile fail:" + file.getAbsolutePath());
        }
        return false;
    }

    public static boolean hasNetworkPermission(Context context) {
        try {
            // Checks through PackageManager whether the host package holds the permission; any
            // exception counts as not granted.
            int perm = context.getPackageManager().checkPermission(
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    context.getPackageName());
            return perm == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null object gives "", and a serialization failure gives the class simple name followed by
     * " toJSONString fail" instead of an exception.
     */
    public static final String toJsonString(Object object) {
        if (object == null) {
            return "";
        }
        String message = null;
        try {
            message = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
            message = object.getClass().getSimpleName() + " toJSONString fail";
        }
        return message;
    }

    public static Map<String, String> parseQueryParams(String query) {
        // String.split drops trailing empty strings, so only input made entirely of '&'
        // characters, such as "&&", gives an empty array and a null result. An empty string gives
        // a single entry mapped to null.
        String params[] = query.split("&");
        if (params.length == 0) {
            return null;
        }
        String keyValues[];
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            // The limit of 2 splits only at the first '=': "a=b=c&flag" gives {a: "b=c", flag:
            // null}. When a key repeats, its last value wins.
            keyValues = param.split("=", 2);
            if (keyValues.length == 2) {
                map.put(keyValues[0], keyValues[1]);
            } else {
                map.put(keyValues[0], null);
            }
        }
        return map;
    }

    public static boolean isNullAndLog(Object object, String objectName) {
        if (object == null) {
            Log.e(LOG_TAG, objectName + " is null");
            return true;
        } else {
            return false;
        }
    }

    public static WLPluginInstallResult toInstallResult(StateTimer stateTimer) {
        // Copies the timer's name, total time, description, step count and current state into a
        // fresh result; the plugin name is set to the same timer name used by the constructor.
        WLPluginInstallResult result = new WLPluginInstallResult(stateTimer.name);
        result.installTime = stateTimer.totalTime;
        result.timeInfo = stateTimer.describe();
        result.pluginName = stateTimer.name;
        result.repeatCount = stateTimer.stepCount;
        result.currentStep = stateTimer.state.name();
        return result;
    }

    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        url = url.toLowerCase();
        if (url.startsWith("http") || url.startsWith("mms")) {
            return true;
        }
        return false;
    }

    /**
     * Process-wide cache of the device id; null and empty both count as unset, so getDeviceId
     * reloads or regenerates in either case.
     */
    public static String cachedDeviceId;

    public static String getDeviceId(Context context) {
        // Lookup order: the in-memory cache, then the stored "device_id" value, then a newly
        // generated id that is written back when a store exists. Without a registered
        // StoreProtocol, the id lives only for the process.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
            if (storeProtocol != null) {
                cachedDeviceId = storeProtocol.getStoreValue(context, "device_id");
            }
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = HostUtils.generateUuid(context);
                if (storeProtocol != null) {
                    storeProtocol.putStoreValue(context, "device_id", cachedDeviceId);
                }
            }
        }
        return cachedDeviceId;
    }

    public static String getDeviceFingerprint() {
        try {
            // Concatenates a fixed prefix with build properties; if reading them throws, only the
            // prefix is returned.
            return "nimbus" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MODEL + Build.ID + Build.PRODUCT + Build.VERSION.RELEASE + Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            return "nimbus";
        }
    }

    public static String generateUuid(Context context) {
        try {
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                return UUID.randomUUID().toString();
            }
            // Both 32-bit hash codes are widened to the two longs of the UUID, so the same
            // ANDROID_ID and build properties always give the same id. A missing ANDROID_ID or any
            // exception gives a random UUID instead.
            return new UUID(androidId.hashCode(), HostUtils.getDeviceFingerprint().hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UUID.randomUUID().toString();
    }

    public static String buildSignedToken(final String value) {
        final String nowTime = String.valueOf(System.currentTimeMillis());
        final String key1 = "";
        String tokenStr = null;
        try {
            // The current millisecond timestamp is encrypted together with the value. If
            // encryption throws, tokenStr stays null and string concatenation hashes the text
            // "null" instead.
            tokenStr = AesCipher.encrypt(value + nowTime + key1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String key2 = "";
        // The token is the hash of the ciphertext plus key2, followed by the same timestamp digits
        // in clear text.
        return HashUtils.hashString(tokenStr + key2) + nowTime;
    }

    public static boolean isHevcSupported() {
        try {
            // Below API 16 the MediaCodecList query is skipped and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int numCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numCodecs; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    // Only decoders are checked; the first decoder listing video/hevc ends the
                    // search and is logged.
                    if (codecInfo.isEncoder()) {
                        continue;
                    }
                    String[] types = codecInfo.getSupportedTypes();
                    for (String type : types) {
                        if (type.equalsIgnoreCase("video/hevc")) {
                            Log.i("selectCodec", "SelectCodec : " + codecInfo.getName());
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A null throwable gives a fixed message instead of an NPE, and the writers are closed in
     * finally whether or not printing succeeded.
     */
    public static final String getStackTraceString(Throwable ex) {
        if (ex == null) {
            return "exception is null";
        }
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        try {
            ex.printStackTrace(pw);
            return errors.toString();
        } catch (Exception e) {
            return "getStackFromException has exception";
        } finally {
            pw.close();
            closeQuietly(errors);
        }
    }

    public static final boolean isListEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The erased generic cast rethrows the original throwable unchanged; the return type only
        // lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
