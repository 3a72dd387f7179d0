/*
 * OkHttp interceptor that wraps outgoing request bodies in SpeedLimitRequestBody and incoming
 * response bodies in SpeedLimitResponseBody when the matching rate is positive. A rate of zero or
 * less leaves that direction unwrapped. Any exception from the chain, checked or not, is rethrown
 * unchanged through lift.
 */
package com.obrevo.file_transfer.base;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SimulatedSpeedLimitInterceptor implements Interceptor {
    /**
     * Rates are fixed at construction; a value of zero or less turns off wrapping for that
     * direction.
     */
    private long downSpeed;
    private long upSpeed;

    public SimulatedSpeedLimitInterceptor(long downSpeed, long upSpeed) {
        this.downSpeed = downSpeed;
        this.upSpeed = upSpeed;
    }

    @Override
    public Response intercept(Chain chain) {
        try {
            Request request = chain.request();
            RequestBody requestBody = request.body();
            if (null != requestBody) {
                RequestBody speedLimitRequestBody = requestBody;
                if (upSpeed > 0) {
                    speedLimitRequestBody = new SpeedLimitRequestBody(upSpeed, requestBody);
                }
                // The request is rebuilt whenever a body exists, even if it was not wrapped.
                request = request.newBuilder().method(request.method(), speedLimitRequestBody).build();
            }

            Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            ResponseBody speedLimitResponseBody = responseBody;
            if (downSpeed > 0) {
                speedLimitResponseBody = new SpeedLimitResponseBody(downSpeed, responseBody);
            }
            return response.newBuilder().body(speedLimitResponseBody).build();
        } catch (Throwable ex) {
            // lift never returns; the throw only satisfies the compiler.
            throw lift(ex);
        }
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException lift(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions such as
        // IOException pass through without a throws clause.
        throw (T) thrown;
    }
}
