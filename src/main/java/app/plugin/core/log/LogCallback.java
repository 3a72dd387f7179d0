package app.plugin.core.log;

/** Receives every line the plugin framework logs (AgilePluginManager.setLogout). */
public interface LogCallback {
    /**
     * level is one of "debug", "info", "warn" or "error", as Logger passes it.
     */
    void onLog(String level, String tag, String message);
}
