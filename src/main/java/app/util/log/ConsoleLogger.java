package app.util.log;

/**
 * Writes to the process's standard output (errors to standard error), with the level and tag.
 */
public class ConsoleLogger implements PluginLogger {
    @Override
    public void verbose(String tag, String message) {
        // Example: tag "Net" and message "ok" print "V/Net: ok".
        System.out.println("V/" + tag + ": " + message);
    }

    @Override
    public void debug(String tag, String message) {
        System.out.println("D/" + tag + ": " + message);
    }

    @Override
    public void info(String tag, String message) {
        System.out.println("I/" + tag + ": " + message);
    }

    @Override
    public void warn(String tag, String message) {
        System.out.println("W/" + tag + ": " + message);
    }

    @Override
    public void error(String tag, String message) {
        // Only errors go to standard error, so they may appear out of order with the other levels.
        System.err.println("E/" + tag + ": " + message);
    }
}
