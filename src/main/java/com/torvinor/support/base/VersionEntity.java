/*
 * Holds one integer version, readable by field or by getter.
 */
package com.torvinor.support.base;

public class VersionEntity {

    public int version;

    public VersionEntity(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
