package app.net.http;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调接口
 *
 */
public interface HttpResultListener {

    /**
     * 响应回调
     */
    void onResponse(Call call, Response response);

    /**
     * 失败回调
     */
    void onFailure(Call call, int code, String msg, Throwable throwable);
}
