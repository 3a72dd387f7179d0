/*
 * Puts wallet updates into the net-state panel. Each new WalletInfo is bound to the recharge
 * layout, and then CloudConfig decides whether the play-card row is hidden or filled in. When the
 * row is shown, its icon, status text and button text follow the card state. Each of its three
 * views opens the pay flow on the play-card tab, with a tracking source tied to the view that was
 * tapped.
 */
package com.landaren.gamecloud.playcenter.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.common.util.getStringById
import app.common.util.makeGone
import app.common.util.makeVisible
import app.common.util.setOnClick
import app.cloud.play.floatview.R
import sdk.floatball.FloatBallWindow
import app.buildinfo.ServiceLocator
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.WalletLayout
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WalletInfoObserver<T>(private val panel: FloatView.NetStatePanel) : Observer<WalletInfo> {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onChanged(info: WalletInfo) {
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, info)
                return
            }
        }
        // Binding runs first and in both config branches, so the wallet layout updates even when
        // the card row is hidden.
        panel.view.findViewById<WalletLayout>(R.id.cl_rechange).bindWalletInfo(info)
        // When the config check is true, all three card views are hidden and the rest is skipped,
        // so their text and click handlers are not touched.
        if (CloudConfig.isChargeOrPlayCardEnabled(panel.context)) {
            panel.view.findViewById<TextView>(R.id.tvCardStatus).makeGone()
            panel.view.findViewById<ImageView>(R.id.ivCardStatus).makeGone()
            panel.view.findViewById<TextView>(R.id.btnBuyCard).makeGone()
        } else {
            panel.view.findViewById<TextView>(R.id.tvCardStatus).makeVisible()
            panel.view.findViewById<ImageView>(R.id.ivCardStatus).makeVisible()
            panel.view.findViewById<TextView>(R.id.btnBuyCard).makeVisible()

            // cardAvailable chooses this icon and, further down, whether the button reads renew or
            // open.
            panel.view.findViewById<ImageView>(R.id.ivCardStatus).setImageResource(
                if (info.cardAvailable()) R.drawable.icon_card_status_enable else R.drawable.icon_card_status_disable
            )
            // A missing playCard or shortMsg gives an empty status text.
            val statusText = SpannableStringBuilder(info.playCard?.shortMsg ?: "")
            // The == true check treats a null playCard as not almost disabled, so the text keeps
            // its default color. Otherwise the red span covers the whole text, from 0 to its
            // length.
            if (info.playCard?.cardAlmostDisable() == true) {
                statusText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(panel.context, R.color.red_F96149)),
                    0,
                    statusText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            panel.view.findViewById<TextView>(R.id.tvCardStatus).text = statusText
            panel.view.findViewById<TextView>(R.id.btnBuyCard).text =
                if (info.cardAvailable()) panel.context.getStringById(R.string.zennorio_wallet_card_renew)
                else panel.context.getStringById(R.string.zennorio_wallet_card_open)
            // All three views get the same click action, and only the tracking source differs.
            arrayOf(
                panel.view.findViewById<TextView>(R.id.tvCardStatus),
                panel.view.findViewById<ImageView>(R.id.ivCardStatus),
                panel.view.findViewById<TextView>(R.id.btnBuyCard),
            ).forEach { view ->
                view.setOnClick {
                    // Unlike the coin recharge action, this pay call passes no dismiss callback,
                    // and its result callback refreshes the wallet whatever the result code.
                    ServiceLocator.getService(PayService::class.java)
                        ?.pay(
                            panel.context,
                            onPayResult = {
                                FloatView.NetStatePanel.viewModelOf(panel).refreshWalletInfo()
                            },
                            showTabId = PayService.TAB_PLAY_CARD,
                            source = when (view) {
                                // The when compares the tapped view with fresh lookups of the same
                                // ids. The status text and icon map to the label source and the
                                // button maps to the button source, with the else branch falling
                                // back to the button source.
                                panel.view.findViewById<TextView>(R.id.tvCardStatus),
                                panel.view.findViewById<ImageView>(R.id.ivCardStatus) -> TrackPlayerRecharge.Source.FloatViewPlayCardLabel
                                panel.view.findViewById<TextView>(R.id.btnBuyCard) -> TrackPlayerRecharge.Source.FloatViewPlayCardButton
                                else -> TrackPlayerRecharge.Source.FloatViewPlayCardButton
                            }
                        )
                    FloatBallWindow.getInstance().setDraggable(false)
                }
            }
        }
    }
}
