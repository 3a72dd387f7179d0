/*
 * Carries a status code, status message and header map, with the parsed body attached afterwards
 * through setData. HttpHelper uses code 0 for a failed exchange.
 */
package app.http;

import java.util.List;
import java.util.Map;

public class HttpResponse<T> {
    final int code;
    final String message;
    /**
     * Stays null until setData is called, which HttpHelper does only for replies below 300.
     */
    private T data = null;
    final private Map<String, List<String>> headers;

    public HttpResponse(int code, String message, Map<String, List<String>> headers) {
        this.code = code;
        this.message = message;
        this.headers = headers;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
