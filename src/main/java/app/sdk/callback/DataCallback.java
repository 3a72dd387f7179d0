/*
 * Callback that receives a byte buffer with an int length.
 */
package app.sdk.callback;

public interface DataCallback {

    void onData(byte[] data, int len);

}
