package app.sdk.identity;

import com.alibaba.security.realidentity.ALRealIdentityResult;

/**
 * Replaced by IdentityCallback; result carries the outcome, msg any error text.
 */
@Deprecated
public interface ResultListener {
    /**
     * 活体检测结果回调
     *
     * @param result result
     * @param msg   msg   error information
     */
    void onResult(ALRealIdentityResult result, String msg);
}
