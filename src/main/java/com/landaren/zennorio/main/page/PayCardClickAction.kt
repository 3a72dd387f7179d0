/*
 * Click action for the home page's play-card views. It opens the pay service and tags the purchase
 * with a source chosen by which view was clicked.
 */
package com.landaren.zennorio.main.page

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.cloud.R
import app.core.cloud.user.pay.PayResultCallback
import app.buildinfo.ServiceLocator
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge

class PayCardClickAction(
    private val view: View,
    private val page: MainGameHomePage
) : () -> Unit {

    override fun invoke() {
        // Returns early when this config check is true. The pay call is also skipped when no
        // PayService is found.
        if (CloudConfig.isChargeOrPlayCardEnabled(page.context)) return
        ServiceLocator.getService(PayService::class.java)?.pay(
            page.context,
            callback = PayResultCallback,
            scene = 0,
            source = when (view) {
                // Views are matched by identity. The card text gives the text source, the card
                // icon or avatar gives the label source, and the buy button or any other view
                // gives the button source.
                page.findViewById<TextView>(R.id.tvCardStatus) -> {
                    TrackPlayerRecharge.Source.HomepagePlayCardText
                }
                page.findViewById<ImageView>(R.id.ivCardStatus),
                page.findViewById<ImageView>(R.id.mMyAvatar) -> {
                    TrackPlayerRecharge.Source.HomepagePlayCardLabel
                }
                page.findViewById<TextView>(R.id.btnBuyCard) -> {
                    TrackPlayerRecharge.Source.HomepagePlayCardButton
                }
                else -> {
                    TrackPlayerRecharge.Source.HomepagePlayCardButton
                }
            }
        )
    }
}
