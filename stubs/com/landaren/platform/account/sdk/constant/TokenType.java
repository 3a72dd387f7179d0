package com.landaren.platform.account.sdk.constant;

/** Stand-in for the passport SDK's token kinds and their wire numbers (an outside sign-in SDK, not in this build). */
public enum TokenType {
    TOKEN_TYPE_STOKEN(1), TOKEN_TYPE_COOKIE_TOKEN(2);

    private final int type;

    TokenType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
