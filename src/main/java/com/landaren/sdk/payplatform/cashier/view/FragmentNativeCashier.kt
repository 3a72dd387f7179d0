/*
 * Shows a native payment cashier: order amount, product name and up to three payment-channel rows.
 * The user picks a channel and taps pay, and loading, success, result and close signals are passed
 * on to the activity. onViewCreated sets a config flag, registers the view-model observers, wires
 * the buttons and then asks the fragment-scoped view model for the pay list. Each emission of
 * payPlatList fills the rows. A row tap posts its index to selectPayType, whose observer re-syncs
 * all three checkboxes. Outward signals are re-posted to the activity-scoped container view model,
 * which is shared with the host activity.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.cashier.viewmodel.VMNativeCashier
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLasionPayNativeCashierBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.report.ShowType
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import com.bumptech.glide.load.resource.gif.GifDrawable
import org.json.JSONObject
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class FragmentNativeCashier : Fragment() {

    /**
     * Assigned in onCreateView and read by every observer and listener, so it must exist before
     * initViewModel and initView run; onViewCreated guarantees that order.
     */
    private lateinit var nativeCashierLayout: FragmentLasionPayNativeCashierBinding
    private val nativeCashierVM by viewModels<VMNativeCashier>()
    /**
     * Activity-scoped, so values posted here reach the hosting activity and any other fragment
     * that uses the same container view model.
     */
    private val containerVM by activityViewModels<VMContainer>()
    private val cancelPayDialogTag = "CANCEL_PAY_FRAGMENT"
    /**
     * One lazily created dialog instance is reused for every close tap, which is why its isAdded
     * state can be checked before showing it.
     */
    private val cancelPayDialog by lazy { DialogCancelPay() }


    private fun initView() {
        LasionLog.d("initView")
        nativeCashierLayout.apply {
            payImmediately.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LasionLog.d("payImmediately onSingleClick")
                    // The view model starts the order and payment; the fragment only records that
                    // the pay stage was clicked.
                    nativeCashierVM.createOrderAndPay()
                    KibanaTrack.kibanaRecord(mutableMapOf<String, Any>("pay_platform_stage" to "start_pay_click"))
                }
            })

            closeCashierButton.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LasionLog.d("closeCashierButton onSingleClick")
                    // Showing an instance that is already added would make the fragment manager
                    // throw, so a second close tap while the dialog is up is ignored.
                    if (!cancelPayDialog.isAdded) cancelPayDialog.show(parentFragmentManager, cancelPayDialogTag)
                }
            })
        }
    }

    private fun initViewModel() {
        LasionLog.d("initViewModel")
        nativeCashierVM.loadingStatusLiveData.observe(viewLifecycleOwner) {
            LasionLog.d("loadingStatusLiveData $it")
            // postValue may be called from any thread; if several values are posted before
            // dispatch, only the last one reaches the container.
            containerVM.showLoading.postValue(it)
        }

        // Pay and close are switched together: false disables pay and makes close ignore taps, so
        // the user cannot cancel during a pending operation.
        nativeCashierVM.buttonEnable.observe(viewLifecycleOwner) {
            LasionLog.d("payImmediatelyButtonEnable $it")
            nativeCashierLayout.payImmediately.apply {
                isEnabled = it
            }
            nativeCashierLayout.closeCashierButton.apply {
                isClickable = it
            }
        }

        nativeCashierVM.payPlatList.observe(viewLifecycleOwner) { payTypeList ->
            LasionLog.d("nativeCashierConfig observe")
            nativeCashierLayout.root.visibility = View.VISIBLE
            nativeCashierLayout.cashierCommodityAmount.text = nativeCashierVM.orderAmount
            nativeCashierLayout.cashierCommodityName.apply {
                text = CashierConfig.currentOrderInfo?.productName
            }
            // A marquee only scrolls while the TextView is focused or selected; a repeat limit of
            // -1 makes it scroll indefinitely, so long product names stay readable.
            nativeCashierLayout.cashierCommodityName.requestFocus()
            nativeCashierLayout.cashierCommodityName.isSelected = true
            nativeCashierLayout.cashierCommodityName.ellipsize = TextUtils.TruncateAt.MARQUEE
            nativeCashierLayout.cashierCommodityName.marqueeRepeatLimit = -1
            // The listener is re-set on every list emission and captures that emission's list.
            // Unfolding hides the more row and installs a 300 ms layout transition, so the newly
            // visible rows animate in.
            nativeCashierLayout.cashierPayChannelMore.root.setOnClickListener {
                EventTrack.reportSelectFoldPay()
                nativeCashierLayout.cashierPayChannelMore.root.visibility = View.GONE
                nativeCashierLayout.cashierPayChannels.layoutTransition = LayoutTransition().apply {
                    setDuration(300L)
                }
                nativeCashierLayout.cashierPayChannelSecond.root.visibility = View.VISIBLE
                // Reveals the third row only when the list has at least three entries. With two
                // entries the third row stays hidden after unfolding.
                if (payTypeList.payPlats.size >= 3) {
                    nativeCashierLayout.cashierPayChannelThird.root.visibility = View.VISIBLE
                }
            }
            // Only indices 0 to 2 map to a row binding. For example, with five entries, indices 3
            // and 4 get null, the apply block below is skipped and they are never displayed.
            payTypeList.payPlats.withIndex().forEach { (index, data) ->
                val payChannelBinding = when (index) {
                    0 -> {
                        nativeCashierLayout.cashierPayChannelFirst.apply {
                            root.visibility = View.VISIBLE
                            // When folding, only the first row and the more row become visible.
                            // For example, with needFoldPayChannel true and three entries, row one
                            // shows now and rows two and three appear after the more row is
                            // tapped.
                            if (payTypeList.needFoldPayChannel) {
                                nativeCashierLayout.cashierPayChannelMore.root.visibility = View.VISIBLE
                            }
                        }
                    }
                    1 -> {
                        nativeCashierLayout.cashierPayChannelSecond.apply {
                            // Without folding, rows two and three are shown directly. With
                            // folding, their views are still bound below, so they are ready when
                            // unfolded.
                            if (!payTypeList.needFoldPayChannel) root.visibility =
                                View.VISIBLE
                        }
                    }
                    2 -> {
                        nativeCashierLayout.cashierPayChannelThird.apply {
                            if (!payTypeList.needFoldPayChannel) root.visibility =
                                View.VISIBLE
                        }
                    }
                    else -> null
                }

                payChannelBinding?.apply {
                    // Glide.with(requireActivity()) ties the icon request to the activity
                    // lifecycle. A custom target receives the raw Drawable so GIFs can be
                    // detected.
                    Glide.with(requireActivity()).load(data.patTypeIconUrl).into(object :
                        SimpleTarget<Drawable>() {
                        override fun onResourceReady(icon: Drawable, transition: Transition<in Drawable>?) {
                            if (icon is GifDrawable) {
                                // animated icons are configured and started before being shown
                                icon.setLoopCount(-1)
                                icon.start()
                            }
                            payChannelIcon.setImageDrawable(icon)
                        }
                    })
                    payChannelName.text = data.payTypeShowingName
                    // INVISIBLE rather than GONE keeps the tip's space, so rows with and without
                    // tips keep the same layout.
                    payChannelRecommendTip.visibility = if (data.isRecommend) View.VISIBLE else View.INVISIBLE
                    payChannelMarketingTip.visibility = if (data.isMarketMessageShowing) View.VISIBLE else View.INVISIBLE
                    payChannelMarketingTip.text = data.marketWord
                    // Initial check state comes from selectedIndex. For example, selectedIndex 1
                    // checks only the second row.
                    payChannelCheckbox.isChecked = index == payTypeList.selectedIndex

                    root.setOnClickListener {
                        // Tapping the already checked row returns early, so no duplicate selection
                        // events or reports are produced.
                        if (payChannelCheckbox.isChecked) return@setOnClickListener
                        LasionLog.v("payChannelBinding $index checked")
                        payChannelCheckbox.isChecked = true
                        // The tapped row checks itself at once. The posted index reaches the
                        // selectPayType observer later, which unchecks the other two rows.
                        nativeCashierVM.selectPayType.postValue(index)
                        nativeCashierVM.currentSelectPay = data
                        EventTrack.apply {
                            // The WeChat use type is reset to an empty value before the newly
                            // selected channel is recorded and reported.
                            setWechatUseType("")
                            setCurrentSelectPayType(
                                payTypeList.payPlats[index].payPlat,
                                payTypeList.payPlats[index].payTypeChannelName
                            )
                            reportSwitchPay(payTypeList.payPlats[index].payTypeChannelName)
                        }
                    }
                }
            }
            // Loading is hidden only after all rows are populated and their listeners attached.
            containerVM.showLoading.postValue(false)
            EventTrack.reportCashierShow(
                ShowType.FIRST
            )
            KibanaTrack.kibanaRecord(
                mutableMapOf<String, Any>(
                    "pay_platform_stage" to "show_native_cashier_success",
                    "stage_param" to JSONObject().apply {
                        put("native_cashier_fold", payTypeList.needFoldPayChannel)
                        put("select_pay_index", payTypeList.selectedIndex)
                    }
                )
            )
        }

        // Each checkbox is set from the index, so exactly one row stays checked. For example, 1
        // gives false, true, false; any index of 3 or more unchecks all three.
        nativeCashierVM.selectPayType.observe(viewLifecycleOwner) {
            LasionLog.d("selectPayType observe $it")
            nativeCashierLayout.cashierPayChannelFirst.payChannelCheckbox.isChecked = it == 0
            nativeCashierLayout.cashierPayChannelSecond.payChannelCheckbox.isChecked = it == 1
            nativeCashierLayout.cashierPayChannelThird.payChannelCheckbox.isChecked = it == 2
            KibanaTrack.kibanaRecord(
                mutableMapOf<String, Any>(
                    "pay_platform_stage" to "native_cashier_change_select",
                    "stage_param" to JSONObject().apply {
                        put("select_pay_index", it)
                    }
                )
            )
        }

        nativeCashierVM.toastShowLiveData.observe(viewLifecycleOwner) {
            LasionLog.d("toastShowLiveData observe $it")
            nativeCashierLayout.cashierToastView.text = it
            nativeCashierLayout.cashierToastView.visibility = View.VISIBLE
            // The view model's toast timer starts only after the text is visible; the
            // toastHideLiveData observer below handles hiding.
            nativeCashierVM.toastTimerStart()
        }

        nativeCashierVM.toastHideLiveData.observe(viewLifecycleOwner) {
            LasionLog.d("toastHideLiveData observe $it")
            // GONE removes the toast's space entirely until the next toastShowLiveData value.
            nativeCashierLayout.cashierToastView.visibility = View.GONE
        }

        nativeCashierVM.paySuccessFragment.observe(viewLifecycleOwner) {
            LasionLog.d("paySuccessFragment observe $it")
            // Success content is not shown here; it is re-posted so the container side decides how
            // to present it.
            containerVM.paySuccessFragment.postValue(it)
        }

        nativeCashierVM.loadingNetError.observe(viewLifecycleOwner) {
            LasionLog.d("loadingNetError observe $it")
            // only the first error entry is shown
            it.firstNotNullOf { tip ->
                DialogNetErrorTip(
                    (tip.key),
                    tip.value
                ).show(parentFragmentManager, null)
            }
        }

        nativeCashierVM.payResultFunc.observe(viewLifecycleOwner) {
            LasionLog.d("payResultFunc observe")
            // The pay result callback is forwarded unchanged to the container.
            containerVM.payResultFunc.postValue(it)
        }

        nativeCashierVM.cashierClose.observe(viewLifecycleOwner) {
            LasionLog.d("cashierClose observe $it")
            // Closing is delegated to the container's closeActivity value; this fragment never
            // finishes the activity itself.
            containerVM.closeActivity.postValue(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LasionLog.d("onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")
        // attachToParent is false because the fragment manager attaches the returned root to the
        // container itself.
        nativeCashierLayout = FragmentLasionPayNativeCashierBinding.inflate(inflater, container, false)
        return nativeCashierLayout.root
    }

    override fun onPause() {
        super.onPause()
        LasionLog.d("onPause")
        // Pause and resume are forwarded so the view model can react to the fragment leaving or
        // returning to the foreground.
        nativeCashierVM.fragmentOnPause()
    }

    override fun onResume() {
        super.onResume()
        LasionLog.d("onResume")
        nativeCashierVM.fragmentOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LasionLog.d("onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // The config flag is set before the pay list is requested, so it is in place before any
        // pay flow starts from this screen.
        CashierConfig.setFinalNativeCashier(true)
        // Observers are registered before requestPayList is called, so the pay-list response is
        // rendered as soon as it is delivered.
        initViewModel()
        initView()
        nativeCashierVM.requestPayList()
        // The custom typeface is applied to the whole view tree only when createTypeface returns
        // non-null; otherwise the layout keeps its default fonts.
        nativeCashierLayout.root.context.let { ctx ->
            FontUtils.createTypeface(ctx)?.let { typeface ->
                FontUtils.applyFont(nativeCashierLayout.root, typeface)
            }
        }
        // Records that the native cashier view was created; the success stage is logged separately
        // once the pay list has been drawn.
        KibanaTrack.kibanaRecord(mutableMapOf<String, Any>("pay_platform_stage" to "show_native_cashier"))
    }
}
