package com.landaRen.support.http;

/** Result of one request of the support library's OkhttpHelper. */
public interface Callback<T> {
    void onStart();

    /**
     * This comes after onFailure or onSuccess. A bad URL in get calls onFailure without onStart or
     * onComplete.
     */
    void onComplete();

    void onFailure(int code, String msg);

    void onSuccess(T result);
}
