/*
 * Lets a signed-in user change the real name and identity number on their account, with an
 * optional re-verification step first. The constructor reads the PhoneLoginEntity from the intent,
 * installs ModifyRealPeopleLayout and wires its actions. The verify action validates the input,
 * then either submits the change at once or sends the user to ModifyVerifyActivity through
 * startVerify. Results come back in onActivityResult, which on success calls modifyRealName; that
 * method obtains a ticket if none is held and posts the change through ModifyRealNameService. The
 * companion fields ticket and isVerified carry state across these steps, and a successful change
 * writes the new values into the entity and returns them to the caller.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameService
import com.landaRen.sdk.platform.module.shiren.modify.ModifyVerifyActivity.VerifyConfig
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.ToastUtils
import java.util.Locale

/**
 * Runs inside a host SdkActivity rather than as its own Android activity: it sets the host's
 * content view, and it sets results on and finishes the host.
 */
class ModifyRealPeopleActivity(sdkActivity: SdkActivity, intent: Intent): BaseActivity(sdkActivity, intent) {
    private val modifyRealNameLayout: ModifyRealPeopleLayout
    private val entity: PhoneLoginEntity
    private lateinit var currentConfig: VerifyConfig
    companion object {
        /** source **/
        const val REQUSET_CODE = 678
        /**
         * Result code returned to the caller of navigate after a successful change; RESULT_FAILED
         * is instead the code onActivityResult reads as a failed verification.
         */
        const val RESULT_OK = 100
        const val RESULT_FAILED = 101
        /** model **/
        var ticket: String = ""
        var isVerified:Boolean = false
        /**
         * Opens this screen inside a new SdkActivity, naming this class in the "model" extra and
         * passing the entity. The caller later receives RESULT_OK with "user_name" and "user_id"
         * under request code 678.
         */
        fun navigate(context: Activity, entity: PhoneLoginEntity) {
            val intent = Intent(context, SdkActivity::class.java)
            intent.putExtra("model", "com.landaRen.sdk.platform.module.shiren.modify.ModifyRealPeopleActivity")
            intent.putExtra("entity", entity)
            context.startActivityForResult(intent, REQUSET_CODE)
        }
    }
    init {
        sdkActivity.let {
            // The cast throws if the extra is missing or of another type, so the "entity" extra
            // that navigate puts in is required.
            entity = intent.extras?.getSerializable("entity") as PhoneLoginEntity
            modifyRealNameLayout = ModifyRealPeopleLayout(it)
            it.setContentView(modifyRealNameLayout)
            ModifyRealNameService.setTraceType(3)
            MDKTracker.traceRealName(3,1)
        }
        modifyRealNameLayout.setActionListener(object : ModifyRealPeopleLayout.ActionListener {
            override fun onBack() {
                sdkActivity.finish()
            }

            // Opens the real-name question page in WebManager; this screen stays open.
            override fun onClose() {
                WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false)
            }

            override fun onVerify(name: String?, number: String?) {
                if (inputInvalid(name, number)) {
                    return
                }
                // ticket and isVerified live in the companion object, so they persist across
                // instances of this screen until reset by ticketExpired, a verification result or
                // a successful change.
                if (ticket != "" && isVerified) {
                    //如果之前已经验证过
                    modifyRealName()
                } else  {
                    // Only a non-empty mobile and an email marked emailVerify "1" count as
                    // verification channels; an account with neither skips verification and
                    // submits at once.
                    var mobile = ""
                    var email = ""
                    if (!TextUtils.isEmpty(entity.account.mobile)) {
                        mobile = entity.account.mobile
                    }
                    if (!TextUtils.isEmpty(entity.account.email) &&
                        entity.account.emailVerify == "1"
                    ) {
                        email = entity.account.email
                    }
                    if (mobile == "" && email == "") {
                        modifyRealName()
                        return
                    }
                    // currentConfig is assigned only on this path; onTicketExpired checks that it
                    // was assigned before reading it, and the failed-verification branch is only
                    // reached after this path.
                    currentConfig = verifyConfig(mobile, email, entity)
                    startVerify(sdkActivity, entity, currentConfig)
                }
            }
        })
    }

    /**
     * Returns true when input must be rejected, showing a toast for the first rule that fails;
     * null values are rejected with no toast. Example: a 17-character identity code passes both
     * empty checks and then fails the 15-or-18 length check.
     */
    private fun inputInvalid(realName:String?, identityCode:String?):Boolean {
        if (realName == null || identityCode == null) {
            return true
        }
        if (realName.isEmpty()) {
            ToastUtils.show(mSdkActivity,
                    MDKTools.getString("name_empty"))
            return true
        }
        if (identityCode.isEmpty()) {
            ToastUtils.show(mSdkActivity,
                    MDKTools.getString("realname_empty"))
            return true
        }
        if (realName.length < 2) {
            ToastUtils.show(mSdkActivity,
                MDKTools.getString("invaild_name"))
            return true
        }
        if (identityCode.length != 18 && identityCode.length != 15) {
            ToastUtils.show(
                mSdkActivity,
                MDKTools.getString("invaild_realname")
            )
            return true
        } else if (!isValidXNumber(identityCode)) {
            ToastUtils.show(
                mSdkActivity,
                MDKTools.getString("invaild_realname")
            )
            return true
        }
        return false

    }

    /**
     * Accepts a code with no x, or one whose only x, in either case, is its last character.
     * Example: for an 18-character code ending in X, indexOf gives 17, which equals the length
     * minus 1, so it passes; "1x…x" ends with x but indexOf gives 1, so it fails.
     */
    private fun isValidXNumber(number: String):Boolean {
        val num = number.lowercase(Locale.getDefault())
        if (num.contains("x")) {
            if (num.endsWith("x")) {
                return num.indexOf("x") == number.length - 1
            }
            return false
        }
        return true
    }

    /** 实名修改 **/
    private fun modifyRealName() {
        // Reads the values again from the layout instead of using those passed to onVerify,
        // because this method is also reached from onActivityResult after verification.
        val realName = modifyRealNameLayout.realName()
        val identityCode = modifyRealNameLayout.identityCode()
        if (inputInvalid(realName, identityCode)) {
            return
        }
        // Without a ticket, one is requested first, and the change is sent from the callback once
        // the ticket arrives.
        if (TextUtils.isEmpty(ticket)) {
            ModifyRealNameService.requestTicket(mSdkActivity, entity.account.uid,
                entity.account.token) {
                ticket = it
                modifyRealRequest(realName, identityCode)
            }
        } else {
            modifyRealRequest(realName, identityCode)
        }
    }
    private fun modifyRealRequest(realName:String, identityCode:String) {
        // Trace step 16 marks the request, 17 marks success, and 18 marks both failure and ticket
        // expiry.
        MDKTracker.traceRealName(3,16)
        ModifyRealNameService.modifyRealName(getSdkActivity(), ticket ,
            realName,  identityCode,
            object : ModifyRealNameService.ModifyRealNameCallback {
                override fun onSuccess(modifyResult: ModifyRealNameEntity?) {
                    ToastUtils.show(getSdkActivity().applicationContext,
                            MDKTools.getString("realname_success"))
                    MDKTracker.traceRealName(3,17)
                    entity.updateRealPeopleInfo(modifyResult?.operation, modifyResult?.realName,
                        modifyResult?.identityCode)
                    val intent = Intent()
                    intent.putExtra("user_name", modifyResult?.realName)
                    intent.putExtra("user_id", modifyResult?.identityCode)
                    // Clearing isVerified and the ticket means a later change starts verification
                    // over instead of reusing this one.
                    isVerified = false
                    ticketExpired()
                    getSdkActivity().setResult(RESULT_OK, intent)
                    getSdkActivity().finish()
                }

                override fun onFailed() {
                    MDKTracker.traceRealName(3,18)
                }

                // An expired ticket is dropped and, when a verification config exists,
                // verification restarts; startVerify then fetches a new ticket.
                override fun onTicketExpired() {
                    MDKTracker.traceRealName(3,18)
                    ticketExpired()
                    if (::currentConfig.isInitialized) {
                        startVerify(getSdkActivity(), entity, currentConfig)
                    }
                }
            })
    }

    /**
     * A fresh ticket is requested only when none is held. It is copied into config before
     * navigating, because verifyConfig may have captured an empty ticket.
     */
    private fun startVerify(sdkActivity: SdkActivity, entity: PhoneLoginEntity, config: VerifyConfig) {
        // 重新验证
        if (ticket == "") {
            ModifyRealNameService.requestTicket(sdkActivity, entity.account.uid,
                entity.account.token) {
                ticket = it
                config.ticket = ticket
                ModifyVerifyActivity.navigate(mSdkActivity, config)
            }
        } else {
            ModifyVerifyActivity.navigate(mSdkActivity, config)
        }
    }
    private fun ticketExpired() {
        ticket = ""
    }
    /**
     * Snapshots the current ticket, which may be empty; startVerify fills it in after requesting
     * one.
     */
    private fun verifyConfig(mobile:String, email:String, entity: PhoneLoginEntity):VerifyConfig {
        return VerifyConfig(mobile, email, ticket, entity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 679 is handled here; all other results get only the base class
        // handling.
        if (requestCode == 679) {
            when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    isVerified = false
                    ticketExpired()
                }
                // Successful verification arrives as Activity.RESULT_OK, not this class's
                // RESULT_OK. isVerified is set before modifyRealName so that a later onVerify can
                // skip verification while the ticket lasts.
                Activity.RESULT_OK -> { //验证成功 修改实名
                    isVerified = true
                    modifyRealName()
                }
                // A failed verification shows the returned message if there is one, drops the
                // ticket and sends the user back to verification with the same config.
                RESULT_FAILED -> { //验证失败
                    val msg = data?.getStringExtra("verify_other_msg")
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(getSdkActivity().applicationContext, msg)
                    }
                    isVerified = false
                    ticketExpired()
                    //重新验证
                    startVerify(getSdkActivity(), entity, currentConfig)
                }
            }
        }
    }
}
