/*
 * Runnable that handleInstallFailure schedules one second after a failed install. It calls
 * initPlugin again with the original listener; because installing was cleared, that call starts a
 * new attempt.
 */
package app.gameplugin;

import com.sytarix.gamesdk.listener.WLPluginInstallListener;

public final class ReinstallTask implements Runnable {
    public final GamePluginManager manager;
    public final WLPluginInstallListener listener;

    public ReinstallTask(GamePluginManager gamePluginManager, WLPluginInstallListener wLPluginInstallListener) {
        this.manager = gamePluginManager;
        this.listener = wLPluginInstallListener;
    }

    @Override
    public final void run() {
        this.manager.initPlugin(this.listener);
    }
}
