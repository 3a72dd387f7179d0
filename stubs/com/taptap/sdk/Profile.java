// Stand-in for the TapTap login SDK (com.taptap.sdk), which cannot be had: the signed-in user's profile.
package com.taptap.sdk;

public class Profile {
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    /** The current profile, or null when nobody is signed in. */
    public static Profile d() {
        return TapTapSdk.profile;
    }

    /** The user's name. */
    public String c() {
        return name;
    }
}
