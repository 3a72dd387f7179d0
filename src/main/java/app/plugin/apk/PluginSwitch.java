/*
 * Holds one global on/off flag, readable and settable from anywhere.
 */
package app.plugin.apk;

public final class PluginSwitch {

    public static boolean enabled = false;

    public static void setEnabled(boolean v) {
        enabled = v;
    }

    public static boolean getEnabled() {
        return enabled;
    }
}
