/*
 * Declares the patcher kinds, each with its string name, and a callback that receives the old, new
 * and current patch files once they are processed.
 */
package com.sytarix.gamesdk.pluginupdate;

import java.io.File;

public final class PluginPatchHelper {

    public enum PatcherType {

        @Deprecated
        ARCHIVE("archive_patcher"),

        ARCHIVE_HDIFF("hdiff_archive_patcher");

        public String name;

        PatcherType(String name) {
            this.name = name;
        }
    }

    public interface PatchCallback {
        void onFilesProcessed(File oldFile, File newFile, File currentPatchFile);
    }
}
