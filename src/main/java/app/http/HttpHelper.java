/*
 * Sends one HTTP request described by HttpRequest to the base URL from PatchInitializer and turns
 * the reply into an HttpResponse whose data is a PlatResponse. execute runs the steps in order.
 * buildUrl appends the query string, the headers are copied onto the connection, and writeBody
 * sends any POST body before connect. logRequest then logs the call. For status codes below 300,
 * readStream collects the body and parseResponse maps its message, retcode and data fields. An
 * IOException at any step ends in a response with code 0.
 */
package app.http;

import com.landaren.hotfix.runtime.patch.entity.JsonConverter;
import com.landaren.hotfix.runtime.patch.entity.PlatResponse;

import selronex.PatchInitializer;
import app.runtime.SelronexLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {


    public static <T> HttpResponse<PlatResponse<T>> execute(HttpRequest request, Class<T> type) {
        try {
            URL url = new URL(PatchInitializer.getBaseUrl() + buildUrl(request));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.getMethod());
            // Both connect and read time out, so a server that accepts the connection but never
            // answers cannot block the read.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Only the exact uppercase string POST writes a body, and it needs a non-null body
            // because writeBody calls getBytes on it. setDoOutput must come before
            // getOutputStream, and the body is written before connect.
            if (request.getMethod().equals("POST")) {
                conn.setDoOutput(true);
                writeBody(request.getBody(), conn.getOutputStream());
            }
            conn.connect();
            logRequest(conn, request);
            int httpCode = conn.getResponseCode();
            if (httpCode >= HttpURLConnection.HTTP_MULT_CHOICE) { //300, 400和500的异常情况暂时不处理
                // This early reply carries null headers and null data, so callers should check
                // getCode before using getData or getHeaders.
                return new HttpResponse<PlatResponse<T>>(httpCode, conn.getResponseMessage(), null);
            }
            InputStream in = conn.getInputStream();
            String response = readStream(in);
            SelronexLog.logVerbose("HTTP: response:" + response);
            String message = conn.getResponseMessage();
            HttpResponse<PlatResponse<T>> httpResponse =
                    new HttpResponse<>(httpCode, message, conn.getHeaderFields());
            // parseResponse returns null when a field is missing, so data can be null even after a
            // 2xx reply.
            httpResponse.setData(parseResponse(response, type));
            return httpResponse;
        } catch (IOException e) {
            e.printStackTrace();
            // Code 0 is never a real HTTP status, so callers can tell a transport failure from any
            // server reply.
            return new HttpResponse<>(0, "cannot get response.", null);
        }
    }

    /**
     * Requires the data, message and retcode fields, and any missing one raises JSONException,
     * which makes the method return null. data is converted only when its text starts with { and
     * ends with }. For example {"a":1} goes to JsonConverter.convert, while an empty string or [1]
     * leaves data null.
     */
    public static <T> PlatResponse<T> parseResponse(String response, Class<T> type) {
        try {
            JSONObject ret = new JSONObject(response);
            String dataStr = ret.getString("data");
            PlatResponse<T> platResponse = new PlatResponse<T>();
            platResponse.message = ret.getString("message");
            platResponse.returnCode = ret.getInt("retcode");
            dataStr = ret.getString("data");
            boolean isJsonData = dataStr.startsWith("{") && dataStr.endsWith("}");
            if (isJsonData) { //data有数据, 且是json格式的, 尝试解析json数据
                T data = JsonConverter.convert(dataStr, type);
                platResponse.data = data;
            }
            return platResponse;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes the body as UTF-8, flushes it and closes the stream, so it is called once per
     * connection.
     */
    public static void writeBody(String requestBody, OutputStream os) throws IOException {
        os.write(requestBody.getBytes(Charset.forName("UTF-8")));
        os.flush();
        os.close();
    }

    /**
     * readLine drops line terminators, so a multi-line body comes back as one string with the
     * lines joined directly. Decoding uses the platform default charset.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String tmp = null;
        while ((tmp = reader.readLine()) != null) {
            stringBuilder.append(tmp);
        }
        inputStream.close();
        return stringBuilder.toString();
    }

    /**
     * Returns the path unchanged when there is no query. Otherwise it appends key=value pairs
     * joined by & in HashMap order and trims the final &. For example, /patch with {a=1} gives
     * /patch?a=1. Keys and values are appended exactly as stored.
     */
    public static String buildUrl(HttpRequest request) {
        if (request.getQuery().size() == 0) {
            return request.getUrl();
        }
        StringBuilder sb = new StringBuilder(request.getUrl() + "?");
        for (Map.Entry<String, String> entry : request.getQuery().entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Runs after connect, so the logged URL already includes the query string.
     */
    public static void logRequest(HttpURLConnection conn, HttpRequest request) {
        SelronexLog.logVerbose("HTTP request:" + conn.getURL());
        SelronexLog.logVerbose("headers:");
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            SelronexLog.logVerbose(entry.getKey() + "=" + entry.getValue());
        }
        if (request.getBody() != null) {
            SelronexLog.logVerbose("body:" + request.getBody());
        }
    }
}
