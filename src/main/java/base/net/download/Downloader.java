package base.net.download;

import java.io.File;

import app.download.FileDownloader;
import app.download.core.DownloadManager;
import base.plugin.framework.callback.DownloadCallback;

/**
 * Named downloads into the download folder of DownloadManager, done by the plugin framework's
 * HTTP downloader (app.download.Downloader).
 */
public final class Downloader {

    public static Task create(String taskName, String url) {
        return new Task(taskName, url);
    }

    public static final class Task {
        private final DownloadInfo info = new DownloadInfo();
        private DownloadCallback callback;

        Task(String taskName, String url) {
            info.taskName = taskName;
            info.url = url;
        }

        public Task setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Chooses the target file (the task name in the download folder) and clears an old copy. */
        public Task prepare() {
            File dir = new File(DownloadManager.Holder.INSTANCE.getConfig().tempDir);
            dir.mkdirs();
            File file = new File(dir, info.taskName);
            if (file.exists()) {
                file.delete();
            }
            info.path = file.getAbsolutePath();
            return this;
        }

        public void start() {
            final File target = new File(info.path);
            app.download.Downloader.getDownloader().download(info.url, target.getParent(), target.getName(),
                    new FileDownloader.DownloadCallback() {
                        @Override
                        public void onSuccess(File file) {
                            if (callback != null) {
                                callback.onSuccess(file, info);
                            }
                        }

                        @Override
                        public void onError(Exception err) {
                            info.exception = err;
                            if (callback != null) {
                                callback.onFailure(info);
                            }
                        }
                    });
        }
    }

    public static final class InstanceHolder {
        private static final Downloader INSTANCE = new Downloader();

        public static Downloader getInstance() {
            return INSTANCE;
        }
    }
}
