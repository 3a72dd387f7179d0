package app.util.log;

/**
 * Where PluginLog writes, one method per level.
 */
public interface PluginLogger {
    /**
     * The method called chooses the level; tag and message arrive as given.
     */
    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
