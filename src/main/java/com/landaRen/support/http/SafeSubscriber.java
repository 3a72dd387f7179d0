/*
 * Splits onError into two overridable hooks. The error goes to handleOnError, and anything that
 * hook throws is logged and passed to handleOnErrorWhenThrowable instead of escaping onError. Both
 * hooks do nothing by default.
 */
package com.landaRen.support.http;

import rx.Subscriber;
import com.landaRen.support.utils.LogUtils;

/**
 * @Description: 对一些异常问题进行处理
 */
public abstract class SafeSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        try {
            handleOnError(e);
        } catch (Throwable throwable) {
            LogUtils.d("SafeSubscriber", throwable);
            handleOnErrorWhenThrowable(throwable);
        }
    }

    public void handleOnErrorWhenThrowable(Throwable throwable) {

    }

    public void handleOnError(Throwable e) {

    }
}
