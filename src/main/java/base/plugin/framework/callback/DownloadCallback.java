package base.plugin.framework.callback;

import android.util.Log;

import java.io.File;

import base.net.download.DownloadInfo;

/** Outcome of a named download; subclasses handle it after the log line. */
public abstract class DownloadCallback {
    public final String taskName;

    public DownloadCallback(String taskName) {
        this.taskName = taskName;
    }

    public void onSuccess(File file, DownloadInfo info) {
        Log.i("Download", taskName + " downloaded to " + file);
    }

    /**
     * info must not be null: its url and exception are both read, and a set exception is logged
     * with its stack trace.
     */
    public void onFailure(DownloadInfo info) {
        Log.w("Download", taskName + " download of " + info.url + " failed", info.exception);
    }
}
