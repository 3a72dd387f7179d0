/*
 * A Subscriber base whose subclasses implement only call, which receives each item; errors are
 * logged as warnings and completion is ignored.
 */
package com.landaRen.sdk.platform.common.http;

import rx.Subscriber;
import com.landaRen.support.utils.LogUtils;

public abstract class NoContextSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable throwable) {
        LogUtils.w(throwable);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T t) {
       call(t);
    }

    public abstract void call(T t);
}
