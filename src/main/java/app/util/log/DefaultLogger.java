/*
 * Maps each PluginLogger level onto the android.util.Log call of the same level, passing tag and
 * message through with no formatting or filtering.
 */
package app.util.log;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class DefaultLogger implements PluginLogger {
    @Override
    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
