package app.sdk.identity;

import com.alibaba.security.realidentity.RPResult;

/**
 * Only onFinish must be overridden; the start and biometrics hooks default to doing nothing.
 */
public abstract class IdentityCallback {

    public void onStart() {
    }

    public void onBiometricsStart() {
    }

    public void onBiometricsFinish(int what) {
    }

    /**
     * 回调结果码
     *
     * @param result for {@link RPResult}
     * @param msg    for result message
     * @param traceId for sdk trace id
     */
    public abstract void onFinish(RPResult result, String msg, String traceId);
}
