// Stand-in for the TapTap login SDK's login manager under the obfuscated name f.s.a.a (c() = instance,
// a(manager, callback) = register callback, a(activity, permissions) = log in); see com.taptap.sdk.TapTapSdk.
package f.s.a;

import android.app.Activity;

import com.taptap.sdk.CallBackManager;
import com.taptap.sdk.LoginResponse;
import com.taptap.sdk.TapTapLoginCallback;
import com.taptap.sdk.a_2;

public class a {
    private static final a INSTANCE = new a();

    public static a c() {
        return INSTANCE;
    }

    public void a(CallBackManager manager, TapTapLoginCallback<LoginResponse> callback) {
        a_2.c().h(manager, callback);
    }

    public void a(Activity activity, String... permissions) {
        a_2.c().e(activity, permissions);
    }
}
