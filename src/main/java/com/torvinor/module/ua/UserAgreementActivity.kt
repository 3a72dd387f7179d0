/*
 * Shows the agreement screen in full screen, built from the uid, token and agreement entities
 * carried in the launching intent's extras. The layout's actions come back through ActionListener:
 * links open WebActivity, while accept and refuse are reported to UserAgreementHandler.
 * isNormalFinish separates an accept or confirmed refusal from any other way the activity ends. In
 * that other case, onDestroy reports a refusal unless the client type is 8. A broadcast receiver
 * registered in onCreateSafe lets other code close the screen, and it is unregistered in
 * onDestroy.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.data.MarketingAgreementEntity
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.view.ConfirmDialog
import com.torvinor.module.ua.view.UserAgreementLayout
import com.torvinor.support.base.BaseActivity
import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools

class UserAgreementActivity : BaseActivity(), UserAgreementLayout.ActionListener {
    private var uid: String? = null
    private var token: String? = null
    /**
     * Set to true just before finish on accept or a confirmed refusal, so that onDestroy does not
     * report a second refusal.
     */
    var isNormalFinish = false
    private var userAgreementCacheEntity: UserAgreementCacheEntity? = null
    private var marketingAgreementEntity: MarketingAgreementEntity? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreateSafe so it is already in place when the base class
        // creates the window.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(this))
        // Returning true consumes touches on the background after the keyboard is hidden.
        window.decorView.setOnTouchListener { _: View?, _: MotionEvent? ->
            Tools.hideKeyboard(this@UserAgreementActivity)
            true
        }
        // Must run before getLayout, because every layout flag is derived from the uid and
        // entities read here.
        getData(intent.extras)
        setContentView(getLayout())
        WindowUtils.onWindowCreate(window)
        registerFinishBroadcastReceiver()
    }

    private fun getData(data: Bundle?) {
        try {
            uid = data?.getString("uid")
            token = data?.getString("token")
            // A wrong extra type throws a ClassCastException, which is caught. The uid and token
            // stay set, but any entity not yet assigned remains null.
            userAgreementCacheEntity = data?.get("data_user_agreement") as UserAgreementCacheEntity?
            marketingAgreementEntity = data?.get("data_marketing_agreement") as MarketingAgreementEntity?
        } catch (e: Throwable) {
            ComboLog.d("Fail to get UserAgreementCacheEntity or MarketingAgreementEntity", e)
        }
    }

    private fun getLayout(): View {
        val needShowMarketingAgreement = needShowMarketingAgreement()
        val isOverseaInternalUserAgreement = isOverseaInternalUserAgreement()

        // When there is no cached entity, updated is false and showAll is true, so the layout is
        // asked to show everything.
        val updated = this.userAgreementCacheEntity?.isUpdate ?: false
        val marketingAgreementUpdated = isMarketingAgreementUpdated()
        val showAll = this.userAgreementCacheEntity == null

        val result = UserAgreementLayout(
            this,
            needShowMarketingAgreement,
            isOverseaInternalUserAgreement,
            updated,
            marketingAgreementUpdated,
            showAll,
            marketingAgreementEntity?.title
        )
        result.setActionListener(this)
        return result
    }

    private fun isMarketingAgreementUpdated(): Boolean {
        // With no marketing entity, the comparison is null against a string, which gives false.
        return marketingAgreementEntity?.reason == "AGREEMENT_UPDATE"
    }

    private fun isOverseaInternalUserAgreement(): Boolean {
        // Requires both a non-empty uid and an oversea build. A null or "" uid always gives false.
        return !uid.isNullOrEmpty() && H.isOversea()
    }

    /**
     * True for a reason of NEW_AGREEMENT or AGREEMENT_UPDATE, or a userStatus of DENIED. For
     * example, a reason of "OTHER" with status "DENIED" still gives true. TextUtils.equals handles
     * null fields.
     */
    private fun needShowMarketingAgreement(): Boolean {
        marketingAgreementEntity ?: return false

        return TextUtils.equals(
            marketingAgreementEntity!!.reason,
            "NEW_AGREEMENT"
        ) || TextUtils.equals(
            marketingAgreementEntity!!.reason,
            "AGREEMENT_UPDATE"
        ) || TextUtils.equals(
            marketingAgreementEntity!!.userStatus,
            "DENIED"
        )
    }

    private fun registerFinishBroadcastReceiver() {
        // From API 33, registration takes an export flag. RECEIVER_NOT_EXPORTED blocks broadcasts
        // sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishBroadcastReceiver, IntentFilter("mihoyo_user_agreement_finish"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(finishBroadcastReceiver, IntentFilter("mihoyo_user_agreement_finish"))
        }
    }

    private fun unregisterFinishBroadcastReceiver() {
        unregisterReceiver(finishBroadcastReceiver)
    }

    override fun onAccept(haveAgreedToMarketingAgreement: Boolean) {
        val needShowMarketingAgreement = needShowMarketingAgreement()
        val isOverseaInternalUserAgreement = isOverseaInternalUserAgreement()

        // The first argument is true only when both checks pass. For example, an empty uid gives
        // false even when the marketing agreement is shown.
        UserAgreementHandler.getInstance().onAccept(
            (isOverseaInternalUserAgreement && needShowMarketingAgreement),
            uid, token, marketingAgreementEntity, haveAgreedToMarketingAgreement
        )
        isNormalFinish = true
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The immersive flags are reapplied each time the window regains focus, such as after
            // the confirm dialog or WebActivity closes.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * Each link passes the same agreement_type number that UAModule uses for that agreement's URL:
     * 2, 5, 1 and 4. Type 3 instead carries the marketing entity's content URL.
     */
    override fun toPrivateAgreement() {
        this.startActivity(Intent(this, WebActivity::class.java).apply {
            putExtra("agreement_type", 2)
        })
    }

    override fun toThirdPrivacy() {
        this.startActivity(Intent(this, WebActivity::class.java).apply {
            putExtra("agreement_type", 5)
        })
    }

    override fun toUserAgreement() {
        this.startActivity(Intent(this, WebActivity::class.java).apply {
            putExtra("agreement_type", 1)
        })
    }

    override fun toMinorsAgreement() {
        this.startActivity(Intent(this, WebActivity::class.java).apply {
            putExtra("agreement_type", 4)
        })
    }

    override fun toMarketingAgreement() {
        this.startActivity(Intent(this, WebActivity::class.java).apply {
            putExtra("agreement_type", 3)
            putExtra("marketing_agreement_url", marketingAgreementEntity?.contentUrl)
        })
    }

    /**
     * Empty on purpose, so the back key cannot close the screen without an accept or refuse.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterFinishBroadcastReceiver()
        // This reports a refusal when the screen closes any other way, such as the finish
        // broadcast. Client type 8 skips this report.
        if (!isNormalFinish && SDKInfo.getClientType() != 8) {
            UserAgreementHandler.getInstance().onRefuse(uid)
        }
    }

    override fun onRefuse() {
        // Declared before it is built so the right-button listener can dismiss this same dialog.
        var dialog: ConfirmDialog? = null
        dialog = ConfirmDialog(this, object : ConfirmDialog.OnClickListener {
            // The left button confirms the refusal. It sets the flag before finishing so onDestroy
            // does not report the refusal again.
            override fun onLeftClick() {
                UserAgreementHandler.getInstance().onRefuse(uid)
                isNormalFinish = true
                finish()
            }

            override fun onRightClick() {
                dialog?.dismiss()
            }
        })
        // Touching outside is ignored, so only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private val finishBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any broadcast finishes the activity without setting isNormalFinish, so onDestroy
            // still reports a refusal for client types other than 8.
            finish()
        }
    }
}
