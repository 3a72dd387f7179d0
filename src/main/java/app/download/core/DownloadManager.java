package app.download.core;

/** Settings of the plugin update downloads: the folder files are downloaded into. */
public final class DownloadManager {
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        public String tempDir;
    }

    public static final class Holder {
        /**
         * One shared instance, so the Config read here is the one DownloadInitializer fills.
         */
        public static final DownloadManager INSTANCE = new DownloadManager();
    }
}
