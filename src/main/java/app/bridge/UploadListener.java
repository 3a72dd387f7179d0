package app.bridge;

/**
 * Listener that an OSS upload request (OssUploadRequest, OssObjectRequest) carries for its upload.
 */
public interface UploadListener {
}
