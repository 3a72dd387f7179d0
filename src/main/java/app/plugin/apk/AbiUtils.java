/*
 * Works out which native-library ABI the device runs, from the library search path and the ABIs
 * the platform reports. detectAbi splits java.library.path on colons and calls supportsAbi to tell
 * ARMv7 from plain ARM. It returns one of three strings, which decide which .so entries get
 * extracted elsewhere in this package.
 */
package app.plugin.apk;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AbiUtils {

    /**
     *
     * @return abi: arm / arm_v7a / arm64
     * TODO x86 x86_64
     */
    public static String detectAbi() {
        // A path such as "/vendor/lib64:/system/lib64" has lib64 without lib, so it gives arm64.
        // If both directories are listed, the checks fall through to the v7a test.
        String libpath = System.getProperty("java.library.path", "/system/lib");
        if (libpath == null) {
            return "arm";
        }
        final String[] libPath = libpath.split(":");
        final Set<String> libSet = new HashSet<String>(Arrays.asList(libPath));
        if (libSet.contains("/system/lib64") && !libSet.contains("/system/lib")) {
            return "arm64";
        }
        if (libSet.contains("/system/lib") && supportsAbi("armeabi-v7a")) {
            return "arm_v7a";
        }
        return "arm";
    }

    public static boolean supportsAbi(String abi) {
        Set<String> supportedABIs = new HashSet<String>();
        // From API 21 the platform's own list is used. Older releases report a single CPU_ABI, so
        // the ABIs it can also run are added by hand. An unknown value leaves the set empty, so
        // every query returns false.
        if (Build.VERSION.SDK_INT >= 21) {
            supportedABIs.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            if ("arm64-v8a".equals(Build.CPU_ABI)) {
                supportedABIs.add("arm64-v8a");
                supportedABIs.add("armeabi-v7a");
                supportedABIs.add("armeabi");
            } else if ("armeabi-v7a".equals(Build.CPU_ABI)) {
                supportedABIs.add("armeabi-v7a");
                supportedABIs.add("armeabi");
            } else if ("armeabi".equals(Build.CPU_ABI)) {
                supportedABIs.add("armeabi");
            } else if ("x86_64".equals(Build.CPU_ABI)) {
                supportedABIs.add("x86_64");
                supportedABIs.add("x86");
                supportedABIs.add("armeabi");
                supportedABIs.add("armeabi-v7a");
            } else if ("x86".equals(Build.CPU_ABI)) {
                supportedABIs.add("x86");
                supportedABIs.add("armeabi");
                supportedABIs.add("armeabi-v7a");
            } else if ("mips_64".equals(Build.CPU_ABI)) {
                supportedABIs.add("mips_64");
                supportedABIs.add("mips");
            } else if ("mips".equals(Build.CPU_ABI)) {
                supportedABIs.add("mips");
            }
        }
        return supportedABIs.contains(abi);
    }
}
