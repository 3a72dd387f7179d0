package com.landaRen.sdk.platform.callback;

/**
 * Result of a web bind page, as the JSON text the page flow produced.
 */
public interface WebBindCallback {
    /**
     * op is JSON text, which the receiver parses.
     */
    void onResult(String op);
}
