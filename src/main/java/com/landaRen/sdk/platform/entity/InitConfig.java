/*
 * Holds the init settings that Gson reads from JSON: fields marked @Expose take part when Gson is
 * built to require the annotation, and each maps to the snake_case key in its @SerializedName. The
 * fields are public and mutable, and the is/has getters are thin reads over them. loginType and
 * accountMode are compared as strings, so a null or unknown value makes every such check false. A
 * key absent from the JSON keeps its field initialiser, since this class has a no-arg constructor.
 */
package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK init configuration from mdk/shield/api/loadConfig, also cached as JSON in preferences.
 * login_type picks the first login screen ("normal": phone login, "account": account login);
 * account_mode names who owns the login ("temple": system, "user": player, else passport).
 */
public class InitConfig {
    public static final String LOGIN_NORMAL = "normal";
    public static final String LOGIN_ACCOUNT = "account";

    @Expose
    @SerializedName("login_type")
    public String loginType = LOGIN_NORMAL;
    @Expose
    @SerializedName("account_mode")
    public String accountMode = "";
    @Expose
    @SerializedName("guest")
    public boolean guest;
    @Expose
    @SerializedName("taptap")
    public boolean tapTap;
    @Expose
    @SerializedName("enable_email_captcha")
    public boolean enableEmailCaptcha;
    @Expose
    @SerializedName("disable_mmt")
    public boolean disableMMt;
    @Expose
    @SerializedName("enable_auth_login")
    public boolean authLoginEnable;
    @Expose
    @SerializedName("enable_local_phone_login")
    public boolean localPhoneLoginOpen;

    public boolean isNormal() {
        // Putting the constant first keeps a null loginType from throwing; null simply reads as
        // not normal.
        return LOGIN_NORMAL.equals(loginType);
    }

    public boolean isAccount() {
        return LOGIN_ACCOUNT.equals(loginType);
    }

    public boolean isTemple() {
        return "temple".equals(accountMode);
    }

    public boolean isUser() {
        return "user".equals(accountMode);
    }

    public boolean hasGuest() {
        return guest;
    }

    public boolean hasTapTap() {
        return tapTap;
    }

    public boolean isAuthLoginEnable() {
        return authLoginEnable;
    }

    public boolean isLocalPhoneLoginOpen() {
        return localPhoneLoginOpen;
    }

    @Override
    public String toString() {
        return "InitConfig{loginType=" + loginType + ", accountMode=" + accountMode + ", guest=" + guest
                + ", tapTap=" + tapTap + ", enableEmailCaptcha=" + enableEmailCaptcha + ", disableMMt=" + disableMMt
                + ", authLoginEnable=" + authLoginEnable + ", localPhoneLoginOpen=" + localPhoneLoginOpen + "}";
    }
}
