/*
 * Declares the call that opens the pay dialog and a wallet-info query, and builds convenience
 * forms on top of the one full pay method. Each convenience form forwards its arguments by name to
 * that method, filling in the tab id and tracking source. Callbacks a caller omits fall back to
 * the shared no-op objects at the bottom. Those objects do nothing unless their own redirector has
 * slot 0 redirected, in which case the call is dispatched instead.
 */
package com.landaren.zennorio.interfaces.pay

import android.content.Context
import android.view.MotionEvent
import androidx.annotation.Keep
import app.runtime.EmptyArray
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import android.view.View
import com.landaRen.cloudgames.yt.R
import io.reactivex.Observable

@Keep
interface PayService {

    /**
     * source has no default and comes after defaulted parameters, so callers that skip any
     * callback must pass source by name.
     */
    fun pay(context: Context,
            onPayResult: (PayResult) -> Unit = PayResultNoOpCallback,
            touchEvent: (MotionEvent) -> Unit = TouchEventNoOpCallback,
            onPayDialogDismiss: () -> Unit = NoOpAction,
            showTabId: Int = TAB_PLAY_CARD,
            source: TrackPlayerRecharge.Source
    )

    /**
     * 用户钱包信息
     * @see WalletInfo
     */
    fun getWalletInfo(): Observable<BaseEntity<WalletInfo>>

    /**
     * Tab ids for showTabId. TAB_PLAY_LAST asks for whichever tab was chosen last time, not a
     * fixed tab.
     */
    // The other forms the callers use: each opens the pay dialog on the tab they name.
    fun pay(context: Context, onSuccess: (PayResult) -> Unit, type: Int, source: TrackPlayerRecharge.Source) =
        pay(context, onPayResult = onSuccess, showTabId = type, source = source)

    /**
     * The named arguments onPayResult and showTabId exist only on the full pay signature, so this
     * call resolves there rather than to the four-argument overload above.
     */
    fun showCoinChargeDialog(context: Context, callback: (PayResult) -> Unit, type: Int, source: TrackPlayerRecharge.Source) =
        pay(context, onPayResult = callback, showTabId = type, source = source)

    /**
     * No callback is passed, so results go to PayResultNoOpCallback and are dropped unless that
     * object is redirected.
     */
    fun startPay(context: Context, payType: Int, source: TrackPlayerRecharge.Source) =
        pay(context, showTabId = payType, source = source)

    // The home screen's play-card views: its buy button or the card label.
    fun showPlayCardDialog(context: Context, view: View) = pay(
        context, showTabId = TAB_PLAY_CARD,
        source = if (view.id == R.id.btnBuyCard) TrackPlayerRecharge.Source.HomepagePlayCardButton
        else TrackPlayerRecharge.Source.HomepagePlayCardLabel
    )

    /**
     * These are the values for showTabId. showPlayCardDialog always passes TAB_PLAY_CARD, which is
     * also pay's default.
     */
    companion object {

        /**
         * 游戏卡
         */
        const val TAB_PLAY_CARD = 0

        /**
         * 米币
         */
        const val TAB_PLAY_COIN = 1

        /**
         * 上次选中
         */
        const val TAB_PLAY_LAST = 2

    }

    /**
     * Being an object, it is one shared instance that serves as the default onPayResult for every
     * pay call.
     */
    object PayResultNoOpCallback: Function1<PayResult, Unit> {
        @JvmField
        var redirector: RuntimeDirector? = null

        override fun invoke(payResult: PayResult) {
            val runtimeDirector = redirector
            // Slot 0 is the only one checked, and when it is not redirected the result is ignored.
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, payResult)
                return
            }
        }
    }

    /**
     * This is the shared default for touchEvent, and it ignores each event unless slot 0 is
     * redirected.
     */
    object TouchEventNoOpCallback: Function1<MotionEvent, Unit> {
        @JvmField
        var redirector: RuntimeDirector? = null

        override fun invoke(touchEvent: MotionEvent) {
            val runtimeDirector = redirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, touchEvent)
                return
            }
        }
    }

    /**
     * This is the shared default for onPayDialogDismiss, and it does nothing unless slot 0 is
     * redirected.
     */
    object NoOpAction: Function0<Unit> {
        @JvmField
        var redirector: RuntimeDirector? = null

        override fun invoke() {
            val runtimeDirector = redirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
    }
}
