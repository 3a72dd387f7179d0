package com.landaRen.support.utils;

import android.content.Context;

import java.io.File;

public class PathUtils {
    /** The app's private files folder, with a trailing separator (callers append their sub-paths). */
    public static String getDataFilePath(Context context) {
        // This is internal storage, which is removed with the app and not readable by other apps.
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
