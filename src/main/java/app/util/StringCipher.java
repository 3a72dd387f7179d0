package app.util;

/**
 * The plugin SDK's string helper for log tags and keys. Callers pass their strings as plain text,
 * and every method hands that text back unchanged.
 */
public final class StringCipher {

    public static final String LOG_TAG = "WLCGSdk";

    private StringCipher() {
    }

    /**
     * Like every method here, it returns its argument as it is: null stays null, and decrypt or
     * decode change nothing.
     */
    public static String process(String text) {
        return text;
    }

    public static String decrypt(String text) {
        return text;
    }

    public static String get(String text) {
        return text;
    }

    public static String tag(String text) {
        return text;
    }

    public static String makeTag(String text) {
        return text;
    }

    public static String logTag(String text) {
        return text;
    }

    public static String buildTag(String text) {
        return text;
    }

    public static String transform(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
