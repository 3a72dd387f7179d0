/*
 * Base request subscriber: onNext hands each result to the abstract call and then reports
 * completion. onError turns a failure into a localized negative toast posted to the main thread.
 * onStart clears interruptEnabled, and interruptOnError can set it so that onError stops after the
 * parent's handling and shows nothing. For API errors, subclasses can suppress the toast with
 * isApiExceptionShow or replace its text with getAPIExceptionShow. The posted error task always
 * ends by calling onCompleted, so completion handling in subclasses also runs after errors.
 */
package com.torvinor.module.platform.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landaRen.support.http.APIException;
import com.landaRen.support.http.SafeSubscriber;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.net.rxadapter.HttpException;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class SimpleSubscriber<T> extends SafeSubscriber<T> {
    /**
     * When this is set and isRedirect returns true for a method's index, that method hands its
     * arguments to invocationDispatch and skips its own body. The anonymous Runnables each carry
     * their own field of the same name.
     */
    public static RuntimeDirector m__m;

    /**
     * Bound to the main looper, so the toast code in onError runs on the UI thread whatever thread
     * reports the error.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void call(T t);

    public SimpleSubscriber() {
    }

    /** The SDK screens hand in their context; the toasts go through the main handler, not it. */
    public SimpleSubscriber(Context context) {
    }

    /**
     * Only onError reads this. onStart resets it to false, so a true value set before onStart runs
     * does not last.
     */
    public boolean interruptEnabled;

    public void interruptOnError(boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[] { enabled });
            return;
        }

        interruptEnabled = enabled;
    }

    @Override
    public void onCompleted() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY);
            return;
        }

        LogUtils.i("http complete");
    }

    @Override
    public void onError(final Throwable e) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[] { e });
            return;
        }

        // The parent's handling runs first, and it runs even when interruptEnabled is set.
        super.onError(e);
        if (interruptEnabled) {
            return;
        }
        mainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            public void run() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
                    return;
                }

                // All three messages are loaded up front, and only the one the matching branch
                // picks is shown.
                String netError = MultiLangManager.INSTANCE.getString("network_no_connection");
                String unknowHost = MultiLangManager.INSTANCE.getString("http_unknow_host");
                String timeout = MultiLangManager.INSTANCE.getString("http_time_out");
                if (e instanceof APIException) {

                    // When this returns false, API errors show no toast but are still logged,
                    // warned and followed by onCompleted.
                    if (isApiExceptionShow()) {

                        Handler handler = new Handler(Looper.getMainLooper());
                        // This toast is posted once more, with a 200 ms delay, through a new
                        // main-looper handler. The warning log and onCompleted below therefore run
                        // before it appears.
                        handler.postDelayed(new Runnable() {
                            public static RuntimeDirector m__m;

                            public void run() {
                                RuntimeDirector runtimeDirector = m__m;
                                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                    runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
                                    return;
                                }

                                // Text precedence: a non-empty getAPIExceptionShow value comes
                                // first, then the exception's describe text, and the unknown-host
                                // message when that is empty.
                                if (!TextUtils.isEmpty(getAPIExceptionShow())) {
                                    ReplaceableUIManager.INSTANCE.showToast(getAPIExceptionShow(), "negative");
                                } else if (TextUtils.isEmpty(((APIException) e).getDescribe())) {
                                    ReplaceableUIManager.INSTANCE.showToast(unknowHost, "negative");
                                } else {
                                    ReplaceableUIManager.INSTANCE.showToast(((APIException) e).getDescribe(), "negative");
                                }
                            }
                        }, 200);
                    }

                    LogUtils.e("http error " + e.getMessage());
                } else if (e instanceof HttpException) {
                    // 429 is tested first because it would also match the "4" prefix below. For
                    // example, 404 shows the 4xx message with "(404)" appended and 503 shows the
                    // 5xx one with "(503)". A code such as 302 falls through to the unknown-host
                    // message.
                    if (((HttpException) e).code() == 429) {
                        String str = MultiLangManager.INSTANCE.getString("status_code_429");
                        ReplaceableUIManager.INSTANCE.showToast(str, "negative");
                    } else if (String.valueOf(((HttpException) e).code()).startsWith("4")) {
                        String str = MultiLangManager.INSTANCE.getString("status_code_4xx");
                        ReplaceableUIManager.INSTANCE.showToast(str + "(" + ((HttpException) e).code() + ")", "negative");
                    } else if (String.valueOf(((HttpException) e).code()).startsWith("5")) {
                        String str = MultiLangManager.INSTANCE.getString("status_code_5xx");
                        ReplaceableUIManager.INSTANCE.showToast(str + "(" + ((HttpException) e).code() + ")", "negative");
                    } else {
                        ReplaceableUIManager.INSTANCE.showToast(unknowHost, "negative");
                    }
                } else if (e instanceof UnknownHostException) {
                    ReplaceableUIManager.INSTANCE.showToast(unknowHost, "negative");
                } else if (e instanceof SocketTimeoutException) {
                    ReplaceableUIManager.INSTANCE.showToast(timeout, "negative");
                } else if (e instanceof ConnectException) {
                    ReplaceableUIManager.INSTANCE.showToast(unknowHost, "negative");
                } else {
                    ReplaceableUIManager.INSTANCE.showToast(unknowHost, "negative");
                }
                LogUtils.w(e);
                // This runs after every branch on the main thread, so an override of onCompleted
                // also acts as error cleanup.
                onCompleted();
            }
        });
    }

    @Override
    public void onNext(T t) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, new Object[] { t });
            return;
        }

        // call runs before onCompleted, so if call throws, onCompleted is not reached here.
        call(t);
        onCompleted();
    }

    @Override
    public void onStart() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
            return;
        }

        super.onStart();
        LogUtils.i("SimpleSubscriber onStart");
        // Each start clears any earlier interrupt setting.
        interruptEnabled = false;
    }

    @SuppressWarnings("PMD.UselessOverridingMethod")
    public String getAPIExceptionShow() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (String) runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY);
        }

        return "";
    }

    @SuppressWarnings("PMD.UselessOverridingMethod")
    public boolean isApiExceptionShow() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (boolean) runtimeDirector.invocationDispatch(3, this, EmptyArray.EMPTY);
        }

        // True by default, so API errors show a toast unless a subclass overrides this.
        return true;
    }
}
