/*
 * Deprecated listener adding stop and success-flag hooks to result delivery.
 */
package app.sdk.identity;

@Deprecated
public abstract class ResultAdapter implements ResultListener {

    public abstract void onStop();

    public abstract void setSuccess(boolean success);
}
