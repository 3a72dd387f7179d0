package app.gameplugin;

/** Lifecycle of the game plugin's host-side state. */
public interface PluginStateListener {
    void reset(boolean force);

    void start();

    void pause();

    void resume();
}
