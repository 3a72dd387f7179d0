// Stand-in for the TapTap login SDK (com.taptap.sdk), which cannot be had: the signed-in user's token
// (a = kid, d = mac_key). Nobody is signed in unless a test's own call to TapTapSdk.signInForTest sets one.
package com.taptap.sdk;

public class AccessToken {
    public String a;
    public String d;

    public AccessToken(String kid, String macKey) {
        this.a = kid;
        this.d = macKey;
    }

    /** The current token, or null when nobody is signed in. */
    public static AccessToken d() {
        return TapTapSdk.current;
    }

    /** The current token, or null when nobody is signed in (the other accessor name the callers use). */
    public static AccessToken b() {
        return TapTapSdk.current;
    }
}
