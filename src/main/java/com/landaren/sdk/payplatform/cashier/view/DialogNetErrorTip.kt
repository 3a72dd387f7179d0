/*
 * Shows a full-screen, non-cancelable dialog with a network error tip. Its confirm button asks the
 * host activity to close by posting true to closeActivity on the activity-scoped VMContainer. The
 * error code and tip text travel in the fragment arguments. onCreateView inflates the binding and
 * sets up the window, and onViewCreated reports the show event and wires the button. The immersive
 * bar flags are reapplied on resume, on show and after the click.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayNetErrorBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog

internal class DialogNetErrorTip() : DialogFragment() {

    /**
     * The code and tips go into the arguments, so a dialog that the fragment manager recreates
     * through the no-arg constructor keeps them.
     */
    constructor(errorCode : String, tips: String) : this() {
        arguments = Bundle().apply {
            putString("errorCode", errorCode)
            putString("tips", tips)
        }
    }

    /**
     * Arguments are read on each access; requireArguments throws if the dialog was built with the
     * no-arg constructor and never given arguments, and a missing key yields an empty string.
     */
    private val errorCode: String get() = requireArguments().getString("errorCode", "")
    private val tips: String get() = requireArguments().getString("tips", "")

    private lateinit var netErrorTip: FragmentLaisonPayNetErrorBinding
    private val containerVM: VMContainer by activityViewModels()

    private fun setBarFullTransparent(){
        LasionLog.v("setStatusBarFullTransparent")
        // Hides the status and navigation bars and lays the content out beneath them; sticky
        // immersive mode hides bars again after the user swipes them in.
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // layoutInDisplayCutoutMode exists only from API 28, so older devices keep the default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are assigned back to the window so the changed cutout mode is
            // applied.
            dialog?.window?.attributes = dialog?.window?.attributes?.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LasionLog.d("onCreateView")
        netErrorTip = FragmentLaisonPayNetErrorBinding.inflate(inflater, container, false)
        dialog?.run {
            setBarFullTransparent()
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Dim the area behind the dialog
            window?.attributes = window?.attributes?.apply {
                dimAmount = 0.2f
            }
            // With back and outside touches disabled, the confirm button is the only exit the
            // dialog offers.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // An empty tip leaves the layout's default text in place.
        if(tips.isNotEmpty())
            netErrorTip.netErrorTip.text = tips
        return netErrorTip.root
    }

    override fun onResume() {
        super.onResume()
        setBarFullTransparent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.d("onViewCreated")
        EventTrack.reportErrorTipShow(errorCode)
        netErrorTip.getItButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("getItButton onSingleClick")
                // The dialog does not dismiss itself; closing depends on whoever observes
                // closeActivity.
                containerVM.closeActivity.postValue(true)
                setBarFullTransparent()
                EventTrack.reportErrorKnow(errorCode)
        }})

        FontUtils.createTypeface(netErrorTip.root.context)?.let {
            FontUtils.applyFont(netErrorTip.root, it)
        }

        // The window takes no input focus until the show listener clears this flag and reapplies
        // the bar flags.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog?.setOnShowListener {
            // Once the dialog is shown, let it take focus again
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setBarFullTransparent()
        }
    }
}
