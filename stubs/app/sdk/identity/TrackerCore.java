// Stand-in for the entry of the Alibaba real-person (face liveness) SDK, which cannot be had. A face check needs the
// device camera and the vendor's service, neither of which is here: start reports at once that the check did not
// pass (RPResult.AUDIT_NOT, code "-10"), so the caller takes its "verify failed" path.
package app.sdk.identity;

import android.app.Activity;
import android.content.Context;

import com.alibaba.security.realidentity.RPResult;

public class TrackerCore {
    public static final String CODE_NOT_AVAILABLE = "-10";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Runs the face check for the server's verify token; the config (an IdentityConfig) only tunes the vendor's UI. */
    public static void start(Activity activity, String token, Object config, IdentityCallback callback) {
        if (callback == null) return;
        callback.onStart();
        callback.onFinish(RPResult.AUDIT_NOT, CODE_NOT_AVAILABLE, "real-person check is not available");
    }
}
