/*
 * Pairs a BindEmailDoublePwdActivity with a new BindEmailDoublePwdModel through BaseMvpPresenter
 * and adds no behaviour of its own.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter

class BindEmailDoublePwdPresenter(activity: BindEmailDoublePwdActivity) :
    BaseMvpPresenter<BindEmailDoublePwdActivity, BindEmailDoublePwdModel>(
        activity,
        BindEmailDoublePwdModel()
    ) {
}
