/*
 * Contract for saving a URL's content to a file and reporting the file or an error.
 */
package app.download;

import java.io.File;

public interface FileDownloader {
    void download(String url, String filePath, String fileName, DownloadCallback callback);

    interface DownloadCallback {
        void onSuccess(File file);

        void onError(Exception err);
    }
}
