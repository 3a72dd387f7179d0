/*
 * Holds the screen, its model and one CompositeSubscription; the screen's onDestroy calls
 * onDestroy here to cancel every subscription added to it.
 */
package com.landaRen.sdk.platform.common.mvp;

import rx.subscriptions.CompositeSubscription;

public class BaseMvpPresenter<T extends BaseMvpActivity, M extends BaseMvpModel> {
    public CompositeSubscription compositeSubscription;
    public T mActivity;
    public M mModel;

    public BaseMvpPresenter(T mActivity, M mModel) {
        this.mActivity = mActivity;
        this.mModel = mModel;
        compositeSubscription = new CompositeSubscription();
    }

    public void onDestroy() {
        // After this call, any subscription added to it is unsubscribed at once.
        compositeSubscription.unsubscribe();
    }
}
