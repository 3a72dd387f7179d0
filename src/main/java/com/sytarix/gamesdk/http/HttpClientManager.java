/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient and hands each outcome to an
 * HttpResultListener. Callers get the shared object from getInstance and then use a JSON POST,
 * form POST or GET entry point. All three JSON variants end in executePost. Every request is
 * enqueued, so the method returns at once and the listener runs later on an OkHttp callback thread
 * rather than the caller's thread. Both outcomes pass through notifyFailure and notifyResponse,
 * which drop the result when no listener was given.
 */
package com.sytarix.gamesdk.http;

import com.alibaba.fastjson.JSON;

import app.net.http.HttpResultListener;
import app.sdk.core.http.NameValuePair;
import app.sdk.core.http.RequestFactory;


import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientManager {
    public OkHttpClient client = null;

    public static HttpClientManager instance = null;

    /**
     * Creates the shared manager on the first call. The second null check inside the class lock
     * stops two threads that both saw null from each building a client.
     */
    public static HttpClientManager getInstance() {
        if (null == instance) {
            synchronized (HttpClientManager.class) {
                if (null == instance) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }
    /**
     * Builds the client with a 20-second connect timeout and 30-second read and write timeouts.
     * Redirects that switch between HTTPS and HTTP are not followed.
     */
    public HttpClientManager() {
        client = new OkHttpClient();

        //设置超时
        OkHttpClient.Builder builder2 = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .followSslRedirects(false);
        client = builder2.build();
    }

    /**
     * Sends an already-serialized string as a UTF-8 JSON body, with headers added through
     * RequestFactory. A transport failure reaches the listener with a message of callback_fail:
     * followed by the URL. Any HTTP response, including 4xx and 5xx status codes, goes to
     * onResponse, so the listener must check the status itself.
     */
    private void executePost(final String url, String data, Map<String, String> headers, final HttpResultListener listener) {
        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("application/json; charset=utf-8");
        RequestBody postBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, data);
        //创建请求
        Request request = RequestFactory.newRequestBuilder(url,headers).post(postBody).build();
        //异步请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(call,listener, "callback_fail:" + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                notifyResponse(call,listener, response);
            }
        });
    }

    /**
     * Serializes the map into a JSON object with fastjson and posts it with no extra headers.
     */
    public void postJson(String url, Map<String, String> data, HttpResultListener listener) {
        String json = JSON.toJSONString(data);
        executePost(url,json,null, listener);
    }
    /**
     * Posts a string that the caller has already encoded as JSON, without changing it.
     */
    public void postJsonString(String url, String data, Map<String, String> headers, HttpResultListener listener) {
        executePost(url, data, headers, listener);
    }
    public void postJsonWithHeaders(String url, Map<String, String> data,Map<String, String> headers, HttpResultListener listener) {
        String json = JSON.toJSONString(data);
        executePost(url,json,headers, listener);
    }
    public void get(final String url,  final HttpResultListener listener) {
        get(url, null, null, listener);
    }

    public void get(String url, Map<String, String> params, HttpResultListener listener) {
        get(url, params, null, listener);
    }

    /** GET with the params as the query string and the given headers. */
    public void get(final String url, Map<String, String> params, Map<String, String> headers, final HttpResultListener listener) {
        //创建请求
        okhttp3.HttpUrl.Builder urlBuilder = okhttp3.HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = RequestFactory.newRequestBuilder(urlBuilder.build().toString(), headers).build();
        final Call call = client.newCall(request);
        //异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(call,listener, "callback_fail:" + url, e);
            }

            @Override
            public void onResponse(Call responseCall, Response response) {
                notifyResponse(call,listener, response);
            }
        });
    }
    /**
     * Copies the map into a NameValuePair array and then into a form-encoded body; a null map
     * sends an empty form. Unlike the JSON and GET paths, this request is built directly, so it
     * carries nothing from RequestFactory and no headers.
     */
    public void postForm(final String url, Map<String, String> data,  final HttpResultListener listener) {
        int i = 0;
        NameValuePair[] mParams = null;
        if (data == null) {
            mParams = new NameValuePair[0];
        } else {
            mParams = new NameValuePair[data.size()];
            for (Map.Entry<String, String> entry : data.entrySet()) {
                mParams[i++] = new NameValuePair(entry.getKey(),entry.getValue());
            }
        }

        OkHttpClient client = this.client;
        FormBody.Builder builder = new FormBody.Builder();
        for(NameValuePair pair : mParams){
            // Null names and values are replaced with empty strings, so the form builder never
            // receives null.
            String name = pair.name == null ? "" : pair.name;
            String value = pair.value == null ? "" : pair.value;
            builder.add(name,value);
        }
        RequestBody formBody = builder.build();

        Request request = new Request.Builder().url(url).post(formBody).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(call,listener, "callback_fail:" + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                notifyResponse(call,listener, response);
            }
        });
    }

    /**
     * Every failure is reported with code -1, whatever the underlying exception.
     */
    public static void notifyFailure(Call call, HttpResultListener listener, String errMsg, Exception e) {
        if (null != listener) {
            listener.onFailure(call, -1, errMsg, e);
        }
    }
    /**
     * Nothing here closes the response, so the listener is left to read or close its body.
     */
    public static void notifyResponse(Call call,HttpResultListener listener, Response response){
        if (null != listener) {
            listener.onResponse(call,response);
        }
    }
}
