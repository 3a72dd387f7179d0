package com.landaRen.support.http;

/** A response whose retcode is not success: the code and the server's message to show. */
public class APIException extends RuntimeException {
    /** Anti-addiction (AI) refusals at login and at pay, and the pay risk refusal. */
    public static final int CODE_LOGIN_AI = -108;
    public static final int CODE_PAY_AI = 122;
    public static final int CODE_PAY_RISK = 135;
    /** The game token is not valid (any more). */
    public static final int CODE_TOKEN_INVALID = -100;
    /** The token is refused by the pay server. */
    public static final int CODE_TOKEN_INVALID_WHEN_PAY = -101;
    /** The phone number is bound to another account already. */
    public static final int CODE_BIND_REPEATED = -3208;
    /** The phone, email or TapTap account has no account yet; the email is registered already. */
    public static final int CODE_PHONE_NO_REG = -3101;
    public static final int CODE_EMAIL_NO_REG = -3102;
    public static final int CODE_EMAIL_REG = -3103;
    public static final int CODE_TAPTAP_NO_REG = -3104;
    /** No more guest accounts on this device; guest login is switched off. */
    public static final int CODE_GUEST_FULL = -3301;
    public static final int CODE_GUEST_DISABLE = -3302;

    private final int code;
    private final String describe;

    public APIException(int code, String describe) {
        // The server's message is also the exception's getMessage text.
        super(describe);
        this.code = code;
        this.describe = describe;
    }

    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * This returns the same value as getDescribe.
     */
    public String getDescrible() {
        return describe;
    }

    /**
     * The login and pay refusals both count here. The pay risk code is checked on its own by
     * isPayRisk.
     */
    public boolean isAi() {
        return code == CODE_LOGIN_AI || code == CODE_PAY_AI;
    }

    public boolean isPayRisk() {
        return code == CODE_PAY_RISK;
    }

    public boolean isTokenInvalid() {
        return code == CODE_TOKEN_INVALID;
    }

    /**
     * This is true for -100 as well as -101, so a plain invalid token also counts at pay.
     */
    public boolean isTokenInvalidWhenPay() {
        return code == CODE_TOKEN_INVALID || code == CODE_TOKEN_INVALID_WHEN_PAY;
    }

    public boolean isBindRepeated() {
        return code == CODE_BIND_REPEATED;
    }

    public boolean isPhoneNoReg() {
        return code == CODE_PHONE_NO_REG;
    }

    public boolean isEmailNoReg() {
        return code == CODE_EMAIL_NO_REG;
    }

    public boolean isEmailReg() {
        return code == CODE_EMAIL_REG;
    }

    public boolean isTaptapNoReg() {
        return code == CODE_TAPTAP_NO_REG;
    }

    public boolean isGuestFull() {
        return code == CODE_GUEST_FULL;
    }

    public boolean isGuestDisable() {
        return code == CODE_GUEST_DISABLE;
    }

    @Override
    public String toString() {
        return "APIException{code=" + code + ", describe=" + describe + "}";
    }
}
