/*
 * Carries one action string, set directly through its public field.
 */
package com.landaRen.sdk.platform.entity;

public class LoginOrRegistCaptchaResp {
    public String action;


    public String getAction() {
        return action;
    }
}
