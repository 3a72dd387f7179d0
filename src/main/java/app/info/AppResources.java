/*
 * Holds one string resource id constant, app_name.
 */
package app.info;

public final class AppResources {

    static public final class StringRes {
        public static final int app_name = 0x7F100021;
    }

}
