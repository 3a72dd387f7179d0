/*
 * Static helpers used by the platform module, grouped around a few jobs. Some send analytics and
 * log-service reports tagged with the current user and channel info. Some build per-module storage
 * paths and save or read JSON files under them. Others format text: masking names, turning
 * backslash-u escapes into characters, and looking up localized strings. getDataFilePath is the
 * shared root: getSPath feeds saveSData, and getSVersion and saveVersion build the same
 * version-file path, so a value written by saveVersion is the one getSVersion reads back.
 */
package com.torvinor.module.platform.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.PlatformApiServer;
import com.torvinor.module.platform.PlatformHandler;
import com.torvinor.module.platform.PlatformModule;
import com.torvinor.module.platform.data.SDKData;
import com.torvinor.module.platform.data.UserData;
import com.torvinor.support.base.H;
import com.torvinor.support.base.KibanaDataReport;
import com.torvinor.support.base.info.SDKInfo;
import com.landaRen.sdk.analysis.AnalysisSDK;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.PathUtils;
import com.landaRen.support.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PlatformTools {

    /**
     * Matches exactly four characters, one per bracket class; isStartWithUnicode applies it to the
     * four characters after a backslash-u prefix.
     */
    public static final String pattern = "[0-9|a-f|A-F][0-9|a-f|A-F][0-9|a-f|A-F][0-9|a-f|A-F]";
    public static final String singlePattern = "[0-9|a-f|A-F]";

    public static final String PLATFORM_HEADER_KEY = "platform";
    public static final String PLATFORM_HEADER_VALUE = "true";

    /** The client type's name as page addresses take it: 1 iOS, 2 Android, 3 PC; any other as its number. */
    public static String clientTypeStr(int clientType) {
        switch (clientType) {
            case 1:
                return "ios";
            case 2:
                return "android";
            case 3:
                return "pc";
            default:
                return String.valueOf(clientType);
        }
    }

    public static void analysisReport(String action) {
        analysisReport(action, null);
    }

    /**
     * Sends one analytics event; a missing user gives an empty openId and a missing environment
     * app id falls back to 10.
     */
    public static void analysisReport(String action, Map<String, String> data) {
        ComboLog.d("analysis report:" + action);
        UserData userData = SDKData.Companion.getInstance().getUserData();
        String openId = userData == null ? "" : userData.getOpenId();
        Integer envAppId = SDKInfo.INSTANCE.getEnvInfo().getAppId();
        Integer appId = envAppId == null ? Integer.valueOf(10) : envAppId;
        AnalysisSDK.Companion.getInstance().report(appId.toString(), SDKInfo.INSTANCE.getChannelId(), PlatformModule.INSTANCE.getModuleVersion(), action, openId, SDKInfo.INSTANCE.getChannelVersion(), SDKInfo.INSTANCE.deviceId(), data);
    }

    /**
     * With twoWay, names longer than 6 are cut to their first 6 characters plus "..." ("abcdefgh"
     * gives "abcdef..."). Without it, the first and last characters stay and the middle becomes
     * one star per character, capped at four ("abcd" gives "a**d", "abcdefg" gives "a****g").
     * Names of length 2 or less are returned as they are, and empty or null input gives "".
     */
    public static String getAsteriskName(String name, boolean twoWay) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (twoWay) {
            if (name.length() <= 6) {
                return name;
            }
            return name.substring(0, 6) + "...";
        }
        if (name.length() <= 2) {
            return name;
        }
        String first = name.substring(0, 1);
        String last = name.substring(name.length() - 1);
        String middle = name.substring(1, name.length() - 1);

        StringBuilder stringBuilder = new StringBuilder();
        // The cap keeps long names from showing their real length.
        if (middle.length() <= 4) {
            for (int i = 0; i < middle.length(); i++) {
                stringBuilder.append("*");
            }
        } else {
            stringBuilder.append("****");
        }
        return first + stringBuilder.toString() + last;
    }

    /**
     * Builds a folder path under the app data directory, one folder per name. Overseas and dev
     * builds add suffixes, so each environment keeps its own files; name "data" in an overseas dev
     * build ends in "data/s_os_dev/". The result always ends with a separator, so callers append a
     * file name directly.
     */
    public static String getDataFilePath(Context context, String name) {
        String path = PathUtils.getDataFilePath(context) + "mihoyo_sdk/s/" + name + "/s";
        if (H.INSTANCE.isOversea()) {
            path += "_os";
        }
        if (H.INSTANCE.isDev()) {
            path += "_dev";
        }
        path += File.separator;
        return path;
    }

    /**
     * Fills the caller's map in place and returns that same map. Channel and user fields are added
     * only when user data exists, and open_id only when it is non-empty.
     */
    public static Map<String, Object> getKibanaData(Map<String, Object> info) {
        UserData userData = SDKData.Companion.getInstance().getUserData();
        info.put("module", "combo_login");
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getOpenId())) {
                info.put("open_id", userData.getOpenId());
            }
            info.put("heart_beat", userData.getHeartBeat());
            info.put("channel_id", SDKInfo.INSTANCE.getChannelId());
            info.put("channel_version", SDKInfo.INSTANCE.getChannelVersion());
            info.put("game_biz", SDKInfo.INSTANCE.gameBiz());
        }
        return info;
    }

    /**
     * Marks the request as coming from the platform module, then lets H add its common headers to
     * the same map.
     */
    public static Map<String, String> getPlatformHeader() {
        Map<String, String> header = new HashMap<>();
        header.put(PLATFORM_HEADER_KEY, PLATFORM_HEADER_VALUE);
        return H.INSTANCE.getHeader(header);
    }

    /**
     * Gives the JSON file path for a hashTag under the "data" folder; saveSData writes to paths
     * built this way.
     */
    public static String getSPath(Context context, String hashTag) {
        return getDataFilePath(context, "data") + hashTag + ".json";
    }

    /**
     * Returns 1 when the version file is absent, cannot be read, or parses to null; otherwise it
     * returns the stored version. The path matches the one saveVersion writes.
     */
    public static int getSVersion(Context context, String hashTag) {
        int version = 1;
        String path = getDataFilePath(context, "version") + "version_" + hashTag + ".json";
        File datafile = new File(path);
        if (!datafile.exists()) {
            return version;
        }
        try {
            String content = Tools.readByIs(new FileInputStream(datafile));
            PlatformApiServer.VersionEntity versionData = GsonUtils.toBean(content, PlatformApiServer.VersionEntity.class);
            if (versionData != null) {
                version = versionData.getVersion();
            }
            return version;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getString(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return PlatformHandler.Companion.getInstance().getString(name);
    }

    public static boolean isStartWithUnicode(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        if (!str.startsWith("\\u")) {
            return false;
        }
        if (str.length() < 6) {
            return false;
        }
        String substring = str.substring(2, 6);
        return Pattern.matches(pattern, substring);
    }

    public static void kibanaReport(Map<String, Object> info) {
        KibanaDataReport.Companion.getInstance().report(getKibanaData(info));
    }

    /**
     * Creates missing parent folders and the file, then overwrites the whole file with content in
     * the platform default charset. IO failures are printed and not thrown, so callers get no sign
     * that a write failed.
     */
    public static void saveSData(String content, String path) {
        ComboLog.d("save data :" + content);
        OutputStream outputStream = null;
        try {
            File datafile = new File(path);
            if (!datafile.getParentFile().exists()) {
                datafile.getParentFile().mkdirs();
            }
            if (!datafile.exists()) {
                datafile.createNewFile();
            }

            outputStream = new FileOutputStream(datafile);
            outputStream.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores value as a JSON VersionEntity at the path getSVersion reads. Like saveSData, it
     * overwrites the file and only prints errors.
     */
    public static void saveVersion(Context context, String hashTag, int value) {
        String content = GsonUtils.toString(new PlatformApiServer.VersionEntity(value));
        String path = getDataFilePath(context, "version") + "version_" + hashTag + ".json";
        OutputStream outputStream = null;
        try {
            File datafile = new File(path);
            if (!datafile.getParentFile().exists()) {
                datafile.getParentFile().mkdirs();
            }
            if (!datafile.exists()) {
                datafile.createNewFile();
            }

            outputStream = new FileOutputStream(datafile);
            outputStream.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String unicodeToCn(String unicode) {
        StringBuilder string = new StringBuilder();
        int length = unicode.length();
        int i = 0;
        while (i < length) {
            String subStr = unicode.substring(i);
            if (isStartWithUnicode(subStr)) {
                string.append(ustartToCn(subStr));
                i += 6;
            } else {
                string.append(unicode, i, i + 1);
                i += 1;
            }
        }
        String result = string.toString();
        // Removes a backslash that comes directly before an ideographic space.
        if (result.contains("\\\u3000")) {
            result = result.replaceAll("\\\\\u3000", "\u3000");
        }
        // The regex turns two literal backslashes followed by n into a real newline.
        if (result.contains("\\n")) {
            result = result.replaceAll("\\\\\\\\n", "\n");
        }
        return result;
    }

    public static String ustartToCn(String uString) {
        String substring = uString.substring(2, 6);
        int hex = Integer.decode("0x" + substring);
        return String.valueOf((char) hex);
    }
}
