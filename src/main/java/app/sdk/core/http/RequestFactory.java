package app.sdk.core.http;

import java.util.Map;

import okhttp3.Request;

/** Request builders of the cloud-game SDK's HTTP client: the url with the given headers. */
public final class RequestFactory {

    public static Request.Builder newRequestBuilder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null name or value are skipped. header() replaces any earlier
                // value of the same name.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }
}
