// Stand-in for the TapTap login SDK (com.taptap.sdk), which cannot be had: the answer of a login.
package com.taptap.sdk;

public class LoginResponse {
    public AccessToken token;

    public LoginResponse(AccessToken token) {
        this.token = token;
    }
}
