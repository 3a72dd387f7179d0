/*
 * Parses a successful response body with fastjson into the type from getResultType, falling back
 * to WLHttpBase when no type argument was captured. A result whose isResponseSuccess is true goes
 * to onSuccess. Otherwise the server code and message, or the local codes -4 and -1, flow back
 * through onFailure to onError.
 */
package app.net.http;

import com.alibaba.fastjson.JSON;
import com.sytarix.gamesdk.entity.WLHttpBase;

import app.util.HostUtils;

import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * json请求回调基类
 *
 */
public abstract class JsonCallback<T extends WLHttpBase> extends HttpCallback {

    @Override
    public final Type getResultType() {
        if (resultType == null) {
            resultType = WLHttpBase.class;
        }
        return super.getResultType();
    }

    @Override
    public final void onBodyReceived(Call call, String data) {
        WLHttpBase result = null;
        try {
            result = JSON.parseObject(data, getResultType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            onFailure(call, -4, getResultType() + " is null", null);
            return;
        }
        if (result.isResponseSuccess()) {
            try {
                // An exception thrown by onSuccess is reported as -1, with its stack trace as the
                // message.
                onSuccess((T) result);
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(call, -1, HostUtils.getStackTraceString(e), e);
            }
        } else {
            int code = -1;
            try {
                // A non-numeric server code keeps -1, so code "A01" reaches onError as -1.
                code = Integer.parseInt(result.getCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            onFailure(call, code, result.getMsg(), null);
        }
    }

    public abstract void onSuccess(final T entity);
}
