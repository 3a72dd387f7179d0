package com.landaren.platform.account.sdk.login.realperson;

/** Stand-in for the passport SDK's real-person check kinds (an outside sign-in SDK, not in this build). */
public enum RealPersonType {
    GAME_MINOR
}
