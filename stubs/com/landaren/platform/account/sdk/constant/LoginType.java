package com.landaren.platform.account.sdk.constant;

/** Stand-in for the passport SDK's login kinds (an outside sign-in SDK, not in this build). */
public enum LoginType {
    ACCOUNT, PHONE, TAPTAP, ONE_KEY, AUTH
}
