/*
 * Carries the parameters of a request over several object keys under a prefix, together with a
 * quiet flag. The constructor fills the public fields, and the accessors are private, so other
 * classes read and write the fields directly.
 */
package app.bridge;

import com.alibaba.security.realidentity.oss.model.OSSRequest;

import java.util.List;

/**
 * 删除请求object
 */
public final class OssListRequest extends OSSRequest {

    // object前缀
    public String objectKey;
    // object key列表
    public List<String> keys;
    // 是否quiet
    public boolean quiet;

    /**
     * 构造
     *
     * @param objectKey object前缀
     * @param keys      删除的objetc
     * @param quiet     是否quiet删除
     */
    public OssListRequest(String objectKey, List<String> keys, Boolean quiet) {
        this.objectKey = objectKey;
        this.keys = keys;
        // The Boolean argument is unboxed here, so passing null throws NullPointerException.
        this.quiet = quiet;
    }

    private String getObjectKey() {
        return objectKey;
    }

    private void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    private List<String> getKeys() {
        return keys;
    }

    private void setKeys(List<String> keys) {
        this.keys = keys;
    }

    private Boolean getQuiet() {
        return quiet;
    }

    private void setQuiet(Boolean quiet) {
        this.quiet = quiet;
    }
}
