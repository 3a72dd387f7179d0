package app.bridge;

import com.alibaba.security.realidentity.oss.model.OSSRequest;

import java.util.Map;

/**
 * 上传请求obejct
 */
public final class OssUploadRequest extends OSSRequest {

    // bucket名字
    public String bucketName;
    // object
    public String objectName;
    // content type
    public String contentType;
    // 文件内容
    public byte[] content;
    // 请求参数
    public Map<String, String> params;
    // 上传监听器
    public UploadListener listener;
    // 进度回调
    public ProgressListener<OssUploadRequest> progressCallback;
    // cb 回调
    public CallbackConfig callbackConfig;

    // 自定义头
    public Map<String, String> headers;

    /**
     * 构造
     *
     * @param objectName  object名
     * @param bucketName  bucketName
     * @param contentType contentType
     */
    public OssUploadRequest(String objectName, String bucketName, String contentType) {
        this(objectName, bucketName, contentType, (byte) 0);
    }

    /**
     * 构造
     *
     * @param objectName  object名
     * @param bucketName  bucketName
     * @param contentType contentType
     * @param reserved    未使用
     */
    public OssUploadRequest(String objectName, String bucketName, String contentType, byte reserved) {
        this.objectName = objectName;
        this.bucketName = bucketName;
        this.contentType = contentType;
        this.listener = null;
    }

    /**
     * 获取object名
     *
     * @return object名
     */
    private String getObjectName() {
        return objectName;
    }

    private void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    private String getBucketName() {
        return bucketName;
    }

    private void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    private String getContentType() {
        return contentType;
    }

    private void setContentType(String contentType) {
        this.contentType = contentType;
    }

    private byte[] getContent() {
        return content;
    }

    private void setContent(byte[] content) {
        this.content = content;

    }

    private Map<String, String> getParams() {
        return params;
    }

    /**
     * 设置请求需要的参数
     *
     * @param params 参数
     */
    private void setParams(Map<String, String> params) {
        this.params = params;
    }

    private UploadListener getListener() {
        return listener;
    }

    private void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度回调
     *
     * @param progressCallback 上传进度的实时回调
     */
    private void setProgressCallback(ProgressListener<OssUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }

    private ProgressListener<OssUploadRequest> getProgressCallback() {
        return progressCallback;

    }

    private CallbackConfig getCallbackConfig() {
        return callbackConfig;
    }

    /**
     * 设置回调参数
     *
     * @param callbackConfig 回调参数
     */
    private void setCallbackConfig(CallbackConfig callbackConfig) {
        this.callbackConfig = callbackConfig;
    }

    /**
     * 获取自定义头
     *
     * @return map
     */
    private Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 设置自定义头
     *
     * @param headers map
     */
    private void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 构造
     *
     * @param objectName object名
     * @param bucketName bucketName
     * @param content    内容
     */
    public OssUploadRequest(String objectName, String bucketName, byte[] content) {
        this(objectName, bucketName, content, (byte) 0);
    }

    /**
     * 构造
     *
     * @param objectName object名
     * @param bucketName bucketName
     * @param content    内容
     * @param reserved   未使用
     */
    public OssUploadRequest(String objectName, String bucketName, byte[] content, byte reserved) {
        this.objectName = objectName;
        this.bucketName = bucketName;
        this.content = content;
        this.listener = null;
    }

}
