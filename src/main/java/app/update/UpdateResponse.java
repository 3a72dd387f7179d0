package app.update;

/** The plugin update server's answer: success or an error, and the upgrade on offer when there is one. */
public final class UpdateResponse {
    public boolean success;
    public String error;
    public int code;
    /** Null when the plugin is already the latest. */
    public UpgradeInfo upgrade;

    /**
     * Read only when upgrade is non-null; null means the plugin is already the latest.
     */
    public static final class UpgradeInfo {
        public int upgradeType;
        public long version;
        public String downloadMd5;
        public String downloadUrl;
        public int size;
        public String releaseNote;
        public int timeStamp;
        public String versionName;
        public String extend;
        public boolean forceUpdate;
    }
}
