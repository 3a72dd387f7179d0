/*
 * Abstract base for one HTTP transfer that holds the URL, headers, tag and optional OkHttp client.
 * Subclasses supply the body and request through generateRequestBody and generateRequest.
 * getRawCall builds both and turns them into a Call, and execute runs that call synchronously.
 * Fields marked transient are left out of Java serialization, while url and headers are kept.
 */
package com.obrevo.file_transfer.base;

import android.text.TextUtils;
import android.util.Log;

import com.obrevo.file_transfer.FileTransferUtils;
import com.obrevo.file_transfer.download.FileDownload;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class TransferRequest {
    public transient Object tag;
    public transient OkHttpClient client;
    public Map<String, String> headers;
    public String url;
    public transient Request mRequest;

    public TransferRequest(String url) {
        this.url = url;
    }

    public abstract Request generateRequest(RequestBody requestBody);
    public abstract RequestBody generateRequestBody();

    /**
     * 设置 tag
     */
    public TransferRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        if (url == null)
            return "";
        // A null url is returned as an empty string, never as null.
        return url;
    }

    public TransferRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 单个header
     */
    public TransferRequest addHeader(String key, String value) {
        // A null or empty key or value is skipped with a warning and the headers stay unchanged.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            Log.w(FileTransferUtils.buildTag("addHeader"), "key or value is null");
            return this;
        }
        if (headers == null)
            headers = new HashMap<>();
        // The map is created on first use, and a repeated key overwrites its earlier value.
        headers.put(key, value);
        return this;
    }

    public Response execute() {
        try {
            // Blocks the calling thread until the response arrives; IOException is rethrown
            // unchecked.
            return getRawCall().execute();
        } catch (Throwable ex) {
            throw lift(ex);
        }
    }

    public Call getRawCall() {
        // Every call regenerates the body and overwrites mRequest, so each Call reflects the
        // current url and headers.
        RequestBody requestBody = generateRequestBody();
        if (requestBody != null) {
            mRequest = generateRequest(requestBody);
        } else {
            mRequest = generateRequest(null);
        }
        // 未设置 client 时使用下载客户端
        if (client == null)
            client = FileDownload.getInstance().getDownClient();
        // Once the fallback client is stored, later calls on this request keep using it.
        return client.newCall(mRequest);
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException lift(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
