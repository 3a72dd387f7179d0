package base.net.download;

/** One download: its task name, url, the file it is saved to and, on failure, why. */
public final class DownloadInfo {
    public String taskName;
    public String url;
    /**
     * Set by prepare.
     */
    public String path;
    /**
     * Null until a download fails; it is set just before onFailure.
     */
    public Exception exception;
}
