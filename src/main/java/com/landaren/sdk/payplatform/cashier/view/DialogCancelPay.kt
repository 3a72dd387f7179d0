/*
 * Shows a non-cancelable, fullscreen dialog asking whether to leave payment. Cancel posts a
 * failure-result callback and a close request to the view model shared with the host activity,
 * which acts on them. Continue only dismisses the dialog. The dialog's appearance and both choices
 * are reported to EventTrack.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.annotation.TargetApi
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayCancelDialogBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.report.LeaveCashierClickAction
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog

class DialogCancelPay : DialogFragment() {
    /**
     * Scoped to the host activity, so values posted here reach the activity's observers, not this
     * fragment's.
     */
    private val containerVM: VMContainer by activityViewModels()
    private lateinit var cancelPayFragment: FragmentLaisonPayCancelDialogBinding

    @TargetApi(Build.VERSION_CODES.P)
    private fun setBarFullTransparent() {
        LasionLog.v("setStatusBarFullTransparent")
        // Immersive sticky, fullscreen layout with hidden navigation and status bars
        dialog?.window?.decorView?.systemUiVisibility = 5894
        // The cutout mode field exists only from API P, so older versions keep just the visibility
        // flags; SHORT_EDGES lets content extend into a notch on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog?.window?.apply {
                attributes = attributes.apply {
                    this.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")
        cancelPayFragment = FragmentLaisonPayCancelDialogBinding.inflate(inflater, container, false)
        // The dialog already exists when onCreateView runs. Back presses and outside touches are
        // both ignored, so the user must pick a button. The cleared background leaves only the
        // inflated layout over a light dim.
        dialog?.apply {
            setBarFullTransparent()
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.attributes = window?.attributes?.apply { dimAmount = 0.2f }
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        return cancelPayFragment.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.d("onViewCreated")
        cancelPayFragment.cancelButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("cancelButton clicked")
                // Trigger pay failure
                containerVM.payResultFunc.postValue {
                    CashierConfig.callBackResultFailed(7400, "click cancel pay button")
                }
                containerVM.closeActivity.postValue(true)
                EventTrack.reportLeaveConfirmClick(LeaveCashierClickAction.CANCEL_PAY)
            }
        })
        cancelPayFragment.continueButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("continueButton clicked")
                dismiss()
                EventTrack.reportLeaveConfirmClick(LeaveCashierClickAction.CONTINUE_PAY)
            }
        })
        EventTrack.reportLeaveCashierConfirmShow()
        val typeface: Typeface? = FontUtils.createTypeface(cancelPayFragment.root.context)
        if (typeface != null) {
            FontUtils.applyFont(cancelPayFragment.root, typeface)
        }
        // The window stays unfocusable while it appears, since taking focus then can bring the
        // system bars back; once shown, focus is allowed again and the bar setup is reapplied.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog?.setOnShowListener {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setBarFullTransparent()
        }
    }
}
