/*
 * Sends the SDK's HTTP requests through one shared OkHttpClient. get and every post overload build
 * a Request through request(). enqueue then calls onStart on the caller's thread and, on OkHttp's
 * worker thread, either maps an I/O failure to a code or hands the response to deliver. deliver
 * checks the status, reads the envelope and converts data to the type that dataType finds on the
 * callback's class. The interceptor and keep-alive setters replace client rather than change it,
 * so only later requests use the new one.
 */
package com.landaRen.support.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landaRen.support.constants.S;
import com.landaRen.support.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's plain OkHttp calls: GET with query parameters, POST with a JSON (or form) body, and the
 * envelope {retcode, message, data} handed to a Callback as the data parsed to the callback's type.
 * Codes given to onFailure: -1 unknown host, -2 time-out, -3 other I/O or parse failure, the HTTP status
 * for an HTTP error, the retcode for a refused request.
 */
public class OkhttpHelper {
    private static final int TIME_OUT = 20;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    public static synchronized void addOkHttpClientsInterceptor(Interceptor interceptor) {
        // List.contains uses equals, so adding the same interceptor twice is a no-op.
        if (!client.interceptors().contains(interceptor)) {
            client = client.newBuilder().addInterceptor(interceptor).build();
        }
    }

    /** Idle connections are kept this many seconds. */
    public static synchronized void resetKeepAliveConnectTime(int seconds) {
        // The new pool keeps at most 5 idle connections, each for the given seconds.
        client = client.newBuilder().connectionPool(new ConnectionPool(5, seconds, TimeUnit.SECONDS)).build();
    }

    /** A client like the shared one with the given time-out (seconds) for one special request. */
    public static OkHttpClient resetSpecialOkHttpClientTimeout(int seconds) {
        // Built from the current shared client, so interceptors added to it later are not on this
        // one; the shared client is left unchanged.
        return client.newBuilder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
                .build();
    }

    public static <T> void get(String url, Map<String, ?> params, Callback<T> callback) {
        get(url, params, null, callback);
    }

    public static <T> void get(String url, Map<String, ?> params, Map<String, String> headers, Callback<T> callback) {
        // HttpUrl.parse gives null for anything but an http or https URL; this path reports -3
        // without calling onStart or onComplete.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            callback.onFailure(-3, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // String.valueOf turns a null value into "null"; the builder percent-encodes key
                // and value, e.g. {q: "a b"} adds q=a%20b.
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        enqueue(client, request(builder.build().toString(), headers).get().build(), callback);
    }

    public static <T> void post(String url, Map<String, ?> params, Callback<T> callback) {
        post(client, url, params, null, callback, false);
    }

    public static <T> void post(String url, Map<String, ?> params, Map<String, String> headers, Callback<T> callback) {
        post(client, url, params, headers, callback, false);
    }

    /** isForm: the parameters go as a form body instead of JSON. */
    public static <T> void post(String url, Map<String, ?> params, Map<String, String> headers, Callback<T> callback, boolean isForm) {
        post(client, url, params, headers, callback, isForm);
    }

    public static <T> void post(OkHttpClient special, String url, Map<String, ?> params, Map<String, String> headers, Callback<T> callback) {
        post(special, url, params, headers, callback, false);
    }

    public static <T> void post(OkHttpClient with, String url, Map<String, ?> params, Map<String, String> headers,
                                 Callback<T> callback, boolean isForm) {
        RequestBody body;
        if (isForm) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            body = form.build();
        } else {
            // Gson writes the whole map; a null map is sent as the JSON literal null.
            body = RequestBody.create(GSON.toJson(params), JSON);
        }
        // An unparsable url makes Request.Builder.url throw IllegalArgumentException here, before
        // onStart.
        enqueue(with, request(url, headers).post(body).build(), callback);
    }

    /** Posts on the calling thread and hands back the response body, or "" when the request fails. */
    public static String postSync(String url, Map<String, ?> params, Map<String, String> headers) {
        return postSync(url, GSON.toJson(params), headers);
    }

    public static String postSync(String url, String json, Map<String, String> headers) {
        // A null json is sent as an empty body. The call blocks the calling thread up to the
        // time-outs, so Android's main thread must not use it.
        Request request = request(url, headers).post(RequestBody.create(json == null ? "" : json, JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            // The body comes back whatever the HTTP status, so an error page is returned as its
            // text.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            LogUtils.w("postSync " + url, e);
            return "";
        }
    }

    /**
     * Headers with a null key or value are skipped; header() replaces an earlier value of the same
     * name.
     */
    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private static <T> void enqueue(OkHttpClient with, Request request, final Callback<T> callback) {
        // onStart runs on the calling thread; every later callback runs on OkHttp's dispatcher
        // thread, so UI work must be posted back.
        callback.onStart();
        with.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("request failed " + request.url(), e);
                // The code is picked by exception type; any other IOException, such as a refused
                // connection, gives -3 with its message.
                if (e instanceof UnknownHostException) callback.onFailure(-1, S.unknowHost);
                else if (e instanceof SocketTimeoutException) callback.onFailure(-2, S.httpTimeOut);
                else callback.onFailure(-3, e.getMessage());
                callback.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    deliver(response, callback);
                } finally {
                    response.close();
                    callback.onComplete();
                }
            }
        });
    }

    private static <T> void deliver(Response response, Callback<T> callback) {
        int status = response.code();
        if (!response.isSuccessful()) {
            // 429 gets its own text although it is a 4xx. For example, 503 takes the 5xx text with
            // each "%s" replaced by "503", and a null or empty text falls back to "HTTP 503".
            String text = status == 429 ? S.httpError429 : status >= 500 ? S.httpErrorServer5xx : S.httpError4xx;
            callback.onFailure(status, text == null || text.isEmpty() ? "HTTP " + status : text.replace("%s", String.valueOf(status)));
            return;
        }
        try {
            String body = response.body() == null ? "" : response.body().string();
            // A body that is not a JSON object throws here and is reported as -3 by the catch.
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            // A missing retcode counts as success, so {"data":{...}} goes straight to onSuccess.
            int retcode = root.has("retcode") ? root.get("retcode").getAsInt() : 0;
            if (retcode != 0) {
                // For example, {"retcode":1001,"message":"expired"} gives onFailure(1001,
                // "expired"); an absent or null message gives "".
                callback.onFailure(retcode, root.has("message") && !root.get("message").isJsonNull()
                        ? root.get("message").getAsString() : "");
                return;
            }
            // A missing data key gives null, which Gson passes on to onSuccess as a null result.
            JsonElement data = root.get("data");
            callback.onSuccess(GSON.fromJson(data, dataType(callback)));
        } catch (Exception e) {
            LogUtils.w("bad response " + response.request().url(), e);
            callback.onFailure(-3, e.getMessage());
        }
    }

    /** The T of the callback's class (e.g. SimpleCallback<InitEntity> gives InitEntity); Object when unknown. */
    private static Type dataType(Object callback) {
        // Walks from the callback's class up towards Object. At each level a directly implemented
        // Callback<X> wins. Otherwise the first type argument of a parameterized superclass is
        // taken, whatever that superclass is, unless it is still a type variable. When none is
        // found, Object makes Gson build maps, lists, strings, doubles and booleans.
        Class<?> c = callback.getClass();
        while (c != null && c != Object.class) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Callback.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (!(arg instanceof java.lang.reflect.TypeVariable)) return arg;
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }
}
