package app.bridge;

/**
 * 回调接口
 */
public interface ResultCallback {
    /**
     * 结果回调
     *
     * @param result 回调的结果
     */
    void onResult(String result);
}
