// Stand-in for the TapTap login SDK (com.taptap.sdk), which cannot be had: the result callback of a login.
package com.taptap.sdk;

public interface TapTapLoginCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(Throwable throwable);
}
