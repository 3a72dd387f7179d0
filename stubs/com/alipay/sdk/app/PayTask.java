package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask. The Alipay app and its billing service cannot be had
 * here, so no order is ever paid: payV2 answers at once as Alipay does when the user leaves its
 * cashier without paying, resultStatus 6001, and says why in memo. Only a test may choose another answer, through {@link #setNextResult}.
 */
public class PayTask {
    private static Map<String, String> nextResult;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the answer of the next payV2 call only. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * Ignores orderInfo and showLoading, which the Alipay SDK hands to its cashier.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = nextResult;
                nextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "The payment was left unpaid: Alipay is not available on this device");
        result.put("result", "");
        return result;
    }
}
