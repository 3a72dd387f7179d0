/*
 * Validates a real name and ID number entered by the user, then changes the account's real-name
 * record through ModifyRealNameService. When the account has a mobile or a verified email, a phone
 * or email safety check runs first. verify is the entry point: it either goes straight to
 * modifyRealName, or builds currentConfig and safeVerifyCallback and starts safetyVerify, whose
 * success leads back to modifyRealName. The ticket is shared state: it is fetched when empty,
 * cleared on expiry and sent with the modify request. On success the entity is updated and the
 * screen closes, handing off to the real-person check or to login completion.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.text.TextUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * @Description: 修改实名信息逻辑
 */
class NewModifyRealNamePresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Empty means no ticket is held; modifyRealName and safetyVerify both request a new one in
     * that case before going on.
     */
    var ticket: String = ""

    /**
     * Set to true only by a successful safety check; together with a non-empty ticket it lets
     * verify skip the check on the next submit.
     */
    var isVerified: Boolean = false

    /**
     * Returns true when input must be rejected. Null input is rejected without a message;
     * otherwise one toast is shown for the first failing rule, checked in the order empty name,
     * empty ID, name length, ID format.
     */
    private fun inputInvalid(realName: String?, identityCode: String?): Boolean {
        if (realName == null || identityCode == null) return true
        when {
            realName.isEmpty() -> ReplaceableUIManager.showToast(MDKTools.getString("name_empty"))
            identityCode.isEmpty() -> ReplaceableUIManager.showToast(
                MDKTools.getString(
                    "realname_empty"
                )
            )
            realName.length < 2 -> ReplaceableUIManager.showToast(MDKTools.getString("invaild_name"))
            // The ID must have 15 or 18 characters; for example a 17-character value fails, and so
            // does "1101X..." with x before the end.
            !(identityCode.length == 18 || identityCode.length == 15) || !isValidXNumber(
                identityCode
            ) -> ReplaceableUIManager.showToast(MDKTools.getString("invaild_realname"))
            else -> return false
        }
        return true
    }

    /**
     * True when there is no x, or when the first x in any case is the last character;
     * "11010519491231002X" passes, while "11X..." fails because its first x comes earlier.
     */
    private fun isValidXNumber(number: String): Boolean {
        return !(number.toLowerCase().contains("x") && !(number.toLowerCase().endsWith("x") && (number.toLowerCase().indexOf(
            "x"
        ) == number.length - 1)))
    }

    private fun modifyRealName(entity: PhoneLoginEntity, name: String?, number: String?) {
        if (inputInvalid(name, number)) return
        if (TextUtils.isEmpty(ticket)) {
            ModifyRealNameService.requestTicket(entity.account.uid, entity.account.token) {
                ticket = it
                // The !! holds because inputInvalid has already rejected a null name or number.
                modifyRealRequest(entity, name!!, number!!)
            }
        } else {
            modifyRealRequest(entity, name!!, number!!)
        }
    }

    //请求修改实名信息
    private fun modifyRealRequest(
        entity: PhoneLoginEntity,
        realName: String,
        identityCode: String
    ) {
        // Trace 2,16 marks the start of the request; 17 and 18 below mark success and failure.
        MDKInternalTracker.traceRealName(2, 16)
        ModifyRealNameService.modifyRealName(
            ticket,
            realName,
            identityCode,
            object : ModifyRealNameService.ModifyRealNameCallback {
                override fun onTicketExpired() {
                    MDKInternalTracker.traceRealName(2, 18)
                    ticketExpired()
                    // An expired ticket is cleared first, so safetyVerify fetches a new one before
                    // choosing phone or email verification. When verify has not set currentConfig,
                    // only the ticket is cleared.
                    if (::currentConfig.isInitialized) safetyVerify(entity, currentConfig)
                }

                override fun onFailed() {
                    MDKInternalTracker.traceRealName(2, 18)
                }

                override fun onSuccess(modifyEntity: ModifyRealNameEntity?) {
                    MDKInternalTracker.traceRealName(2, 17)
                    // The fields passed here may be null when modifyEntity is null.
                    entity.updateRealPeopleInfo(
                        modifyEntity?.operation,
                        modifyEntity?.realName,
                        modifyEntity?.identityCode
                    )
                    // Both paths close this screen; the branch only decides whether a real-person
                    // check comes before login completes.
                    if (entity.needRealPerson()) {
                        RealPersonManager.open(entity)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    } else {
                        LoginManager.getInstance()
                            .loginResult(entity.account.uid, entity.account.token, false)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }
                }
            })
    }

    //接口TICKET过期
    private fun ticketExpired() {
        ticket = ""
    }

    //安全校验
    private fun safetyVerify(entity: PhoneLoginEntity, verifyConfig: VerifyConfig) {
        // A ticket fetched here is also copied into verifyConfig, because the config was built
        // with whatever ticket was held at the time, possibly an empty one.
        if (ticket == "") {
            ModifyRealNameService.requestTicket(entity.account.uid, entity.account.token) { newTicket ->
                ticket = newTicket
                verifyConfig.ticket = newTicket
                chooseVerify(verifyConfig)
            }
        } else {
            chooseVerify(verifyConfig)
        }
    }

    //校验方式
    private fun chooseVerify(verifyConfig: VerifyConfig) {
        // Mobile takes precedence; email verification is used only when the config holds no
        // mobile.
        if (verifyConfig.mobile.isEmpty()) {
            // 邮箱
            SafetyVerifyManager.openEmailVerify(
                verifyConfig,
                safeVerifyCallback
            )
        } else {
            // 手机
            SafetyVerifyManager.openPhoneVerify(
                verifyConfig,
                safeVerifyCallback
            )
        }
    }

    /**
     * Both lateinit fields are assigned together in verify before safetyVerify runs; reading
     * either one before that throws.
     */
    private lateinit var currentConfig: VerifyConfig

    private lateinit var safeVerifyCallback: SafetyVerifyManager.ISafetyVerifyListener


    fun verify(entity: PhoneLoginEntity, name: String?, number: String?) {
        if (inputInvalid(name, number)) return
        //再次调用检查mobile是否需要走风控
        if (ticket == "" || !isVerified) {
            //当手机号或邮箱不存在的时候。
            val mobile = if (!TextUtils.isEmpty(entity.account.mobile)) {
                entity.account.mobile
            } else {
                ""
            }
            // An email counts only when emailVerify is "1"; an unverified email is treated as
            // absent.
            val email = if (!TextUtils.isEmpty(entity.account.email)) {
                if (entity.account.emailVerify == "1") {
                    entity.account.email
                } else {
                    ""
                }
            } else {
                ""
            }
            // With neither contact there is nothing to verify against, so the change request is
            // sent directly.
            if (mobile == "" && email == "") {
                modifyRealName(entity, name, number)
                return
            }
            currentConfig = verifyConfig(mobile, email, entity)
            safeVerifyCallback = object : SafetyVerifyManager.ISafetyVerifyListener {
                override fun onSucess() {
                    //ticket可用，再次调用上次的api
                    isVerified = true
                    // Reuses the name and number captured by this verify call; modifyRealName
                    // validates them again.
                    modifyRealName(entity, name, number)
                }

                override fun onTicketExpired() {
                    isVerified = false
                    //verify过程中的失败逻辑
                    ticketExpired()
                }

                // After the message, the ticket is cleared so that safetyVerify fetches a fresh
                // one and reopens the same check.
                override fun onVerifyOtherInvalid(message: String) {
                    ReplaceableUIManager.showToast(message)
                    isVerified = false
                    //非法ticket
                    ticketExpired()
                    safetyVerify(
                        entity,
                        currentConfig
                    )
                }
            }
            safetyVerify(
                entity,
                currentConfig
            )
        } else {
            //调用上次的api
            modifyRealName(entity, name, number)
        }
    }

    /**
     * Takes the ticket held at this moment; safetyVerify overwrites it when a new ticket is
     * fetched.
     */
    private fun verifyConfig(mobile: String, email: String, entity: PhoneLoginEntity): VerifyConfig {
        return VerifyConfig(mobile, email, ticket, entity)
    }
}
