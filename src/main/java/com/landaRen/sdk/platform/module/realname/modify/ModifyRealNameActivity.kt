/*
 * Runs the re-entry of the real name for a login the server flagged. navigate starts SdkActivity
 * with this class's name and the login entity, and the init block shows ModifyRealPeopleLayout and
 * wires its buttons. On verify, the input is checked locally first. If the account has a mobile or
 * a verified email and has not yet passed verification, a modify ticket is fetched and
 * ModifyVerifyActivity is opened, and its result returns through onActivityResult. Otherwise the
 * change is sent with the ticket. ticket and isVerified are shared by these paths and reset
 * whenever the ticket expires or verification fails.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity
import com.landaRen.sdk.platform.module.shiren.modify.ModifyRealPeopleLayout
import com.landaRen.sdk.platform.module.shiren.modify.ModifyVerifyActivity
import com.landaRen.sdk.platform.module.shiren.modify.ModifyVerifyActivity.VerifyConfig
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.ToastUtils

/**
 * Screen that a login opens when the server asks for the real name to be entered again ("ModifyRealname"): name
 * and ID number, checked by the bound phone or verified email first when the account has one, then sent with a
 * modify ticket. Success goes on to face verify when the answer asks for it, else finishes the login.
 */
class ModifyRealNameActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    companion object {
        fun navigate(entity: PhoneLoginEntity) {
            val activity = MDKConfig.getInstance().activity
            val intent = Intent(activity, SdkActivity::class.java)
            // The "entity" key must match the read in the entity property below.
            intent.putExtra("model", ModifyRealNameActivity::class.java.name)
            intent.putExtra("entity", entity)
            // CLEAR_TOP brings an existing SdkActivity in the task to the front and clears the
            // activities above it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }

    /**
     * Throws at construction when the extra is missing, because the cast is to a non-null type.
     */
    private val entity: PhoneLoginEntity = intent.extras?.getSerializable("entity") as PhoneLoginEntity
    private val layout = ModifyRealPeopleLayout(sdkActivity)
    /**
     * Empty means no ticket yet, and withTicket then fetches one; it is reset to empty when the
     * ticket expires or verification fails.
     */
    private var ticket = ""
    /**
     * True only after ModifyVerifyActivity returned RESULT_OK, which lets a later tap of verify go
     * straight to sending.
     */
    private var isVerified = false

    init {
        sdkActivity.setContentView(layout)
        ModifyRealNameService.setTraceType(2)
        MDKTracker.traceRealName(2, 1)
        layout.setActionListener(object : ModifyRealPeopleLayout.ActionListener {
            override fun onBack() {
                // Reports the real-name step as failed before returning to the login screen.
                RealNameManager.getInstance().callback(false)
                LoginManager.getInstance().showLoginUI()
            }

            override fun onClose() {
                WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false)
            }

            override fun onVerify(name: String?, number: String?) {
                if (inputInvalid(name, number)) return
                val mobile = entity.account.mobile ?: ""
                // The email counts only when emailVerify is exactly "1"; for example, an account
                // with an unverified email and no mobile sends the change without any
                // verification.
                val email = if (entity.account.emailVerify == "1") entity.account.email ?: "" else ""
                // With nothing to verify against, or once verified, the change is sent at once.
                if (isVerified || (mobile.isEmpty() && email.isEmpty())) {
                    // The !! cannot throw, because inputInvalid returns false only when both
                    // values are non-empty.
                    modifyRealName(name!!, number!!)
                } else {
                    // The ticket is fetched first so the verify screen can carry it; after
                    // verification, onActivityResult sends the change with the same ticket.
                    withTicket { ModifyVerifyActivity.navigate(mSdkActivity, VerifyConfig(mobile, email, ticket, entity)) }
                }
            }
        })
    }

    /**
     * Toasts the notice for the first rule that fails and returns true. The rules are checked in
     * this order: empty name, empty ID, a name under 2 characters, an ID that is not 15 or 18
     * characters, and an x (in either case) anywhere but the last place. For example, an
     * 18-character ID ending in X passes, and one with an x at position 14 fails.
     */
    private fun inputInvalid(realName: String?, identityCode: String?): Boolean {
        val notice = when {
            realName.isNullOrEmpty() -> "name_empty"
            identityCode.isNullOrEmpty() -> "realname_empty"
            realName.length < 2 -> "invaild_name"
            !(identityCode.length == 18 || identityCode.length == 15) -> "invaild_realname"
            identityCode.lowercase().let { it.contains("x") && it.indexOf("x") != it.length - 1 } -> "invaild_realname"
            else -> return false
        }
        ToastUtils.show(mSdkActivity, MDKTools.getString(notice))
        return true
    }

    /**
     * Runs then at once with the cached ticket; otherwise it runs only from the requestTicket
     * callback, after the new ticket has been stored for later calls.
     */
    private fun withTicket(then: () -> Unit) {
        if (ticket.isNotEmpty()) {
            then()
        } else {
            ModifyRealNameService.requestTicket(mSdkActivity, entity.account.uid, entity.account.token) {
                ticket = it
                then()
            }
        }
    }

    /**
     * Each send goes through withTicket, so a ticket cleared by onTicketExpired is fetched again
     * on the next attempt.
     */
    private fun modifyRealName(realName: String, identityCode: String) = withTicket {
        MDKTracker.traceRealName(2, 16)
        ModifyRealNameService.modifyRealName(mSdkActivity, ticket, realName, identityCode,
            object : ModifyRealNameService.ModifyRealNameCallback {
                override fun onSuccess(entity: ModifyRealNameEntity?) {
                    MDKTracker.traceRealName(2, 17)
                    ToastUtils.show(mSdkActivity.applicationContext, MDKTools.getString("realname_success"))
                    // The login entity takes the server's operation, masked name and ID before
                    // needRealPerson is asked.
                    this@ModifyRealNameActivity.entity.updateRealPeopleInfo(entity?.operation, entity?.realName, entity?.identityCode)
                    val login = this@ModifyRealNameActivity.entity
                    if (login.needRealPerson()) {
                        FaceVerifyActivity.navigate(login)
                    } else {
                        // Without face verification the login completes here and the hosting
                        // activity closes.
                        LoginManager.getInstance().loginResult(login.account.uid, login.account.token, false)
                        mSdkActivity.finish()
                    }
                }

                override fun onFailed() {
                    MDKTracker.traceRealName(2, 18)
                }

                override fun onTicketExpired() {
                    MDKTracker.traceRealName(2, 18)
                    // Clearing both forces a new ticket on the next tap and, for an account with a
                    // mobile or a verified email, a new verification as well.
                    ticket = ""
                    isVerified = false
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other screens are ignored.
        if (requestCode != ModifyVerifyActivity.REQUEST_CODE) return
        isVerified = resultCode == Activity.RESULT_OK
        if (isVerified) {
            // Reads the values back from the layout, since the ones typed before leaving were not
            // stored here.
            modifyRealName(layout.realName(), layout.identityCode())
        } else {
            // A failed or cancelled verification drops the ticket, so the next attempt fetches a
            // fresh one; any message the verify screen returned is shown.
            ticket = ""
            val msg = data?.getStringExtra("verify_other_msg")
            if (!TextUtils.isEmpty(msg)) ToastUtils.show(mSdkActivity.applicationContext, msg)
        }
    }
}
