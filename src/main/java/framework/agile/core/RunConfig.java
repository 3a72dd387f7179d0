package framework.agile.core;

/** How the plugin framework runs its work. */
public final class RunConfig {
    /** When set, a plugin's Application is created on the installing thread instead of the main thread. */
    public static volatile boolean runSynchronously = false;
}
