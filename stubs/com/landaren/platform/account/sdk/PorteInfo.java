package com.landaren.platform.account.sdk;

import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo;

/**
 * Stand-in for the passport SDK's cache of the one-key login info (an outside sign-in SDK, not in this
 * build). No carrier is asked here, so nothing is cached unless a caller stores it.
 */
public final class PorteInfo {
    private static OneKeyLoginInfo oneKeyLoginInfo;

    private PorteInfo() {
    }

    public static OneKeyLoginInfo obtainOneKeyLoginInfo() {
        return oneKeyLoginInfo;
    }

    public static void saveOneKeyLoginInfo(OneKeyLoginInfo info) {
        oneKeyLoginInfo = info;
    }

    public static void resetOneKeyLoginInfo() {
        oneKeyLoginInfo = null;
    }
}
