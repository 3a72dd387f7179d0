/*
 * Runs a payment screen inside an SdkActivity. On construction it reads the game order from the
 * intent, builds a PayLayout and shows a DefaultWayFragment for choosing a payment method. Picking
 * a method in either fragment asks the presenter to create an order. The presenter then reports
 * back through paySuccess, payFailed, payCancel, noResult and createOrderFinish, which update the
 * layout and forward the outcome to PayManager. isFinished records that a result went out, so
 * onDestroy sends a cancellation only when none did, and needCheckOrder makes the next onResume
 * poll the order status.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.FragmentManager
import android.content.Intent

import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.entity.GamePayEntity
import com.landaRen.sdk.platform.module.pay.view.PayLayout
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.view.WebViewManager

class PayActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<PayPresenter>(sdkActivity) {

    lateinit var gamePayEntity: GamePayEntity
    lateinit var noWayFragment: NoWayFragment
    lateinit var defaultWayFragment: DefaultWayFragment
    lateinit var payWayEntity: CheckPayWayEntity
    lateinit var mLayout: PayLayout
    /**
     * Tracks which fragment is shown, so payCancel swaps to the no-way fragment at most once.
     */
    var currentTag = TAG_PAY_WAY
    private var isFinished = false
    /**
     * Set from outside this class. The next onResume reads it, runs checkOrder once and clears it.
     */
    var needCheckOrder = false
    var isWeChatCallback = false

    init {
        MDKTools.kibanaReport(hashMapOf<String, Any>("pay_report" to "open pay page"))
        MDKTools.analysisReport("payment_show")
        // The "pay" extra is required: if it is missing, the !! throws and the screen is never
        // built.
        gamePayEntity = intent.getParcelableExtra<GamePayEntity>("pay")!!
        // When no pay-way entity is passed, a default CheckPayWayEntity is used, which the default
        // fragment and createOrder then read.
        payWayEntity = intent.getParcelableExtra("pay_way_entity") ?: CheckPayWayEntity()
        val payTypes = intent.getIntArrayExtra("pay_types")
        val priceTier = intent.getStringExtra("price_tier")
        MDKTracker.tracePay(0, 5)
        // Whenever the layout invokes this lambda, it is reported as a WeChat payment failure
        // through payFailed.
        mLayout = PayLayout(sdkActivity, gamePayEntity.amountStr, gamePayEntity.productName) {
            payFailed(WECHAT_PAY, "微信支付结果未知")
        }
        sdkActivity.setContentView(mLayout)
        // The close button does nothing
        mLayout.setCloseOnClickListener { }
        mLayout.setBackOnClickListener {
            showCancelNotice()
        }
        val fragmentManager: FragmentManager = sdkActivity.fragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Fragments already registered under their tags are reused and otherwise created. Both
        // receive the same pay types from the intent.
        noWayFragment = (fragmentManager.findFragmentByTag(TAG_NO_PAY_WAY) as? NoWayFragment) ?: NoWayFragment()
        noWayFragment.payWays = payTypes
        defaultWayFragment = (fragmentManager.findFragmentByTag(TAG_PAY_WAY) as? DefaultWayFragment) ?: DefaultWayFragment()
        defaultWayFragment.payWays = payTypes
        defaultWayFragment.payWayEntity = payWayEntity
        // This callback differs from the no-way one only in passing the Alipay marketing key and
        // false for the second flag. Both pass true for the first flag only when the chosen type
        // is HUA_BEI_PAY.
        defaultWayFragment.callback = {
            MDKTracker.tracePay(it, 6)
            mPresenter.createOrder(
                gamePayEntity.orderId,
                it,
                "CNY",
                gamePayEntity.amount,
                gamePayEntity.productId,
                gamePayEntity.productName,
                payWayEntity.getAliPayMarketingKey(),
                gamePayEntity.notifyUrl,
                gamePayEntity.expend,
                it == HUA_BEI_PAY,
                false,
                priceTier
            )
        }
        // Only the default fragment is shown at first. noWayFragment is swapped in later by
        // payCancel.
        transaction.replace(FRAGMENT_ID, defaultWayFragment, TAG_PAY_WAY)
        transaction.commitAllowingStateLoss()

        noWayFragment.callback = {
            MDKTracker.tracePay(it, 6)
            mPresenter.createOrder(
                gamePayEntity.orderId,
                it,
                "CNY",
                gamePayEntity.amount,
                gamePayEntity.productId,
                gamePayEntity.productName,
                "",
                gamePayEntity.notifyUrl,
                gamePayEntity.expend,
                it == HUA_BEI_PAY,
                true,
                priceTier
            )
        }
    }

    override fun getPresenter(): PayPresenter {
        return PayPresenter(this)
    }

    /**
     * Puts the layout into its checking state before the presenter starts polling the order.
     */
    private fun checkOrder() {
        mLayout.checkResult()
        mPresenter.startCheck()
    }

    private fun showCancelNotice() {
        val twoBtnDialog = TwoBottomBtnDialog(getSdkActivity(), object : TwoBottomBtnDialog.OnClick {
            override fun onClick(button: Int) {
                // Only button 2 ends the flow. isFinished is set before finish() so that onDestroy
                // does not send a second cancellation callback.
                if (button == 2) {
                    isFinished = true
                    getSdkActivity().finish()
                    PayManager.instance.callback(0, null, "用户取消支付", null, null)
                }
            }

        }, MDKTools.getString("if_cancel_pay"), MDKTools.getString("cancel_pay"), MDKTools.getString("continue_pay"))
        twoBtnDialog.show()
    }

    override fun interceptBackPressed(): Boolean {
        // Back presses are always swallowed, so leaving goes through the layout's back button and
        // the confirmation dialog.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the screen closes without any result having been reported, PayManager still receives
        // one cancellation callback.
        if (!isFinished) {
            PayManager.instance.callback(0, null, null, "支付取消", null)
            isFinished = true
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("onResume")
        // Hands the presenter's webview to WebViewManager on every resume, for example after
        // returning from an external payment app.
        WebViewManager.getInstance().onDestroy(mPresenter.webview)
        if (needCheckOrder) {
            checkOrder()
            needCheckOrder = false
        }
    }

    fun payCancel(type: Int) {
        // The first cancel replaces the method picker with noWayFragment. Later cancels only
        // report the cancellation again.
        if (currentTag == TAG_PAY_WAY) {
            val transaction = getSdkActivity().fragmentManager.beginTransaction()
            transaction.replace(FRAGMENT_ID, noWayFragment, TAG_NO_PAY_WAY)
            transaction.commitAllowingStateLoss()
            mLayout.showNoPayWay()
            currentTag = TAG_NO_PAY_WAY
        }
        PayManager.instance.callback(type, null, "取消", null, null)
    }

    /**
     * The description defaults to the generic cancel message. The layout lambda passes its own
     * message for WeChat.
     */
    fun payFailed(type: Int, failedDesc: String = "支付取消") {
        mLayout.showFailedStatus()
        PayManager.instance.callback(type, null, null, failedDesc, null)
        isFinished = true
    }

    fun noResult() {
        mLayout.showNoResult()
        // Uses type 0 and puts the message in the last argument, unlike the failure and cancel
        // callbacks.
        PayManager.instance.callback(0, null, null, null, "未知错误")
        isFinished = true
    }

    fun createOrderFinish() {
        // Lets the default fragment accept another method choice once order creation has ended.
        defaultWayFragment.resetPayState()
    }

    fun setNoPayWayLocked(locked: Boolean) {
        noWayFragment.setLocked(locked)
    }

    fun paySuccess(type: Int, orderNo: String?) {
        mLayout.showSuccessStatus()
        PayManager.instance.callback(type, orderNo, null, null, null)
        isFinished = true
    }

    companion object {
        const val FRAGMENT_ID = 1
        const val TAG_PAY_WAY = "tag_pay_way"
        const val TAG_NO_PAY_WAY = "tag_no_pay_way"
        const val ALI_PAY = 1
        const val WECHAT_PAY = 2
        const val HUA_BEI_PAY = 3
    }
}
