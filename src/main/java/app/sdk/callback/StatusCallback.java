/*
 * Callback reporting an integer status code for a string identifier.
 */
package app.sdk.callback;

public interface StatusCallback {

    void onStatus(String id, final int status);

}
