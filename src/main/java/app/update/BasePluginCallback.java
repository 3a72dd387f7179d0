/*
 * Each install callback writes one line under the tag APlugin.Install with the StateTimer's name
 * and its describe() text; a failure logs at error level and adds errorCode, while success and
 * pause log at info.
 */
package app.update;

import android.util.Log;

import app.model.StateTimer;
import app.plugin.core.PluginInstallListener;

/** Install listener that logs each outcome; subclasses add their handling. */
public class BasePluginCallback implements PluginInstallListener {
    private static final String TAG = "APlugin.Install";

    @Override
    public void onInitSuccess(StateTimer stateTimer) {
        Log.i(TAG, stateTimer.name + " installed " + stateTimer.describe());
    }

    @Override
    public void onInitFailure(StateTimer stateTimer) {
        Log.e(TAG, stateTimer.name + " install failed, code " + stateTimer.errorCode + " " + stateTimer.describe());
    }

    @Override
    public void onInitSuspend(StateTimer stateTimer) {
        Log.i(TAG, stateTimer.name + " install paused " + stateTimer.describe());
    }
}
