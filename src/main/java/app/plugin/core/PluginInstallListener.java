package app.plugin.core;

import app.model.StateTimer;

/** Told how a plugin's install went: finished, failed, or stopped at an intermediate stage. */
public interface PluginInstallListener {
    /**
     * Each outcome receives the StateTimer of that install.
     */
    void onInitSuccess(StateTimer stateTimer);

    void onInitFailure(StateTimer stateTimer);

    void onInitSuspend(StateTimer stateTimer);
}
