/*
 * Patch formats, each storing a string equal to its constant's name in a public field.
 */
package com.teltadex.uka.patch;

/**
 * 补丁类型
 */
public enum PatchFormat {
    TOTAL("TOTAL"),
    BS("BS"),
    ARCHIVE("ARCHIVE"),
    ARCHIVE_HDIFF("ARCHIVE_HDIFF");

    PatchFormat(String name) {
        this.name = name;
    }

    public String name;
}
