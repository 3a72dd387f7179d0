/*
 * Binds a screen to its presenter: the constructor fetches the presenter once from the subclass,
 * and onDestroy destroys it after the base teardown.
 */
package com.landaRen.sdk.platform.common.mvp;

import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.BaseActivity;

public abstract class BaseMvpActivity<T extends BaseMvpPresenter> extends BaseActivity {
    public T mPresenter;

    public BaseMvpActivity(SdkActivity sdkActivity) {
        this(sdkActivity, null);
    }

    public BaseMvpActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        // getPresenter runs from the superclass constructor, before subclass field initializers.
        mPresenter = getPresenter();
    }

    public abstract T getPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
