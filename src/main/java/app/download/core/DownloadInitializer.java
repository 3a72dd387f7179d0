package app.download.core;

import android.content.Context;

import java.io.File;

/** Gives the downloads a folder (the app's cache dir) until a caller sets another. */
public final class DownloadInitializer {

    public static void init(Context context) {
        DownloadManager.Config config = DownloadManager.Holder.INSTANCE.getConfig();
        // Only fills a missing folder, so a folder a caller set earlier is kept.
        if (config.tempDir == null) {
            config.tempDir = new File(context.getCacheDir(), "download").getAbsolutePath();
        }
    }
}
