package com.landaren.telemetry.base;

import java.io.File;

/** Stand-in for the telemetry library's PathUtils: the private data folder, under the app's data dir. */
public final class PathUtils {
    private static String dataDirectorySuffix;
    private static String cacheSubDirectory;

    private PathUtils() {
    }

    public static void setPrivateDataDirectorySuffix(String suffix, String cacheSubDir) {
        dataDirectorySuffix = suffix;
        cacheSubDirectory = cacheSubDir;
    }

    /** The folder the library keeps its data in, or null before a context and suffix are set. */
    public static File getDataDirectory() {
        if (ContextUtils.getApplicationContext() == null || dataDirectorySuffix == null) return null;
        return ContextUtils.getApplicationContext().getDir(dataDirectorySuffix, 0);
    }
}
