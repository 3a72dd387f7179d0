/*
 * Keeps one eagerly created InstanceHolder in a nested class, returned by getInstance; the public
 * constructor still allows further instances.
 */
package com.sytarix.gamesdk.pluginupdate;

public final class InstanceHolder {

    public InstanceHolder() {
    }

    public static final class Holder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();

        public static InstanceHolder getInstance() {
            return INSTANCE;
        }
    }
}
