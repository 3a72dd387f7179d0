/*
 * Checked exception whose message comes from its own field, not the superclass.
 */
package app.sdk.identity;

/**
 * logic Exception Class
 */
public class IdentityException extends Exception {
    public String mMessage;

    public static IdentityException create(String msg) {
        return new IdentityException(msg);
    }

    public IdentityException() {
    }

    public IdentityException(String msg) {
        mMessage = msg;
    }

    /**
     * Returns null after the no-arg constructor.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }
}
