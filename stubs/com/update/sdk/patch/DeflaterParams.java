package com.update.sdk.patch;

/**
 * Stand-in for the deflate-settings type of the archive-patcher library that the patch code names
 * under this (renamed) package; the library cannot be had. One zlib setting: level and nowrap.
 */
public final class DeflaterParams {
    public final int level;
    public final boolean nowrap;

    public DeflaterParams(int level, boolean nowrap) {
        this.level = level;
        this.nowrap = nowrap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeflaterParams && ((DeflaterParams) o).level == level && ((DeflaterParams) o).nowrap == nowrap;
    }

    @Override
    public int hashCode() {
        return level * 2 + (nowrap ? 1 : 0);
    }
}
