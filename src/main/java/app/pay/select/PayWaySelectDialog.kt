/*
 * Shows a full-screen dialog where the user picks one of up to three payment methods for a
 * prepared order, then creates that order and follows it to a final result. Each visible method
 * item holds its PayWay as a view tag, and the one selected item decides what is sent when the pay
 * button is tapped. The outcome of creating the order reaches clientPayResultObserver, which shows
 * an error, offers a retry or starts status polling. Polling outcomes reach payResultObserver,
 * which on success reports to the PayDialog and closes this dialog. Both observers are attached in
 * onCreate and removed in onStop.
 */
package app.pay.select

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.gamecloud.pay.entity.CreateOrderItemBean
import com.landaren.gamecloud.pay.http.entity.CheckPayWayEntity.PayWay
import com.landaren.gamecloud.pay.module.Type
import com.landaren.gamecloud.pay.view.PayWayItemView
import app.common.util.bindLifecycle
import app.zennorio.report.DefaultReportConfig as LogOutEvent
import app.zennorio.report.LogReporter
import app.log.Logger
import app.common.util.EventBus
import app.common.util.formatTwoDecimals
import app.common.util.getColorCompat
import app.common.util.onClick
import app.common.util.put
import app.dialog.ConfirmDialog2 as ConfirmDialog
import app.dialog.ImageNoticeDialog
import app.dialog.LoadingDialog
import app.ui.toast.ToastHelper
import app.pay.dialog.PayDialog
import app.cloud.pay.core.R
import app.pay.order.PayResultBean
import app.pay.order.PayViewModel
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * dialogOnTouch receives each touch before this dialog dispatches it. dayCardMode switches the
 * goods label and the goods type stored after a successful payment.
 */
class PayWaySelectDialog(
    private val viewModel: PayViewModel,
    private val ways: List<PayWay>,
    private val createOrderItemBean: CreateOrderItemBean,
    private val payHolder: PayDialog,  // 用于支付结果回调
    private val dialogOnTouch: (MotionEvent) -> Unit,
    private val dayCardMode: Boolean,
) : AppCompatDialog(viewModel.activity) {
    /**
     * Holds the order number from an UNKNOWN client result, and an empty string means nothing is
     * pending. onWindowFocusChanged polls it once and then clears it, and any polling result also
     * clears it.
     */
    private var pendingOrderNo: String = ""

    /**
     * Created on first use and shown by startPay. Its close button stays hidden until the 6-second
     * countdown completes, and either observer dismisses it.
     */
    private val loadingDialog by lazy {
        LoadingDialog(
            viewModel.activity,
            viewModel.activity.getString(R.string.paying),
            viewModel.activity.getString(R.string.paying_content), true, true
        )
    }

    /**
     * Notice shown while the order status is polled. Both closing it and confirming it stop
     * polling first, so leaving it ends the status check. Its initial button count of 3 matches
     * the countdown in showPayCheckDialog.
     */
    private val confirmDialog by lazy {
        val tips = viewModel.activity.getString(R.string.pay_time_out_desc)
        val ensurePayTips = String.format(viewModel.activity.getString(R.string.pay_ensure_close), 3L.toString())
        ImageNoticeDialog(
            viewModel.activity,
            R.drawable.ic_pop_pay_confirmation,
            viewModel.activity.getString(R.string.pay_ensure_order),
            tips,
            ensurePayTips,
            false
        ).apply {
            setInterceptClose {
                viewModel.stopPolling()
                dismiss()
                return@setInterceptClose true
            }

            setOnConfirm {
                viewModel.stopPolling()
                dismiss()
            }
        }
    }

    /**
     * Countdown started by startPay. Whichever observer fires first disposes it and sets it to
     * null, so the second observer finds nothing left to stop.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Every touch is forwarded to the owner before normal dispatch, including touches that the
     * dialog's own views consume.
     */
    // The layout holds every view looked up here.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        dialogOnTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Pressing back reloads the price tiers before closing, as the cancel action of the back-icon
     * confirmation does.
     */
    override fun onBackPressed() {
        viewModel.loadPriceTiers()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_way_select_layout)
        // Makes the window full-screen and edge-to-edge. The translucent black background replaces
        // the cleared dim layer, the system bars are transparent, and on API 28 and later content
        // may extend into the short-edge display cutout. The final flags hide the status and
        // navigation bars in immersive mode.
        window?.run {
            setBackgroundDrawableResource(R.color.black_66000000)
            setWindowAnimations(R.style.NoAnimationDialog)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT
            } else {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                attributes = lp
            }
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }

        // Tapping outside does not close the dialog, so the user must go through the back icon,
        // the back key or a payment outcome.
        setCanceledOnTouchOutside(false)

        // Builds the unit text from the goods count. For example, a goodsCount of 30 in
        // dayCardMode shows "30日畅玩卡".
        findViewById<TextView>(R.id.tvGoodsAmount).text = if (dayCardMode) {
            "${createOrderItemBean.goodsCount}日畅玩卡"
        } else {
            "${createOrderItemBean.goodsCount}米云币"
        }

        findViewById<TextView>(R.id.tv_amount).text = formatTwoDecimals(createOrderItemBean.amount)

        // Asks before leaving. Choosing to continue only closes the prompt, while cancelling
        // reloads the price tiers and closes both the prompt and this dialog.
        findViewById<ImageView>(R.id.iv_back).onClick {
            ConfirmDialog(viewModel.activity).apply {
                setCancelable(false)
                setTitleText(activity.getString(R.string.pay_cancel_title))
                setMessage(activity.getString(R.string.pay_cancel_message))
                setConfirmText(activity.getString(R.string.pay_continue))
                setCancelText(activity.getString(R.string.pay_cancel))
                setOnConfirmClick {
                    dismiss()
                }
                setCancelAction {
                    viewModel.loadPriceTiers()
                    dismiss()
                    this@PayWaySelectDialog.dismiss()
                }

                show()
            }
        }

        // Each item click clears all three items and then selects its own, so at most one item is
        // selected.
        findViewById<PayWayItemView>(R.id.pv_alipay).onClick {
            clearSelection()
            findViewById<PayWayItemView>(R.id.pv_alipay).isSelected = true
        }

        findViewById<PayWayItemView>(R.id.pv_wechat).onClick {
            clearSelection()
            findViewById<PayWayItemView>(R.id.pv_wechat).isSelected = true
        }

        findViewById<PayWayItemView>(R.id.pv_huabei).onClick {
            clearSelection()
            findViewById<PayWayItemView>(R.id.pv_huabei).isSelected = true
        }

        // Saves the chosen code as last_pay_way before paying, so the next opening can preselect
        // it. If nothing is selected, getSelectedPayWay falls back to Alipay and that code is
        // stored.
        findViewById<TextView>(R.id.tv_pay).onClick {
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_PAY).put("last_pay_way", getSelectedPayWay().payWay)
            startPay()
        }

        // Only codes 1, 2 and 3 reveal an item, and other entries in ways are ignored. The tip is
        // shown when the event key is not blank, and its text is empty when there is no event.
        ways.forEach {
            val tipsVisibility = !it.event?.key.isNullOrBlank()
            val tips = it.event?.content ?: ""
            when (it.payWay) {
                PAY_WAY_ALIPAY -> findViewById<PayWayItemView>(R.id.pv_alipay).let { pv ->
                    pv.visibility = View.VISIBLE
                    pv.setTag(R.id.tag_pay_way_obj, it)
                    pv.showTip(tips, tipsVisibility)
                }

                PAY_WAY_WECHAT -> findViewById<PayWayItemView>(R.id.pv_wechat).let { pv ->
                    pv.visibility = View.VISIBLE
                    pv.setTag(R.id.tag_pay_way_obj, it)
                    pv.showTip(tips, tipsVisibility)
                }

                PAY_WAY_HUABEI -> findViewById<PayWayItemView>(R.id.pv_huabei).let { pv ->
                    pv.visibility = View.VISIBLE
                    pv.setTag(R.id.tag_pay_way_obj, it)
                    pv.showTip(tips, tipsVisibility)
                }
            }
        }

        // Chooses the preselection. It starts from the saved code (default 1), is replaced by the
        // first way whose event is checked, and is applied only if some way has that code. For
        // example, saved 2 with ways [1 checked, 2] selects 1. Saved 3 with unchecked ways [1, 2]
        // selects nothing.
        var payWay = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_PAY).getInt("last_pay_way", PAY_WAY_ALIPAY)
        ways.find { it.event?.checked == true }?.let {
            payWay = it.payWay
        }
        if (ways.find { it.payWay == payWay } != null) {
            selectPayWay(payWay)
        }


        // Both observers follow the activity lifecycle and are removed again in onStop. If a
        // LiveData already holds a value, the new observer receives it once it is active.
        viewModel.createOrderStatus.observe(viewModel.activity, clientPayResultObserver)
        viewModel.checkStatus.observe(viewModel.activity, payResultObserver)
        // A logout-type event closes the check notice, the loading dialog and this dialog. The
        // subscription is bound to the context's lifecycle.
        EventBus.observeType(LogOutEvent::class.java).subscribe {
            confirmDialog.dismiss()
            loadingDialog.dismissIfShowing()
            dismiss()
        }.bindLifecycle(context)
    }


    /**
     * After stop, results posted by either LiveData no longer reach this dialog, and any cancel
     * notice is cleared.
     */
    override fun onStop() {
        super.onStop()
        updateThirdPayCancelNotice(false)
        viewModel.checkStatus.removeObserver(payResultObserver)
        viewModel.createOrderStatus.removeObserver(clientPayResultObserver)
    }

    /**
     * Focus returning after a payment with an UNKNOWN client result starts the status check.
     * Clearing pendingOrderNo right after makes it run only once.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !TextUtils.isEmpty(pendingOrderNo)) {
            showPayCheckDialog()
            viewModel.startPolling(pendingOrderNo)
            pendingOrderNo = ""
        }
    }


    /**
     * Checks Alipay, then WeChat, then Huabei, and returns the tag of the first selected item. If
     * no item is selected or the tag is not a PayWay, it returns a bare PayWay with code 1 and no
     * event, so the event key sent later is "".
     */
    private fun getSelectedPayWay(): PayWay {
        val selectedPayView = when {
            findViewById<PayWayItemView>(R.id.pv_alipay).isSelected -> {
                // 支付宝是否选中
                findViewById<PayWayItemView>(R.id.pv_alipay)
            }

            findViewById<PayWayItemView>(R.id.pv_wechat).isSelected -> {
                // 微信是否选中
                findViewById<PayWayItemView>(R.id.pv_wechat)
            }

            findViewById<PayWayItemView>(R.id.pv_huabei).isSelected -> {
                // 花呗是否选中
                findViewById<PayWayItemView>(R.id.pv_huabei)
            }

            else -> {
                null
            }
        }

        return selectedPayView?.getTag(R.id.tag_pay_way_obj) as? PayWay ?: PayWay(
            payWay = PAY_WAY_ALIPAY
        )
    }

    /**
     * Runs in this order: clear the cancel notice, report the start, show the loading dialog with
     * its close button hidden, start the countdown, report that loading is shown, then create the
     * order. A FAILED result can call this again through its retry button.
     */
    private fun startPay() {
        updateThirdPayCancelNotice(false)
        LogReporter.getInstance().reportPay(
            mutableMapOf(
                "payPlat" to getSelectedPayWay().let {
                    it.toString()
                },
                "price" to createOrderItemBean.amount.toString(),
                "productName" to createOrderItemBean.productName,
                "productId" to createOrderItemBean.productId,
                "productDesc" to createOrderItemBean.productDesc,
                "priceTier" to createOrderItemBean.priceTier,
            ), PayStep.FLOAT_START_PAY
        )
        loadingDialog.show()
        loadingDialog.setCloseButtonVisible(false)
        // intervalRange(0, 6, 1, 1, SECONDS) emits 0 to 5, one value per second starting after one
        // second, and completes after the last value. The loading dialog's close button therefore
        // appears after about 6 seconds.
        val totalSecond = 6L
        countdownDisposable = Flowable.intervalRange(0, totalSecond, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { l ->
                Logger.debug("PAY_LOADING_DIALOG_CLOSE_SHOW_TIME:$l")
            }.doOnComplete {
                loadingDialog.setCloseButtonVisible(true)
            }.subscribe().bindLifecycle(viewModel.activity as LifecycleOwner)
        LogReporter.getInstance().reportPay(
            LinkedHashMap(),
            PayStep.FLOAT_SHOW_PAY_LOADING
        )
        // Sends the selected code, its event key and a flag for whether Huabei is selected. The
        // amount is converted to an Int of hundredths and truncated, so an amount of 6 is sent as
        // 600.
        getSelectedPayWay().let {
            viewModel.createOrder(
                it.payWay,
                it.event?.key ?: "",
                findViewById<PayWayItemView>(R.id.pv_huabei).isSelected,
                (createOrderItemBean.amount * 100).toInt(),
                createOrderItemBean.productName,
                createOrderItemBean.productId,
                createOrderItemBean.productDesc,
                createOrderItemBean.priceTier,
                ""
            )
        }
    }

    private fun clearSelection() {
        findViewById<PayWayItemView>(R.id.pv_alipay).isSelected = false
        findViewById<PayWayItemView>(R.id.pv_wechat).isSelected = false
        findViewById<PayWayItemView>(R.id.pv_huabei).isSelected = false
    }

    /**
     * Handles the result of creating the order and of the client-side payment. It hides the
     * loading dialog, stops the countdown, reports both steps and then branches on the result
     * type.
     */
    private val clientPayResultObserver = Observer<PayResultBean> { clientPayResultData ->
        Logger.debug("clientPayResultData:${clientPayResultData.type},${this@PayWaySelectDialog}")
        loadingDialog.dismiss()
        countdownDisposable?.run {
            if (!isDisposed) {
                dispose()
                countdownDisposable = null
            }
        }
        LogReporter.getInstance().reportPay(
            LinkedHashMap(),
            PayStep.FLOAT_HIDE_PAY_LOADING
        )
        LogReporter.getInstance().reportPay(
            LinkedHashMap(),
            PayStep.FLOAT_CLIENT_PAY_RESULT,
            "type is ${clientPayResultData.type},orderNo is ${clientPayResultData.orderNo}"
        )
        when (clientPayResultData.type) {
            // Shows the server's message when one is present, otherwise the generic failure text,
            // with a single OK button.
            Type.ANTI_INDULGENCE -> {
                ImageNoticeDialog(
                    viewModel.activity,
                    R.drawable.ic_pop_pay_mistakes,
                    viewModel.activity.getString(R.string.pay_failed),
                    clientPayResultData.message ?: viewModel.activity.getString(R.string.pay_failed_desc),
                    viewModel.activity.getString(R.string.ok),
                ).apply {
                    setOnConfirm {
                        dismiss()
                    }
                    show()
                }
            }

            Type.FAILED -> {
                ImageNoticeDialog(
                    viewModel.activity,
                    R.drawable.ic_pop_pay_mistakes,
                    viewModel.activity.getString(R.string.pay_failed),
                    viewModel.activity.getString(R.string.pay_failed_desc),
                    viewModel.activity.getString(R.string.retry)
                ).apply {

                    // Retry reruns the whole startPay flow with whatever item is selected at that
                    // moment.
                    setOnConfirm {
                        dismiss()
                        startPay()
                    }

                    show()
                }
            }

            Type.CANCEL -> {
                // The red notice under the list stays until the next startPay or onStop clears it.
                updateThirdPayCancelNotice(true)
            }

            Type.SUCCESS -> {
                // Client success is not treated as final. Polling checkStatus decides, and its
                // result arrives in payResultObserver.
                showPayCheckDialog()
                viewModel.startPolling(clientPayResultData.orderNo)

            }

            Type.NOT_INSTALL_WECHAT -> {
                ToastHelper.show(viewModel.activity, viewModel.activity.getString(R.string.no_wechat_notice))
            }

            Type.UNKNOWN -> {
                // Polling is deferred until the window regains focus, in onWindowFocusChanged.
                pendingOrderNo = clientPayResultData.orderNo
            }

            else -> {}
        }
    }

    /**
     * Handles polling results. It clears the loading dialog, the countdown, the check notice and
     * pendingOrderNo before branching, so a later focus change does not start polling again.
     */
    private val payResultObserver = Observer<PayResultBean> {

        loadingDialog.dismiss()
        countdownDisposable?.run {
            if (!isDisposed) {
                dispose()
                countdownDisposable = null
            }
        }
        confirmDialog.dismiss()
        LogReporter.getInstance().reportPay(
            LinkedHashMap(),
            PayStep.FLOAT_HIDE_CHECK_LOADING
        )
        LogReporter.getInstance().reportPay(
            LinkedHashMap(),
            PayStep.FLOAT_CHECK_PAY_RESULT,
            "type is ${it.type},orderNo is ${it.orderNo}"
        )
        pendingOrderNo = ""
        when (it.type) {

            Type.SUCCESS -> {
                // Stores 0 for a day card and 1 otherwise as last_pay_goods_type, then reports
                // code 0 to the pay holder.
                SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_PAY).put("last_pay_goods_type", if (dayCardMode) 0 else 1)
                payHolder.run {
                    PayResult().apply {
                        code = 0
                    }.let {
                        callback(it)
                    }

                    // The label makes this dismiss the selection dialog rather than payHolder,
                    // which is the innermost receiver inside run.
                    this@PayWaySelectDialog.dismiss()

                    ImageNoticeDialog(
                        viewModel.activity,
                        R.drawable.ic_pop_pay_success,
                        viewModel.activity.getString(R.string.pay_success),
                        viewModel.activity.getString(R.string.pay_success_desc),
                        viewModel.activity.getString(R.string.continue_game),
                        false
                    ).apply {
                        setOnConfirm {
                            dismiss()
                            // Closing the success notice posts true to loadingState.
                            viewModel.loadingState.postValue(true)
                        }
                        show()
                    }
                }
            }

            Type.TIME_OUT -> {
                ImageNoticeDialog(
                    viewModel.activity,
                    R.drawable.ic_pop_pay_overtime,
                    viewModel.activity.getString(R.string.pay_time_out),
                    viewModel.activity.getString(R.string.pay_time_out_desc),
                    viewModel.activity.getString(R.string.retry)
                ).apply {
                    // Retrying reopens the check notice and polls again instead of creating a new
                    // order.
                    setOnConfirm {
                        dismiss()
                        showPayCheckDialog()
                        viewModel.startPolling(it.orderNo)
                    }
                    show()
                }
            }

            else -> {}
        }
    }

    /**
     * Shows the check notice with its button disabled and its close icon hidden for 3 seconds. The
     * text starts at 3, and the next values 0, 1 and 2 show 2, 1 and 0 (3 − l − 1). On completion
     * the close icon returns, the button reads close and it is enabled again.
     */
    private fun showPayCheckDialog() {
        confirmDialog.show()
        LogReporter.getInstance().reportPay(
            LinkedHashMap(),
            PayStep.FLOAT_SHOW_CHECK_LOADING
        )
        confirmDialog.setButtonEnabled(false)
        confirmDialog.setCloseIconVisible(false)
        confirmDialog.setButtonText(String.format(viewModel.activity.getString(R.string.pay_ensure_close), 3L.toString()))

        val totalSecond = 3L
        Flowable.intervalRange(0, totalSecond, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { l ->
                confirmDialog.setButtonText(String.format(viewModel.activity.getString(R.string.pay_ensure_close), (totalSecond - l - 1).toString()))
            }.doOnComplete {
                confirmDialog.setCloseIconVisible(true)
                confirmDialog.setButtonText(viewModel.activity.getString(R.string.input_close))
                confirmDialog.setButtonEnabled(true)
            }.subscribe().bindLifecycle(viewModel.activity as LifecycleOwner)
    }

    /**
     * true writes the cancel notice in red. false only empties the text and leaves the colour as
     * it was.
     */
    private fun updateThirdPayCancelNotice(showed: Boolean) {
        findViewById<TextView>(R.id.tv_third_pay_cancel).apply {
            if (showed) {
                text = viewModel.activity.getString(R.string.third_pay_cancel_notice)
                setTextColor(getColorCompat(viewModel.activity, R.color.red_F96149))
            } else {
                text = ""
            }
        }
    }

    /**
     * Codes other than 1, 2 and 3 leave every item unselected.
     */
    private fun selectPayWay(payWay: Int) {
        clearSelection()
        // 选中支付方式
        when (payWay) {
            PAY_WAY_ALIPAY -> {
                findViewById<PayWayItemView>(R.id.pv_alipay).let { pv ->
                    pv.isSelected = true

                }
            }

            PAY_WAY_WECHAT -> {
                findViewById<PayWayItemView>(R.id.pv_wechat).let { pv ->
                    pv.isSelected = true

                }
            }

            PAY_WAY_HUABEI -> {
                findViewById<PayWayItemView>(R.id.pv_huabei).let { pv ->
                    pv.isSelected = true
                }
            }
        }
    }

    /**
     * Pay-way codes compared with PayWay.payWay and stored as last_pay_way.
     */
    companion object {
        const val PAY_WAY_ALIPAY = 1
        const val PAY_WAY_WECHAT = 2
        const val PAY_WAY_HUABEI = 3
        const val TEXT_SIZE_LARGE = 26f
        const val TEXT_SIZE_MEDIUM = 33f
    }
}
