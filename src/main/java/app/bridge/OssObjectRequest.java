/*
 * Holds an upload request's object name, local file path, optional listener and a resumable flag
 * in public fields. Both constructors leave resumable false, and since the accessors are private,
 * other classes must assign the fields directly to change them.
 */
package app.bridge;

import com.alibaba.security.realidentity.oss.model.OSSRequest;

/**
 * 上传请求obejct
 */
public final class OssObjectRequest extends OSSRequest {

    // object名
    public String fileName;
    // objectPath
    public String filePath;
    // 上传监听器
    public UploadListener listener;
    // 是否断点续传
    public boolean resumable;

    /**
     * 构造1
     *
     * @param fileName 文件名
     * @param filePath 文件路径
     */
    public OssObjectRequest(String fileName, String filePath) {
        // The two-argument form delegates with a null listener, so no upload events are reported
        // unless one is assigned later.
        this(fileName, filePath, null);
    }

    /**
     * 构造1
     *
     * @param fileName 文件名
     * @param filePath 文件路径
     * @param listener listener
     */
    public OssObjectRequest(String fileName, String filePath, UploadListener listener) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.listener = listener;
    }

    private String getFileName() {
        return fileName;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private String getFilePath() {
        return filePath;
    }

    private void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private void setListener(UploadListener listener) {
        this.listener = listener;
    }

    private UploadListener getListener() {
        return listener;
    }

}
