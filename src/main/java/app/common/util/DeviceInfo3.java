/*
 * Collects device and environment facts: IP text checks and formatting, locale to a numeric
 * language code, active network kind, screen size and density, memory, CPU frequency, model and
 * core count, OS strings, and a small private preferences store. Every method is static and starts
 * by checking the shared hook m__m; when it is set and isRedirect(n) accepts the method's own
 * index, the result comes from invocationDispatch(n, ...) instead of the local code.
 * getNetworkType hands the mobile subtype to networkGeneration, and getCpuCoreCount relies on
 * CPU_DIR_FILTER, which carries a separate hook of its own. Most failures while reading system
 * files are printed and turned into 0 or an empty string rather than thrown.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.runtime.EmptyArray;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceInfo3 {
    public static final int NO_VALUE = 0;

    // Hotfix redirection hook.
    public static RuntimeDirector m__m;


    /**
     * Endpoints for looking up the device's public IP address.
     */
    public final static String[] IP_SERVICES = {
            "http://ipinfo.io/ip",
            "http://icanhazip.com",
            "http://ifconfig.me",
            "http://curlmyip.com",
            "http://ip.appspot.com",
            "https://ipecho.net/plain",
            "http://www.trackip.net/ip"};

    public static Object LOCK = new Object();

    public static String cachedNetworkType = null;

    public static boolean isIpv4Address(String strIp) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (Boolean)director.invocationDispatch(3, null, new Object[]{strIp});
        } else if (strIp == null) {
            return false;
        } else {
            String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            return Pattern.matches(regex, strIp);
        }
    }

    public static String intToIp(int ip) {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(2) ? (String)director.invocationDispatch(2, null, new Object[]{ip}) : (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 24 & 255);
    }

    /**
     * Maps the first configured locale (getLocales on API 24 and later, the single locale field
     * before that) to a numeric code by language. For zh the country decides: CN gives 2, and any
     * other country, including none, gives 3. The codes en and fr through id give 1 and 4 to 13.
     * Any other language falls back to 2, the same code as zh-CN, so Italian gives 2.
     */
    public static int getLanguageCode(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (Integer)director.invocationDispatch(8, null, new Object[]{context});
        } else {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }

            String current = locale.getLanguage();
            if (current.equals("zh")) {
                if (locale.getCountry().equals("CN")) {
                    return 2;
                } else {
                    return 3;
                }
            } else if (current.equals("en")) {
                return 1;
            } else if (current.equals("fr")) {
                return 4;
            } else if (current.equals("de")) {
                return 5;
            } else if (current.equals("es")) {
                return 6;
            } else if (current.equals("pt")) {
                return 7;
            } else if (current.equals("ru")) {
                return 8;
            } else if (current.equals("ja")) {
                return 9;
            } else if (current.equals("ko")) {
                return 10;
            } else if (current.equals("th")) {
                return 11;
            } else if (current.equals("vi")) {
                return 12;
            } else {
                return current.equals("id") ? 13 : 2;
            }
        }
    }

    public static String getNetworkType(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (String)director.invocationDispatch(0, null, new Object[]{context});
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            android.net.NetworkInfo.State state2;
            // "connectivity" is Context.CONNECTIVITY_SERVICE. Type 1 is Wi-Fi and type 0 is
            // mobile, checked in that order, so Wi-Fi wins when both are up, and a network that is
            // still connecting counts as in use. With no available active network, or with neither
            // type connected or connecting, the result is "NONE".
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                android.net.NetworkInfo.State state1 = connectivityManager.getNetworkInfo(1).getState();
                if (state1 != android.net.NetworkInfo.State.CONNECTED && state1 != android.net.NetworkInfo.State.CONNECTING) {
                    state2 = connectivityManager.getNetworkInfo(0).getState();
                    if (state2 == android.net.NetworkInfo.State.CONNECTED || state2 == android.net.NetworkInfo.State.CONNECTING) {
                        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
                        // A mobile link is reported by its generation; for example, subtype 13
                        // gives "4G".
                        return networkGeneration(mobileInfo.getSubtype());
                    }
                } else {
                    return "WIFI";
                }

                return "NONE";
            } else {
                return "NONE";
            }
        }
    }

    /**
     * getRealMetrics measures the full physical display, including areas taken by system bars, so
     * this height can exceed the app window's height.
     */
    public static int getScreenHeight(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (Integer)director.invocationDispatch(6, null, new Object[]{context});
        } else {
            WindowManager wm = (WindowManager)context.getSystemService("window");
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
            return outMetrics.heightPixels;
        }
    }

    /**
     * Same full-display measurement as getScreenHeight, returning the width in pixels.
     */
    public static int getScreenWidth(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (Integer)director.invocationDispatch(5, null, new Object[]{context});
        } else {
            WindowManager wm = (WindowManager)context.getSystemService("window");
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
    }

    public static int getTotalMemoryMb() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(14)) {
            return (Integer)director.invocationDispatch(14, null, EmptyArray.OBJECTS);
        } else {
            String totalKb = null;

            try {
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader localBufferedReader = new BufferedReader(fr, 8192);

                // The first line holds the total memory in kB.
                String line = localBufferedReader.readLine();
                // A line such as "MemTotal:   3882204 kB" splits on whitespace runs into label,
                // number and unit, so index 1 is the kB figure.
                String[] memStringArray = line.split("\\s+");
                totalKb = memStringArray[1];
                localBufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rounds kB up to whole MB, so 3882204 kB gives 3792 MB. Any read or parse failure
            // leaves totalKb null and gives 0.
            return totalKb != null ? (int)Math.ceil((new Float(Float.valueOf(totalKb) / (float)1024)).doubleValue()) : 0;
        }
    }

    public static String getOsVersion() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(16) ? (String)director.invocationDispatch(16, null, EmptyArray.OBJECTS) : Build.VERSION.RELEASE;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Unlike the screen
     * size methods this uses getMetrics, and densityDpi is the density bucket, for example 480 on
     * an xxhdpi screen.
     */
    public static int getScreenDpi(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (Integer)director.invocationDispatch(4, null, new Object[]{context});
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            Activity act = (Activity)context;
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.densityDpi;
        }
    }

    /**
     * Checks the "device_name" secure setting, then "bluetooth_name", treating null and empty
     * alike, and returns "<unknown>" when both are missing.
     */
    public static String getDeviceName(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(17)) {
            return (String)director.invocationDispatch(17, null, new Object[]{context});
        } else {
            String ret = Settings.Secure.getString(context.getContentResolver(), "device_name");
            if (ret == null || ret.isEmpty()) {
                ret = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            }

            if (ret == null || ret.isEmpty()) {
                ret = "<unknown>";
            }

            return ret;
        }
    }

    public static String getDeviceModel() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(7) ? (String)director.invocationDispatch(7, null, EmptyArray.OBJECTS) : Build.MODEL;
    }

    public static int getCpuMaxFreqMhz() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            return (Integer)director.invocationDispatch(12, null, EmptyArray.OBJECTS);
        } else {
            String val = "";
            InputStream inputStream;
            byte[] re = new byte[24];

            try {
                // Reads the file through a cat subprocess, appending 24-byte chunks to val. If the
                // process cannot start or its output cannot be read, the method returns 0 at once.
                ProcessBuilder cmd = new ProcessBuilder(new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"});
                Process process = cmd.start();
                inputStream = process.getInputStream();

                while(inputStream.read(re) != -1) {
                    val = val + new String(re);
                }

                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }

            String is1 = val.trim();
            // The file holds kHz, so 2400000 gives 2400. An empty or non-numeric output gives 0.
            try {
                return Integer.parseInt(is1) / 1000;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public static String getCpuModelName() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            return (String)director.invocationDispatch(13, null, EmptyArray.OBJECTS);
        } else {
            FileReader fr = null;
            BufferedReader localBufferedReader = null;

            String modelName;
            try {
                fr = new FileReader("/proc/cpuinfo");
                localBufferedReader = new BufferedReader(fr);
                String line = localBufferedReader.readLine();
                // Newer kernels begin with the processor index line ("processor : 0"), so lines are
                // read up to the first that names the model ("Processor" on older ARM kernels,
                // "model name" elsewhere); without one the result is "". Splitting at the first
                // colon with its trailing spaces keeps any later colons in the value.
                while (line != null && !line.startsWith("Processor") && !line.startsWith("model name")) {
                    line = localBufferedReader.readLine();
                }
                if (line == null) {
                    return "";
                }
                String[] arrayOfString = line.split(":\\s+", 2);
                modelName = arrayOfString[1];
                return modelName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                modelName = "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                try {
                    fr.close();
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return modelName;
        }
    }

    /**
     * Reads from the private "device_info" preferences file; a key that was never set gives "".
     */
    public static String getPref(Context context, String key) {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(18) ? (String)director.invocationDispatch(18, null, new Object[]{context, key}) : context.getSharedPreferences("device_info", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * commit() writes synchronously before returning, so a getPref call made right after this
     * returns sees the new value.
     */
    public static void setPref(Context context, String key, String value) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(19, null, new Object[]{context, key, value});
        } else {
            context.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    /**
     * API level 10 and below always reports 1. Otherwise the method counts the entries of
     * /sys/devices/system/cpu/ that CPU_DIR_FILTER accepts, so cpu0 through cpu7 give 8. If
     * listFiles returns null because the directory cannot be read, the NullPointerException is
     * caught and 0 is returned, as it is for a SecurityException.
     */
    public static int getCpuCoreCount() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            return (Integer)director.invocationDispatch(11, null, EmptyArray.OBJECTS);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        } else {
            int count;
            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(CPU_DIR_FILTER);
                count = files.length;
            } catch (SecurityException | NullPointerException e) {
                count = 0;
            }

            return count;
        }
    }

    /**
     * For example, API level 33 gives "Android OS API-33".
     */
    public static String getOsDescription() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(9) ? (String)director.invocationDispatch(9, null, EmptyArray.OBJECTS) : "Android OS API-" + Build.VERSION.SDK_INT;
    }

    /**
     * Maps TelephonyManager network type values to a generation label. The values 1, 2, 4, 7 and
     * 11 give "2G", the nine values from 3 to 15 listed below give "3G", and 13 gives "4G". The
     * value 0, or any value not listed, such as anything above 15, gives "UNKNOWN".
     */
    public static String networkGeneration(int networkType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (String)director.invocationDispatch(1, null, new Object[]{networkType});
        } else {
            switch(networkType) {
                case 0:
                default:
                    return "UNKNOWN";
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2G";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3G";
                case 13:
                    return "4G";
            }
        }
    }

    /**
     * Without a redirect this always returns NO_VALUE, which is 0.
     */
    public static int getPlatformCode() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(10) ? (Integer)director.invocationDispatch(10, null, EmptyArray.OBJECTS) : NO_VALUE;
    }

    /**
     * Without a redirect this always returns 6.
     */
    public static int getFallbackCode() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(15) ? (Integer)director.invocationDispatch(15, null, EmptyArray.OBJECTS) : 6;
    }

    /**
     * getPref and setPref spell the file name out as a literal rather than using this constant, so
     * changing this constant alone does not change where they read and write.
     */
    public static final String PREFS_NAME = "device_info";
    /**
     * Accepts names that start with "cpu" followed only by digits: cpu0 and cpu12 pass, cpufreq
     * and cpuidle fail, and the bare name cpu also passes because the digit loop is then empty.
     * Its own hook is checked with index 0 and with this instance as the receiver. As a static
     * final it is ready before any outside call reaches getCpuCoreCount, even though it is
     * declared after that method.
     */
    public static final FileFilter CPU_DIR_FILTER = new FileFilter() {
        public static RuntimeDirector m__m;

        @Override
        public boolean accept(File pathname) {
            RuntimeDirector director = m__m;
            if (director != null && director.isRedirect(0)) {
                return (Boolean)director.invocationDispatch(0, this, new Object[]{pathname});
            } else {
                String path = pathname.getName();
                if (path.startsWith("cpu")) {
                    for(int i = 3; i < path.length(); ++i) {
                        if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                            return false;
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
        }
    };

}
