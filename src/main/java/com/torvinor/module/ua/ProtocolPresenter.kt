/*
 * Presenter for the protocol screen that adds minor-agreement and third-party-privacy actions to
 * BasePresenter. Each action calls the inherited showAgreement with a fixed number unless the
 * companion runtimeDirector redirects it.
 */
package com.torvinor.module.ua

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class ProtocolPresenter(currentInterfaceId: String, uid: String?) :
    BasePresenter(currentInterfaceId, uid) {

    /**
     * 显示用户青少年协议
     */
    fun showMinorAgreement() {
        val runtimeDirector = Companion.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // The methods take no arguments, so EmptyArray.EMPTY is dispatched and showAgreement
            // is skipped.
            runtimeDirector.invocationDispatch(
                0, this,
                EmptyArray.EMPTY
            )
        } else {
            this.showAgreement(4)
        }
    }

    /**
     * 显示第三方信息分享协议
     */
    fun showThirdPrivacy() {
        val runtimeDirector = Companion.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1, this,
                EmptyArray.EMPTY
            )
        } else {
            this.showAgreement(5)
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
