/*
 * Shows the user's wallet: a coin count, remaining free time, and buttons that open description
 * dialogs or run the charge callback. All four constructors inflate the same layout and wire the
 * same clicks. The charge button is shown and wired only when CloudConfig reports the charge
 * function as not enabled. setCallback stores the handler that the charge button runs, and
 * bindWalletInfo fills in the numbers and wires the free-time tip. Each entry point first consults
 * its own static redirector and, if its slot is redirected, dispatches the call and skips its
 * normal body.
 */
package com.landaren.zennorio.interfaces.pay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.common.buildinfo.R
import app.common.util.AppUtil
import app.dialog.TipDialog
import app.runtime.EmptyArray
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlinx.android.synthetic.main.view_wallet_layout.view.*

/**
 * 钱包布局
 */
class WalletLayout : ConstraintLayout {

  // Each constructor repeats this body, so a change to one needs the same change in the other
  // three.
  constructor(context: Context) : super(context) {
    LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)
    // When the function is enabled, the button is hidden and gets no click handler at all.
    if (CloudConfig.isFunctionEnabled(context, "cg.key_function_charge")) {
      AppUtil.makeGone(mBtnCharge)
    } else {
      AppUtil.makeVisible(mBtnCharge)
      AppUtil.setOnClick(mBtnCharge) {
        val runtimeDirector = invokerRedirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
          runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
          return@setOnClick
        }
        // callback is null until setCallback runs, so a click before that does nothing.
        callback?.invoke()
      }
    }
    AppUtil.setOnClick(mBtnCoinDialog) {
      coinDialogBody()
    }
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)
    if (CloudConfig.isFunctionEnabled(context, "cg.key_function_charge")) {
      AppUtil.makeGone(mBtnCharge)
    } else {
      AppUtil.makeVisible(mBtnCharge)
      AppUtil.setOnClick(mBtnCharge) {
        val runtimeDirector = invokerRedirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
          runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
          return@setOnClick
        }
        callback?.invoke()
      }
    }
    AppUtil.setOnClick(mBtnCoinDialog) {
      coinDialogBody()
    }
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)
    if (CloudConfig.isFunctionEnabled(context, "cg.key_function_charge")) {
      AppUtil.makeGone(mBtnCharge)
    } else {
      AppUtil.makeVisible(mBtnCharge)
      AppUtil.setOnClick(mBtnCharge) {
        val runtimeDirector = invokerRedirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
          runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
          return@setOnClick
        }
        callback?.invoke()
      }
    }
    AppUtil.setOnClick(mBtnCoinDialog) {
      coinDialogBody()
    }
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr) {
    LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)
    if (CloudConfig.isFunctionEnabled(context, "cg.key_function_charge")) {
      AppUtil.makeGone(mBtnCharge)
    } else {
      AppUtil.makeVisible(mBtnCharge)
      AppUtil.setOnClick(mBtnCharge) {
        val runtimeDirector = invokerRedirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
          runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
          return@setOnClick
        }
        callback?.invoke()
      }
    }
    AppUtil.setOnClick(mBtnCoinDialog) {
      coinDialogBody()
    }
  }

  // Holds the single charge handler, and a later setCallback replaces the earlier one.
  private var callback: (() -> Unit)? = null

  fun setCallback(callback: () -> Unit) {
    val runtimeDirector = redirector
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      runtimeDirector.invocationDispatch(0, this, callback)
      return
    }
    this.callback = callback
  }

  // A null walletInfo changes nothing, leaving whatever the views showed before.
  fun bindWalletInfo(walletInfo: WalletInfo?) {
    val runtimeDirector = redirector
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
      runtimeDirector.invocationDispatch(1, this, walletInfo)
      return
    }
    walletInfo?.run {
      // A missing coin object counts as zero.
      val coin = this.coin?.coinNum ?: 0L
      // Counts above 9999990 are capped in the text: 10000000 shows as 9999990+, while 9999990
      // itself shows as 9999990.
      if (coin > 9999990) {
        mTvMyCoinCount.text = "9999990+"
      } else {
        mTvMyCoinCount.text = coin.toString()
      }
      if (tipOfFreeTime != null) {
        // Each click opens the description dialog
        AppUtil.setOnClick(tipOfFreeTime) {
          // Inside run, this is the WalletInfo, so the dispatch names this@WalletLayout
          // explicitly.
          val tipRedirector = freeTimeTipRedirector
          if (tipRedirector != null && tipRedirector.isRedirect(0)) {
            tipRedirector.invocationDispatch(0, this@WalletLayout, *EmptyArray.EMPTY)
            return@setOnClick
          }
          // The description dialog opens on every click, including the first.
          freeTimeDescriptionBody()
        }
      }
      // This step is skipped when that view is absent, and a missing freeTime object is formatted
      // as 0.
      if (tvRemainingFreeTimeNum != null) {
        val freeTimeNum = this.freeTime?.freeTime ?: 0L
        tvRemainingFreeTimeNum.text = AppUtil.formatDuration(freeTimeNum)
      }
    }
  }

  private fun coinDialogBody() {
    val runtimeDirector = coinDialogRedirector
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
      return
    }
    // A null text from LanguageManager becomes an empty string, which the blank check below then
    // rejects.
    val title = LanguageManager.getInstance().getText("title_wallet_coin_description_dialog") ?: ""
    val content = LanguageManager.getInstance().getText("content_wallet_coin_description_dialog") ?: ""

    // If either text is missing or blank, a toast is shown instead and no dialog opens.
    if (title.isBlank() || content.isBlank()) {
      AppUtil.showToastRes(R.string.zennorio_language_get_string_error)
      return
    }

    // The view's context must be an AppCompatActivity, and any other context makes this cast throw
    // ClassCastException.
    TipDialog(context as AppCompatActivity).apply {
      setTitle(title.toString())
      setMessage(content)
      setCancelable(false)
    }.show()
  }

  // Follows the same steps as coinDialogBody, using the free-time text keys.
  private fun freeTimeDescriptionBody() {
    val runtimeDirector = freeTimeDescRedirector
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
      return
    }
    val title = LanguageManager.getInstance().getText("title_wallet_free_time_description_dialog") ?: ""
    val content = LanguageManager.getInstance().getText("content_wallet_free_time_description_dialog") ?: ""

    if (title.isBlank() || content.isBlank()) {
      AppUtil.showToastRes(R.string.zennorio_language_get_string_error)
      return
    }

    TipDialog(context as AppCompatActivity).apply {
      setTitle(title.toString())
      setMessage(content)
      setCancelable(false)
    }.show()
  }

  // Each redirector covers one entry point. redirector uses slots 0 and 1 for setCallback and
  // bindWalletInfo, and each of the others covers one of the charge click, the coin dialog, the
  // free-time tip click and the free-time dialog.
  companion object {
    @JvmField
    var redirector: RuntimeDirector? = null
    @JvmField
    var invokerRedirector: RuntimeDirector? = null
    @JvmField
    var coinDialogRedirector: RuntimeDirector? = null
    @JvmField
    var freeTimeTipRedirector: RuntimeDirector? = null
    @JvmField
    var freeTimeDescRedirector: RuntimeDirector? = null
  }
}
