// Stand-in for the TapTap login SDK (com.taptap.sdk), which cannot be had. TapTap is a sign-in service and is
// not rebuilt: a login answers "not signed in" (onError) unless a test's own call to signInForTest set a user.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

public class TapTapSdk {
    static String clientId;
    static AccessToken current;
    static Profile profile;
    static TapTapLoginCallback<LoginResponse> callback;

    /** Initialises the SDK with the game's client id. */
    public static void a(Context context, String id) {
        clientId = id;
    }

    /** Initialises the SDK with the game's client id (the other entry name the callers use). */
    public static void c(Context context, String id) {
        clientId = id;
    }

    /** Only for a test's own call: signs a TapTap user in (null signs out). */
    public static void signInForTest(AccessToken token, String name) {
        current = token;
        profile = token == null ? null : new Profile(name);
    }

    static void register(TapTapLoginCallback<LoginResponse> loginCallback) {
        callback = loginCallback;
    }

    static void login(Activity activity) {
        if (callback == null) return;
        if (clientId == null) {
            callback.onError(new IllegalStateException("TapTap SDK not initialised"));
        } else if (current == null) {
            callback.onError(new IllegalStateException("TapTap: not signed in"));
        } else {
            callback.onSuccess(new LoginResponse(current));
        }
    }
}
