/*
 * Loads the native hpatchz library and declares its patch entry point.
 */
package com.sytarix.gamesdk.patch;

public class HPatch {
    static {
        System.loadLibrary("hpatchz");
    }

    public native static int patch(String oldPath, String patchPath, String newPath, long hash);
}
