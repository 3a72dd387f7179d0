/*
 * Shows a fullscreen, non-cancelable, undimmed loading dialog whose spinner rotates while the
 * fragment is resumed. onCreateView sizes the background and spinner from the shorter screen side
 * and hides the system bars. onViewCreated keeps the window unfocusable until shown, then restores
 * focus and reapplies the bar setup.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.annotation.TargetApi
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayLoadingBinding
import com.landaren.sdk.payplatform.utils.LasionLog
import com.landaRen.support.utils.ScreenUtils

class DialogLoading : DialogFragment() {
    private lateinit var loadingFragment: FragmentLaisonPayLoadingBinding

    @TargetApi(Build.VERSION_CODES.P)
    private fun setBarFullTransparent() {
        LasionLog.v("setStatusBarFullTransparent")
        // Immersive sticky, fullscreen layout with hidden navigation and status bars
        dialog?.window?.decorView?.systemUiVisibility = 5894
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
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        loadingFragment = FragmentLaisonPayLoadingBinding.inflate(inflater, container, false)
        // Sizes scale with the shorter screen side using Int division: at 375 px they equal the
        // literals. At 1080 px the background is 64*1080/375 = 184 (184.32 truncated), the spinner
        // 92 and the corner 46.
        val screenMin = ScreenUtils.getMinScreenPx(context)
        loadingFragment.imageLoadingBg.setBackgroundDrawable(
            RoundCorner(
                Color.parseColor("#99000000"),
                16 * screenMin / 375
            )
        )
        loadingFragment.imageLoadingBg.layoutParams = FrameLayout.LayoutParams(
            64 * screenMin / 375, 64 * screenMin / 375,
            Gravity.CENTER
        )
        loadingFragment.imageLoadingCircle.layoutParams = FrameLayout.LayoutParams(
            32 * screenMin / 375, 32 * screenMin / 375, Gravity.CENTER
        )
        // Rotation animation
        val rotateAnimation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 1000
        rotateAnimation.interpolator = LinearInterpolator()
        // Following the fragment lifecycle means the endless animation runs only while resumed and
        // is cleared on pause.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                loadingFragment.imageLoadingCircle.startAnimation(rotateAnimation)
            }
            if (event == Lifecycle.Event.ON_PAUSE) {
                loadingFragment.imageLoadingCircle.clearAnimation()
            }
        })

        dialog?.apply {
            setBarFullTransparent()
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Zero dim leaves the screen behind unchanged, and setWindowAnimations(0) below shows
            // and hides the window with no transition.
            window?.attributes = window?.attributes?.apply { dimAmount = 0f }
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        dialog?.window?.setWindowAnimations(0)
        return loadingFragment.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unfocusable while appearing so the hidden bars are not brought back; once shown, focus
        // is allowed and the bars are hidden again.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog?.setOnShowListener {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setBarFullTransparent()
        }
    }
}
