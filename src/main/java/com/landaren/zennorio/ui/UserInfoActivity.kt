/*
 * Shows an account page with the pass id, the paid coin balance, free play time and the play-card
 * status, plus entry rows for account security, about, consumption records and feedback. onCreate
 * builds the layout, registers the login callback, and shows or hides each row according to
 * CloudConfig checks. loadWalletInfo fetches the wallet and fills the balance and card views.
 * onResume calls it, so the figures are refreshed each time the page returns to the front, and a
 * successful play-card payment calls it again. Each method and each nested class's invoke first
 * asks its class's m__m whether that method index is redirected, and if so hands the call over and
 * skips its own body.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import account.login.CloudLoginHelper
import app.cloud.api.ErrorHandler
import app.zennorio.report.LoginSession
import app.common.util.bind
import app.common.util.AppUtil
import app.common.util.formatDate
import app.ui.widget2.DrawableSpan
import app.ui.widget2.FixedWidthSpan
import app.dialog.LoadingDialog2
import app.pay.order.WalletRepository
import app.base.NotchAwareActivity
import app.runtime.EmptyArray
import app.buildinfo.ServiceLocator
import com.landaRen.cloudgames.yt.R
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.view.LiuhaiTitleBar
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class UserInfoActivity : NotchAwareActivity() {
    companion object {
        // Hotfix hook: when set and redirecting, a method hands its call to the patch
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Opens the page with a plain explicit intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    /**
     * lazy takes a WalletModelFactory instance as its initializer, so the repository is created on
     * the first loadWalletInfo call and reused afterwards.
     */
    private val walletModel by lazy(WalletModelFactory())

    private val loadingDialog by lazy {
        LoadingDialog2(this)
    }

    /**
     * Held in a field so that onCreate passes one instance to LoginManager.
     */
    private val loginCallback = LoginListener()

    // The loading dialog is only shown for the first wallet load
    private var loadingFlag = false

    /**
     * The first call shows the loading dialog and later calls refresh without it. Both the success
     * path and the error path dismiss the dialog. On error no view is touched, so the previous
     * values stay on screen.
     */
    private fun loadWalletInfo() {
        m__m?.takeIf { it.isRedirect(5) }?.let {
            it.invocationDispatch(5, this, *EmptyArray.EMPTY)
            return
        }
        if (!loadingFlag) {
            loadingDialog.show()
            loadingFlag = true
        }
        val disposable = walletModel.fetchWallet().subscribe({
            loadingDialog.dismiss()
            val wallet = it.data
            // A missing wallet, coin or freeTime object falls back to 0, so both labels still
            // render.
            val coin = wallet?.coin?.coinNum ?: 0L
            val free = wallet?.freeTime?.freeTime ?: 0L
            // Coin counts above 9999990 are capped in the text. For example, 10000000 shows as
            // "9999990+", while 9999990 itself shows as its digits.
            findViewById<TextView>(R.id.tvPaidCoin).text = Html.fromHtml(
                getString(
                    R.string.zennorio_wallet_paid_coin_html,
                    if (coin > 9999990L) "9999990+" else coin.toString()
                )
            )
            // The text is set and then appended to, so each reload replaces the earlier duration
            // instead of adding to it.
            findViewById<TextView>(R.id.tvFreeTime).text = "时长："
            findViewById<TextView>(R.id.tvFreeTime).append(AppUtil.formatDuration(free))
            // The card icon, status and button are only updated for a non-null wallet. Otherwise
            // they keep whatever they showed before.
            if (wallet != null) {
                findViewById<ImageView>(R.id.ivCardStatus).setImageResource(
                    if (wallet.cardAvailable()) R.drawable.icon_card_status_enable else R.drawable.icon_card_status_disable
                )
                val endedAt = wallet.playCard?.expire ?: 0L
                // expire is read as seconds and scaled to milliseconds. For example, 1700000000
                // becomes 1700000000000. A missing card or expire gives 0, which always takes the
                // else branch below.
                val start: Long = endedAt * 1000;
                // Only an expiry still in the future gets the gold date text. A past or zero
                // expiry shows the card's msg, or an empty string when there is no card.
                if (start > System.currentTimeMillis()) {
                    val sp = SpannableStringBuilder()
                    sp.append(
                        start.formatDate("yyyy-MM-dd"),
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.ys_gold_BA933D)),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    sp.append("到期")
                    // The almost-disabled check wins over below30. In the first case the msg is
                    // coloured red, in the second it stays plain. Both put a 9 dp fixed-width
                    // space before the msg.
                    if (wallet.playCard?.cardAlmostDisable() == true) {
                        sp.append(" ", FixedWidthSpan(AppUtil.dpToPx(9)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        sp.append(
                            " (${wallet.playCard?.msg}) ",
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_f96149)),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else if (wallet.playCard?.below30() == true) {
                        sp.append(" ", FixedWidthSpan(AppUtil.dpToPx(9)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        sp.append(
                            " (${wallet.playCard?.msg}) "
                        )
                    }
                    findViewById<TextView>(R.id.tvCardStatus).text = sp
                } else {
                    findViewById<TextView>(R.id.tvCardStatus).text = wallet.playCard?.msg ?: ""
                }
                // Chosen by the same cardAvailable test as the status icon, so the icon and the
                // button label always agree.
                findViewById<TextView>(R.id.btnBuyCard).text =
                    if (wallet.cardAvailable()) getString(R.string.zennorio_wallet_card_renew) else getString(R.string.zennorio_wallet_card_open)
            }
        }, ErrorHandler(mBlock = { _, _ ->
            loadingDialog.dismiss()
        }))
        disposable.bind(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        m__m?.takeIf { it.isRedirect(2) }?.let {
            it.invocationDispatch(2, this, newConfig)
            return
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.takeIf { it.isRedirect(3) }?.let {
            it.invocationDispatch(3, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // Registered again on every onCreate with this activity's own listener instance.
        LoginManager.getInstance().setCallback(this.loginCallback)

        findViewById<LiuhaiTitleBar>(R.id.userInfoTitleBar).setTitleAndBack(getString(R.string.title_user_info_page)) {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvPassId).text = LoginSession.instance.passId
        AppUtil.setOnClick(findViewById(R.id.llPassportSecurity), onClick = OpenUserCenterAction())
        // When isFunctionEnabled returns true for a key, the related view is hidden, and when it
        // returns false the view is shown. The checks below follow the same pattern.
        if (CloudConfig.isFunctionEnabled(this, "cg.key_function_account_setting")) {
            AppUtil.makeGone(findViewById(R.id.llPassportSecurity))
        } else {
            AppUtil.makeVisible(findViewById(R.id.llPassportSecurity))
        }

        // Built from two text pieces with a drawable span set on the single space between them.
        findViewById<TextView>(R.id.mTvAboutCloudYS).text =
            SpannableStringBuilder("关于云")
                .append(" ", DrawableSpan(this, R.drawable.about_black_point), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .append("原神")
        AppUtil.setOnClick(findViewById(R.id.llAbout)) {
            AboutActivity.start(this)
        }

        if (CloudConfig.isFunctionEnabled(this, "cg.key_function_charge")) {
            AppUtil.makeGone(findViewById(R.id.btnBuyCard))
        } else {
            AppUtil.makeVisible(findViewById(R.id.btnBuyCard))
        }

        // When the record icon is hidden, the container still gets a click handler, but that
        // handler does nothing unless redirected. Otherwise the click opens ConsumeListActivity
        // with false for coin records. The free-time block below passes true.
        if (CloudConfig.isFunctionEnabled(this, "cg.key_function_consume_record")) {
            AppUtil.makeGone(findViewById(R.id.mIconCoinConsume))
            AppUtil.setOnClick(findViewById(R.id.llWalletContainer), onClick = WalletContainerNoOpAction())
        } else {
            AppUtil.makeVisible(findViewById(R.id.mIconCoinConsume))
            AppUtil.setOnClick(findViewById(R.id.llWalletContainer)) {
                ConsumeListActivity.start(this, false)
            }
        }
        if (CloudConfig.isFunctionEnabled(this, "cg.key_function_free_time_consume_record")) {
            AppUtil.makeGone(findViewById(R.id.mIconFreeTimeConsume))
            AppUtil.setOnClick(findViewById(R.id.llFreeTime), onClick = FreeTimeNoOpAction())
        } else {
            AppUtil.makeVisible(findViewById(R.id.mIconFreeTimeConsume))
            AppUtil.setOnClick(findViewById(R.id.llFreeTime)) {
                ConsumeListActivity.start(this, true)
            }
        }
        // In the visible case a tap on the feedback row runs CloudLoginHelper().login.
        if (CloudConfig.isFunctionEnabled(this, "cg.key_function_feedback")) {
            AppUtil.makeGone(findViewById(R.id.llFeedback))
        } else {
            AppUtil.makeVisible(findViewById(R.id.llFeedback))
            AppUtil.setOnClick(findViewById(R.id.llFeedback)) {
                CloudLoginHelper().login(this)
            }
        }

        // When this check returns true, both the card icon and its container are hidden. Otherwise
        // both the icon and the buy button become payment entry points.
        if (CloudConfig.isChargeOrPlayCardEnabled(this)) {
            AppUtil.makeGone(findViewById(R.id.ivCardStatus))
            AppUtil.makeGone(findViewById(R.id.llCardContainer))
        } else {
            AppUtil.makeVisible(findViewById(R.id.ivCardStatus))
            AppUtil.makeVisible(findViewById(R.id.llCardContainer))
            // One handler is attached to both views. The tracking source is picked by comparing
            // the tapped view with fresh lookups of each id, which tells the label apart from the
            // button.
            for (t in arrayOf<View>(findViewById(R.id.ivCardStatus), findViewById(R.id.btnBuyCard))) {
                AppUtil.setOnClick(t) {
                    // If no PayService is registered, the safe call makes the tap do nothing.
                    ServiceLocator.getService(PayService::class.java)?.pay(
                        this,
                        onSuccess = {
                            loadWalletInfo()
                        },
                        type = PayService.TAB_PLAY_CARD,
                        source = when (t) {
                            findViewById<View>(R.id.ivCardStatus) -> TrackPlayerRecharge.Source.UserInfoPagePlayCardLabel
                            findViewById<View>(R.id.btnBuyCard) -> TrackPlayerRecharge.Source.UserInfoPagePlayCardButton
                            else -> TrackPlayerRecharge.Source.UserInfoPagePlayCardButton
                        }
                    )
                }
            }
        }
    }

    override fun onResume() {
        m__m?.takeIf { it.isRedirect(4) }?.let {
            it.invocationDispatch(4, this, *EmptyArray.EMPTY)
            return
        }
        super.onResume()
        // Runs after super.onResume, so the wallet is fetched again every time the page comes
        // back.
        loadWalletInfo()
    }

    override fun onCutoutChanged(rect: Rect?) {
        m__m?.takeIf { it.isRedirect(6) }?.let {
            it.invocationDispatch(6, this, rect)
            return
        }
        super.onCutoutChanged(rect)
        // A null rect leaves the title bar's padding as it was.
        rect?.let {
            findViewById<LiuhaiTitleBar>(R.id.userInfoTitleBar).applyNotchPadding(it)
        }
    }

    private class LoginListener : LoginCallback {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * When the account is switched, logs out at once with no confirmation step.
         */
        override fun onSwitch() {
            m__m?.takeIf { it.isRedirect(2) }?.let {
                it.invocationDispatch(2, this, *EmptyArray.EMPTY)
                return
            }
            SdkLoginManager.instance.logoutWithoutConfirm()
        }

        override fun onCancel() {
            // onCancel, onFailed and onSuccess have no body of their own beyond the redirect
            // check, so they do nothing unless redirected.
            m__m?.takeIf { it.isRedirect(3) }?.invocationDispatch(3, this, *EmptyArray.EMPTY)
        }

        override fun onFailed(code: Int, msg: String?) {
            m__m?.takeIf { it.isRedirect(0) }?.invocationDispatch(0, this, code, msg)
        }

        override fun onSuccess(account: String?, token: String?, newAccount: Boolean, guest: Boolean, bound: Boolean) {
            m__m?.takeIf { it.isRedirect(1) }?.invocationDispatch(1, this, account, token, newAccount, guest, bound)
        }
    }

    private class WalletModelFactory : Function0<WalletRepository> {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Returns a new repository, or whatever the redirected call returns, cast to
         * WalletRepository.
         */
        override fun invoke(): WalletRepository {
            m__m?.takeIf { it.isRedirect(0) }?.let {
                return it.invocationDispatch(0, this, *EmptyArray.EMPTY) as WalletRepository
            }
            return WalletRepository()
        }
    }

    private class OpenUserCenterAction : Function0<Unit> {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun invoke() {
            m__m?.takeIf { it.isRedirect(0) }?.let {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
            // If accountModule returns null, the tap does nothing.
            MHYCombo.accountModule()?.openUserCenter()
        }
    }

    private class WalletContainerNoOpAction : Function0<Unit> {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Serves as the wallet container's click handler when the coin record icon is hidden, and
         * does nothing unless redirected.
         */
        override fun invoke() {
            m__m?.takeIf { it.isRedirect(0) }?.invocationDispatch(0, this, *EmptyArray.EMPTY)
        }
    }

    private class FreeTimeNoOpAction : Function0<Unit> {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Does the same for the free-time row when its record icon is hidden.
         */
        override fun invoke() {
            m__m?.takeIf { it.isRedirect(0) }?.invocationDispatch(0, this, *EmptyArray.EMPTY)
        }
    }
}
