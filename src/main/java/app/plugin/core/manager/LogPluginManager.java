package app.plugin.core.manager;

/**
 * Follows the cloud-game SDK's life cycle for the log plugin: whether it was set up and started, whether it may
 * update itself, whether a game runs and whether the app is in front. The SDK tells it each step.
 */
public final class LogPluginManager {
    private static final LogPluginManager INSTANCE = new LogPluginManager();

    private static boolean initialized;
    private static boolean started;
    private static boolean autoUpdate = true;
    private static int updateChecks;

    private boolean resumed;
    private boolean gameRunning;
    private boolean lastExitAsync;

    public static LogPluginManager getInstance() {
        return INSTANCE;
    }

    public static void initialize() {
        initialized = true;
    }

    public static void start() {
        // start takes effect only after initialize; otherwise started stays false.
        started = initialized;
    }

    public static void checkUpdate() {
        // An update check is counted only after a successful start and while auto update is on.
        if (started && autoUpdate) updateChecks++;
    }

    public static void setAutoUpdate(boolean enable) {
        autoUpdate = enable;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStartGame() {
        gameRunning = true;
    }

    /**
     * Exit ends the game run and records whether it was asynchronous.
     */
    public void onExit(boolean async) {
        gameRunning = false;
        lastExitAsync = async;
    }
}
