/*
 * Holds one HTTP call's path, method, headers, query parameters and body. Instances come only from
 * the nested Builder, because the constructor is private, and HttpHelper reads them through the
 * getters to build the connection.
 */
package app.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private String url;
    private Map<String, String> headers;
    private String method;
    /**
     * The initializer is replaced by the builder's map in build.
     */
    private Map<String, String> query = new HashMap<>();
    private String body;

    private HttpRequest() {
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Setters return the builder for chaining, and url is fixed at construction. addHeader and
     * addQuery overwrite an earlier value for the same key.
     */
    public static class Builder {

        private final Map<String, String> headers = new HashMap<>();
        private final String url;
        private String method;
        private final Map<String, String> query = new HashMap<>();
        private String body;

        public Builder(String url) {
            this.url = url;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder addQuery(String key, String value) {
            query.put(key, value);
            return this;
        }

        /**
         * The method defaults to GET when unset. The builder's header and query maps are assigned
         * directly, so a later addHeader or addQuery on the same builder also changes requests it
         * already built.
         */
        public HttpRequest build() {
            HttpRequest request = new HttpRequest();
            request.url = url;
            request.headers = headers;
            request.method = method != null ? method : "GET";
            request.query = query;
            request.body = body;
            return request;
        }
    }

    @Override
    public String toString() {
        return "Request{" +
                "mUrl='" + url + '\'' +
                ", mMethod='" + method + '\'' +
                ", mHeader=" + headers +
                ", mQuery=" + query +
                ", mBody='" + body + '\'' +
                '}';
    }
}
