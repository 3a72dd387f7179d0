/*
 * Base presenter for user agreement screens. It records the user's accept or refuse choice through
 * the UserAgreementHandler singleton and opens agreement or privacy pages in WebActivity.
 * isFinished tracks whether a choice has been made. When the presenter is destroyed, onDestroy
 * goes through refuseAndDestroy, which sends a refusal if no choice was recorded. The runtime
 * director can take over each method, using indices 0 to 6.
 */
package com.torvinor.module.ua

import android.content.Intent
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.data.MarketingAgreementEntity
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

abstract class BasePresenter(currentInterfaceId: String, protected val uid: String?) :
    BaseInterfacePresenterWithOutSub(currentInterfaceId) {
    companion object {
        private var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Set by accept and by refuse, and never reset; once true, destroying the presenter sends no
     * extra refusal.
     */
    private var isFinished = false
    fun accept(
        countryAlpha2: String?,
        birthday: String?,
        isUnder18: Boolean = false,
        agreeMarketing: Boolean = false,
        marketingAgreementEntity: MarketingAgreementEntity? = null
    ) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        countryAlpha2,
                        birthday,
                        isUnder18,
                        agreeMarketing,
                        marketingAgreementEntity
                    )
                )

                return
            }
        }

        // The handler takes its arguments in a different order from accept: isUnder18 comes first,
        // and the marketing entity comes before agreeMarketing.
        UserAgreementHandler.getInstance().onAccept(
            isUnder18,
            countryAlpha2,
            birthday,
            marketingAgreementEntity, agreeMarketing
        )
        // The flag is set only after onAccept returns, so if that call throws, a later destroy
        // would still send a refusal.
        isFinished = true
    }

    fun refuse(marketingCheckState: Boolean? = null) {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(
                    1,
                    this,
                    arrayOf(
                        marketingCheckState
                    )
                )

                return
            }
        }

        UserAgreementHandler.getInstance().onRefuse(uid)
        isFinished = true
    }

    override fun onDestroy() {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(
                    2,
                    this,
                    EmptyArray.EMPTY
                )

                return
            }
        }

        // Destruction passes no marketing check state.
        refuseAndDestroy(null)
    }

    fun refuseAndDestroy(marketingCheckState: Boolean? = null) {
        runtimeDirector?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(
                    3,
                    this,
                    arrayOf(
                        marketingCheckState
                    )
                )

                return
            }
        }

        // The superclass is destroyed before the refusal check. Example: on client type 3, if the
        // screen closes without a choice, isFinished is false, so refuse(null) calls
        // onRefuse(uid). On client type 8, nothing is sent.
        super.onDestroy()

        // 未完成选择时视为拒绝（客户端类型 8 除外）
        if (!isFinished && SDKInfo.clientType != 8) {
            // refuse sets isFinished, so a repeated refuseAndDestroy does not send a second
            // refusal.
            refuse(marketingCheckState)
        }
    }

    fun showUserAgreement() {
        runtimeDirector?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(
                    4,
                    this,
                    EmptyArray.EMPTY
                )

                return
            }
        }

        // Type 1 is the user agreement, read by WebActivity from the agreement_type extra.
        showAgreement(1)
    }

    fun showUserPrivacy() {
        runtimeDirector?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(
                    5,
                    this,
                    EmptyArray.EMPTY
                )

                return
            }
        }

        // Type 2 is the privacy page.
        showAgreement(2)
    }

    protected fun showAgreement(agreementType: Int) {
        runtimeDirector?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(
                    6,
                    this,
                    arrayOf(
                        agreementType
                    )
                )

                return
            }
        }

        // With no current activity, nothing is shown and only an error is logged.
        ComboApplication.getCurrentActivity()?.let {
            val intent = Intent(it, WebActivity::class.java)
            intent.putExtra("agreement_type", agreementType)
            it.startActivity(intent)
        } ?: run {
            ComboLog.e("can not find current activity when show agreement with type $agreementType")
        }
    }
}
