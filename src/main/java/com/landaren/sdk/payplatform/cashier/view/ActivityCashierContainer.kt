/*
 * Runs a payment cashier in one full-screen activity that shows an H5 or native cashier fragment
 * and later swaps in a success fragment, all driven by VMContainer LiveData. onCreate adds the
 * loading dialog, fixes the orientation, parses the launch intent into the view model, then wires
 * the observers before placing the first fragment. The stored pay result callback is held until
 * the activity is destroyed, and failure code 7300 is reported instead when none was stored. Back
 * presses and later intents are ignored.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.lasion.databinding.ActivityLasionPayContainerBinding
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.LasionLog

class ActivityCashierContainer : AppCompatActivity() {
  private val containerVM: VMContainer by viewModels()
  private val containerLayout by lazy { ActivityLasionPayContainerBinding.inflate(layoutInflater) }

  /**
   * Each fragment is created once per activity, so the show, hide and replace calls below act on
   * the same instance.
   */
  private val h5Cashier by lazy { FragmentH5Cashier() }
  private val nativeCashier by lazy { FragmentNativeCashier() }
  private val resultSuccessFragment by lazy { FragmentPaySuccess() }

  private val loadingDialogTag = "LOADING_FRAGMENT"
  private val loadingDialog by lazy { DialogLoading() }


  private fun configViewModel() {
    LasionLog.v("configViewModel")
    // initFragments already added h5Cashier hidden, so true only clears the background and reveals
    // it; false replaces the container with the native cashier.
    containerVM.userH5Cashier.observe(this) {
      LasionLog.i("userH5Cashier observe $it")
      if (it) {
        containerLayout.fragmentContainerView.setBackgroundColor(Color.TRANSPARENT)
        supportFragmentManager.beginTransaction()
          .show(h5Cashier)
          .commitAllowingStateLoss()
      } else {
        supportFragmentManager.beginTransaction()
          .replace(containerLayout.fragmentContainerView.id, nativeCashier)
          .commitAllowingStateLoss()
      }
    }


    // The isAdded checks keep the dialog from being shown twice or dismissed when it is not
    // attached; a value that is neither true nor false is ignored.
    containerVM.showLoading.observe(this) {
      LasionLog.d("showLoading observe $it")
      when (it) {
        true -> {
          if (!loadingDialog.isAdded) {
            loadingDialog.show(
              supportFragmentManager, loadingDialogTag
            )
          }
        }
        false -> {
          if (loadingDialog.isAdded) {
            loadingDialog.dismiss()
          }
        }
        else -> {
          // do nothing
        }
      }
    }

    // The emitted value is not used; any emission swaps in the success fragment, and only while it
    // is not yet added.
    containerVM.paySuccessFragment.observe(this) {
      LasionLog.d("paySuccessFragment observe $it")
      if (!resultSuccessFragment.isAdded) {
        supportFragmentManager.beginTransaction()
          .replace(containerLayout.fragmentContainerView.id, resultSuccessFragment)
          .commitAllowingStateLoss()
      }

    }

    containerVM.closeActivity.observe(this) {
      LasionLog.i("closeActivity observe $it")
      if (it) {
        finish()
        // Zero resources after finish suppress the exit animation.
        overridePendingTransition(0, 0)
      }
    }

    // Deliver the pay result (or a failure when none was received) once the activity is destroyed
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
      if (event == Lifecycle.Event.ON_DESTROY) {
        // The pay result is delivered at ON_DESTROY, after the screen is gone; with no stored
        // callback the caller still gets exactly one failure callback.
        if (containerVM.payResultFunc.value == null) {
          LasionLog.i("pay call back cancel duo to pay result null")
          CashierConfig.callBackResultFailed(
            7300,
            "have not receive pay result,maybe destroy due to singleTask"
          )
        } else {
          LasionLog.i("pay call back with result")
          containerVM.payResultFunc.value?.invoke()
        }
      }
    })
  }

  private fun initFragments() {
    LasionLog.v("initFragments")
    // The H5 cashier is attached but hidden and stays invisible until userH5Cashier emits true.
    if (containerVM.needShowH5()) {
      supportFragmentManager.beginTransaction()
        .replace(containerLayout.fragmentContainerView.id, h5Cashier)
        .hide(h5Cashier)
        .commitAllowingStateLoss()
    } else {
      supportFragmentManager.beginTransaction()
        .replace(containerLayout.fragmentContainerView.id, nativeCashier)
        .commitAllowingStateLoss()
    }
  }


  private fun setBarFullTransparent() {
    LasionLog.v("setStatusBarFullTransparent")
    // Lays content under the status and navigation bars and hides both in sticky immersive mode;
    // onWindowFocusChanged reapplies these flags whenever focus returns.
    window.decorView.systemUiVisibility =
      View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    // The cutout mode field exists only from API 28, so older devices keep only the flags above.
    if (Build.VERSION.SDK_INT >= 28) {
      val lp = window.attributes
      // Short edges lets the full-screen content extend into a display cutout.
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      window.attributes = lp
    }
  }

  /// region Lifecycle

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    LasionLog.v("onAttachedToWindow")
  }

  /**
   * super is not called, so the back key never closes the cashier; it closes when closeActivity
   * emits true.
   */
  override fun onBackPressed() {
    LasionLog.d("onBackPressed")
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    LasionLog.d("onConfigurationChanged")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    LasionLog.d("onCreate")

    /// show loading
    supportFragmentManager
      .findFragmentByTag(loadingDialogTag).let {
        supportFragmentManager
          .beginTransaction()
          .apply {
            if (it != null) {
              remove(it)
            }
            add(
              loadingDialog,
              loadingDialogTag
            )
            commitAllowingStateLoss()
          }
      }

    ContextUtils.setCurrentActivity(this)
    // 横竖屏
    if (Build.VERSION.SDK_INT != 26) {
      requestedOrientation = if (resources.configuration.orientation == 1) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
      } else {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
      }
    }
    // Runs before initFragments, which chooses the cashier through needShowH5.
    containerVM.parseCurrentParam(intent)
    setBarFullTransparent()
    // The content view must be set before the fragment transactions that target
    // fragmentContainerView.
    setContentView(containerLayout.root)
    // vm
    configViewModel()
    // init
    initFragments()
  }

  override fun onDestroy() {
    super.onDestroy()
    LasionLog.d("onDestroy")
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    LasionLog.v("onDetachedFromWindow")
  }

  /**
   * The new intent is not parsed, so the parameters from the first launch stay in effect.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    LasionLog.w("onNewIntent")
    // ignore new Intent
  }

  override fun onPause() {
    super.onPause()
    LasionLog.v("onPause")
  }

  override fun onRestart() {
    super.onRestart()
    LasionLog.v("onDetachedFromWindow")
  }

  override fun onResume() {
    super.onResume()
    LasionLog.v("onResume")
  }

  override fun onStart() {
    super.onStart()
    LasionLog.v("onStart")
  }

  override fun onStop() {
    super.onStop()
    LasionLog.v("onStop")
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      setBarFullTransparent()
    }
    LasionLog.d("onWindowFocusChanged")

  }

  /// endregion
}
