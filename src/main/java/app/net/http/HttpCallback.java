/*
 * Turns OkHttp call outcomes into two subclass hooks: onBodyReceived for a successful, non-empty
 * body, and onError for every failure. onResponse reads the body on the calling thread, then
 * either routes to onFailure or posts onBodyReceived through PluginReporter.runOnMainThread.
 * onFailure logs the request URL, code and message, then posts onError the same way. The
 * constructor records the subclass's first generic type argument in resultType for subclasses that
 * parse the body.
 */
package app.net.http;

import android.text.TextUtils;
import android.util.Log;

import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginReporter;
import app.util.StringCipher;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调基类
 *
 */
public abstract class HttpCallback implements HttpResultListener {

    public Type resultType;
    public static final String logTag = StringCipher.decode("RSFCallback");
    public Type getResultType() {
        return resultType;
    }

    public HttpCallback() {
        try {
            // resultType stays null for a raw anonymous subclass such as new JsonCallback() { ...
            // }, because its generic superclass is then a plain Class, not a ParameterizedType.
            Type genType = getClass().getGenericSuperclass();
            if (genType != null && genType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genType;
                // For new JsonCallback<WLHttpBase<String>>() { ... } this picks
                // WLHttpBase<String>.
                resultType = parameterizedType.getActualTypeArguments()[0];
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("HttpCallBackImpl", HostUtils.getStackTraceString(e));
        }
    }

    @Override
    public final void onFailure(Call call, int code, String msg, Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        String requestUrl = null;
        // The URL lookup is guarded so that a failure only leaves requestUrl null in the log line
        // and onError is still posted.
        try {
            requestUrl = call.request().url().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PluginLog.logInfo(logTag, "http_failure:" + requestUrl + " code=" + code + ",msg=" + msg);
        PluginReporter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onError(code, msg);
            }
        });
    }

    @Override
    public final void onResponse(final Call call, Response response) {
        if (!response.isSuccessful()) {
            onFailure(call, response.code(), "response no successFul", null);
            return;
        }
        String res = null;
        try {
            // A body that cannot be read leaves res null, so it is reported as code -3, just like
            // an empty body.
            res = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(res)) {
            onFailure(call, -3, "result string is fail", null);
            return;
        }
        final String body = res;
        PluginReporter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onBodyReceived(call, body);
            }
        });
    }

    public abstract void onBodyReceived(Call call, String data);

    public abstract void onError(int code, String msg);
}
