/*
 * Wraps a component name into a log tag, e.g. "ApkSignatures" becomes "APlugin[ApkSignatures]".
 */
package app.plugin.apk;

public final class PluginTag {

    public static String wrapTag(String s) {
        return "APlugin[" + s + "]";
    }
}
