/*
 * Shows a single shared guest-account tips dialog in one of two modes and, in the bind-tips mode,
 * runs a guest login from its button. show() builds or reuses the dialog, wires the layout's
 * button and close listeners, sets the text for the mode, and then displays it. In bind-tips mode
 * the button sends a signed guestLogin request. Success stores the account, reports the login
 * result, and finishes the activity. Each dismissal path except the guest-full error also clears
 * the dialog field, so the next show() builds a fresh dialog.
 */
package com.landaRen.sdk.platform.module.other

import android.app.Activity
import android.text.TextUtils
import android.view.View

import com.torvinor.support.base.info.SDKInfo
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.EnsureTipsDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.other.view.GuestBindTipsLayout
import com.landaRen.support.http.APIException
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.PreferenceTools

/**
 * The private constructor leaves GuestBindTipsHolder.holder as the only instance, reached through
 * instance.
 */
class GuestBindTipsManager private constructor() {
    /**
     * Null means no dialog is built yet; show() creates one only when this is null.
     */
    @JvmField
    var dialog: EnsureTipsDialog? = null

    object GuestBindTipsHolder {
        val holder = GuestBindTipsManager()
    }

    companion object {
        val instance: GuestBindTipsManager = GuestBindTipsHolder.holder
    }

    /**
     * Dismisses and drops the reference, so a later show() builds a fresh dialog for its
     * activity.
     */
    fun destroy() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * An existing dialog is reused, so the activity passed here is used for the dialog only when
     * none exists. Listeners and texts are reassigned on every call.
     */
    fun show(activity: Activity, isBindTips: Boolean, notice: String?) {
        if (dialog == null) {
            dialog = EnsureTipsDialog(activity)
            dialog?.setCanceledOnTouchOutside(false)
        }
        val layout: GuestBindTipsLayout? = dialog?.getLayout()
        // 设置弹框点击事件
        layout?.setClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // isBindTips picks the button action: true runs a guest login, and false only
                // closes the dialog.
                if (isBindTips) {
                    MDKTools.analysisReport("guest_click")
                    // The client type and device id go into the body, and the game version goes
                    // into a header map. completeSign combines both into the request body.
                    val params = hashMapOf<String, Any?>(
                            "client" to SDKInfo.clientType
                    )
                    params["device"] = MDKConfig.getInstance().gameConfig.deviceId
                    val header = hashMapOf<String, Any?>(
                            "g_version" to SDKInfo.callerInfo.gameVersion
                    )
                    val body = HttpCompleteUtils.completeSign(params, header)
                    HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).guestLogin(body))
                        .subscribe(object : ProgressSubscriber<GuestLoginEntity?>(activity) {
                            override fun getNoticeText(): String {
                                return MDKTools.getString("guest_login_request")
                            }

                            // The returned account is saved or updated and set as current even
                            // when obtainGuest() gives null. Only a non-null account triggers
                            // reporting, the login result, and finishing the activity.
                            override fun call(t: GuestLoginEntity?) {
                                val account = t?.obtainGuest()
                                MDKConfig.getInstance().currentAccount =
                                    DBManager.getInstance().saveOrUpdate(account)
                                if (account != null) {
                                    MDKTools.analysisReport("guest_success")
                                    LoginManager.getInstance()
                                        .loginResult(account.uid, account.getToken(),true)
                                    LoginSuccessTipsManager.getInstance().showOld()
                                    activity.finish()
                                }
                            }

                            // The shared dialog is cleared here after the request finishes,
                            // alongside the superclass completion handling.
                            override fun onCompleted() {
                                super.onCompleted()
                                this@GuestBindTipsManager.dialog?.dismiss()
                                this@GuestBindTipsManager.dialog = null
                            }

                            override fun onError(e: Throwable?) {
                                // An APIException flagged isGuestFull hands off to
                                // showBindAccountTips with its message and returns early. It skips
                                // super.onError and does not clear this manager's dialog field.
                                if (e is APIException) {
                                    val apiException = e
                                    if (apiException.isGuestFull) {
                                        LoginManager.getInstance()
                                            .showBindAccountTips(activity, false, apiException.getDescrible())
                                        dismissDialog()
                                        return
                                    }
                                }
                                super.onError(e)
                                this@GuestBindTipsManager.dialog?.dismiss()
                                this@GuestBindTipsManager.dialog = null
                            }
                        })
                } else {
                    dialog?.dismiss()
                    dialog = null
                }
            }
        })
        // Bind-tips mode also gets a close listener that records login_status as true in
        // preferences under MDKConfig's activity, then drops the dialog.
        if (isBindTips) {
            MDKTools.analysisReport("guest_verify")
            layout?.setTipsText(MDKTools.getString("tips_bind_account"))
            layout?.setButtonText(MDKTools.getString("fast_game"))
            layout?.setCloseListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    PreferenceTools.saveBoolean(MDKConfig.getInstance().activity, "login_status", true)
                    dialog?.dismiss()
                    dialog = null
                }
            })
        } else {
            // 游客绑定限制
            MDKTools.analysisReport("guest_limit")
            layout?.setTipsText(MDKTools.getString("tips_exprience_full"))
            layout?.setButtonText(MDKTools.getString("tips_ok"))
        }
        // A non-empty notice replaces the mode's default tips text. It must come after the mode
        // block to take effect.
        if (!TextUtils.isEmpty(notice)) {
            layout?.setTipsText(notice)
        }
        dialog?.show()
    }
}
