/*
 * Moves result and failure callbacks onto the main thread. onSuccess and onFailure post to a
 * Handler bound to the main looper, where subclasses receive onUiSuccess or onUiFailure. onStart
 * and onComplete are empty and run on whichever thread calls them.
 */
package com.landaRen.support.http;

import android.os.Handler;
import android.os.Looper;

import com.landaRen.support.constants.S;

/**
 * @Description: 对Handler进行简单的封装
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    public final Handler mainHandler;

    public SimpleCallback() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFailure(int stateCode, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String errorMessage2 = errorMessage;
                // State code -1 replaces the incoming message with the unknown-host text, and
                // every other code keeps its message.
                if (stateCode == -1) { // unknown host
                    errorMessage2 = S.unknowHost;
                }
                onUiFailure(stateCode, errorMessage2);
            }
        });
    }

    @Override
    public void onSuccess(final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiSuccess(result);
            }
        });
    }


    public abstract void onUiSuccess(T result);

    public abstract void onUiFailure(int stateCode, String errorMessage);
}
