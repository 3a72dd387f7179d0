/*
 * Contract for sending a request with optional parameters, delivering the response stream or an
 * error.
 */
package app.download;

import java.util.Map;

public interface PostClient {
    void post(String url, Map<String, String> params, PostCallback callback);

    interface PostCallback {
        void onError(Exception err);
        void onSuccess(StreamResponse response);
    }
}
