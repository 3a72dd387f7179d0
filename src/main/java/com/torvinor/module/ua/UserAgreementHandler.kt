/*
 * Decides whether to open the user agreement screen, sometimes together with a marketing
 * agreement, or to report a skip, and records the user's answer. The public show methods read a
 * cached UserAgreementCacheEntity from UARepository. Each then either starts UserAgreementActivity
 * with the data in an Intent bundle or calls onSkip, and afterwards compares the cached protocol
 * version with the server's in a coroutine, saving the cache if it changed. onAccept and onRefuse
 * write the show status back, invoke the registered callback through CallbackManager and clear it.
 * Every coroutine runs in one scope that onDestroy cancels.
 */
package com.torvinor.module.ua

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.constants.PreferenceConst
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.data.MarketingAgreementEntity
import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.source.UARepository
import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.Utility
import com.landaRen.support.http.Result
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MessageUtils
import com.landaren.combo.interf.IUAModule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject

class UserAgreementHandler {
    /**
     * Set by setEnable and read only by showWithToken, where false forces onSkip;
     * showUserAgreement and showUserAgreementWithParams ignore it.
     */
    private var internalUaEnable = true
    /**
     * Main dispatcher, so repository results, callbacks and startActivity all run on the main
     * thread; only onDestroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    companion object {
        // Exposed as a field and through a static getter for Java callers; both return whatever
        // this property holds, initially HandlerHolder.holder.
        @JvmField var instance = HandlerHolder.holder
        @JvmStatic fun getInstance() = instance

        /**
         * The marketing box's state when a marketing agreement was offered, else null (no choice
         * was asked for).
         */
        fun getMarketingCheckState(entity: MarketingAgreementEntity?, checked: Boolean): Boolean? =
            if (entity == null) null else checked
    }

    init {
        // Runs once per constructed handler, which with HandlerHolder means on first use of the
        // shared instance.
        Resources.loadConfig()
    }

    /**
     * Looked up from ServiceLocator on every access rather than kept in a field.
     */
    private val uaRepository: UARepository
        get() = ServiceLocator.provideUaRepository()

    /**
     * Compare with current protocol.
     * @param modifiedCallback After @see 'cacheEntity' is modified this will be called.
     * */
    private fun compareProtocol(
        cacheEntity: UserAgreementCacheEntity?,
        isShow: Boolean,
        modifiedCallback: (UserAgreementCacheEntity) -> Unit
    ) {
        scope.launch {
            // A null cache is sent as major 0 and minimum 0.
            when (val result =
                uaRepository.compareProtocolVersion(cacheEntity?.major ?: 0, cacheEntity?.minimum ?: 0)) {
                is Result.Success -> {
                    val uaInfo = result.data
                    val entity = cacheEntity ?: UserAgreementCacheEntity()

                    // Nothing is saved unless the server reports a change, and any non-success
                    // result is dropped silently.
                    if (uaInfo.modified) {
                        // The show status is recomputed only when the page was not opened on this
                        // call. Example: cached major 1 against server major 2 gives 2 - 1 = 1 >
                        // 0, so NEED_SHOW and isUpdate true; a change in minimum alone, major 2
                        // against 2, gives NOT_NEED_SHOW.
                        if (!isShow) {
                            val needShow = uaInfo.userAgreement.major - entity.major > 0L
                            entity.needShow = if (needShow) {
                                PreferenceConst.UA_STATUS_NEED_SHOW
                            } else {
                                PreferenceConst.UA_STATUS_NOT_NEED_SHOW
                            }
                            entity.isUpdate = needShow
                        }
                        // Versions are overwritten only after the comparison above, which needs
                        // the old major.
                        entity.major = uaInfo.userAgreement.major
                        entity.minimum = uaInfo.userAgreement.minimum
                        modifiedCallback(entity)
                    }
                }
                else -> {}
            }
        }
    }

    private fun getMarketingAgreement(info: MarketingAgreementInfoEntity): MarketingAgreementEntity? {
        // Only the first entry is used; a null list, an empty list or a null first entry yields
        // null.
        return info.marketingAgreementEntities?.let {
            if (it.isNotEmpty() && it[0] != null) it[0] else null
        }
    }

    private fun getMarketingAgreementInfo(
        userId: String?,
        token: String?,
        countryCode: String?,
        needShowUserAgreement: Boolean,
        cacheEntity: UserAgreementCacheEntity?,
        callback: IUAModule.IUACallback
    ) {
        scope.launch {
            // Null id, token or country code are sent as empty strings.
            when (val result = uaRepository.getMarketingAgreementInfo(userId.orEmpty(), token.orEmpty(), countryCode.orEmpty())) {
                is Result.Success -> {
                    val info = result.data
                    val needShowMkAgr = needShowMarketingAgreement(info)
                    val marketingAgreementEntity = getMarketingAgreement(info)
                    // The combined page opens when either agreement needs showing; the marketing
                    // entity it passes can still be null.
                    if (needShowMkAgr || needShowUserAgreement) {
                        openPageUserAndMarketingAgreement(userId, token, cacheEntity, marketingAgreementEntity, callback)
                    } else {
                        CallbackManager.clearCallback()
                        callback.onSkip(
                            MessageUtils.makeMessage("Not show user agreement with token", "No update")
                        )
                    }
                }
                else -> {
                    // On any non-success result the marketing agreement is dropped, so only the
                    // user agreement page can open.
                    if (needShowUserAgreement) {
                        openPageUserAgreement(userId, token, cacheEntity, callback)
                    } else {
                        CallbackManager.clearCallback()
                        callback.onSkip(
                            MessageUtils.makeMessage("Not show user agreement with token", "No update")
                        )
                    }
                }
            }
        }
    }

    private fun needShowMarketingAgreement(info: MarketingAgreementInfoEntity): Boolean {
        // Only the first entry's reason counts, and only AGREEMENT_UPDATE or NEW_AGREEMENT return
        // true; anything else or a missing entry returns false.
        info.marketingAgreementEntities?.let {
            if (it.isNotEmpty() && it[0] != null) {
                if (it[0]!!.reason == "AGREEMENT_UPDATE") {
                    return true
                } else if (it[0]!!.reason == "NEW_AGREEMENT") {
                    return true
                }
            }
        }
        return false
    }

    private fun openPageUserAgreement(
        uid: String?,
        token: String?,
        userAgreementCacheEntity: UserAgreementCacheEntity?,
        callback: IUAModule.IUACallback
    ) {
        // NEW_TASK with CLEAR_TOP reuses an existing UserAgreementActivity in the task instead of
        // stacking another. onShown fires right after startActivity, not when the page becomes
        // visible.
        val intent = Intent(SDKConfig.instance.activity, UserAgreementActivity::class.java)
        val bundle = Bundle()
        // A null uid or token is left out of the bundle, whereas the combined page puts both keys
        // even when null.
        uid?.let { bundle.putString("uid", it) }
        token?.let { bundle.putString("token", it) }
        userAgreementCacheEntity?.let { bundle.putSerializable("data_user_agreement", userAgreementCacheEntity) }
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        SDKConfig.instance.activity.startActivity(intent)
        callback.onShown()
    }

    private fun openPageUserAndMarketingAgreement(
        uid: String?,
        token: String?,
        userAgreementCacheEntity: UserAgreementCacheEntity?,
        marketingAgreementEntity: MarketingAgreementEntity?,
        callback: IUAModule.IUACallback
    ) {
        val intent = Intent(SDKConfig.instance.activity, UserAgreementActivity::class.java)
        val bundle = Bundle()
        bundle.putString("uid", uid)
        bundle.putString("token", token)
        userAgreementCacheEntity?.let { bundle.putSerializable("data_user_agreement", userAgreementCacheEntity) }
        // Stored even when null, so the activity receives the key with a null value.
        bundle.putSerializable("data_marketing_agreement", marketingAgreementEntity)
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        SDKConfig.instance.activity.startActivity(intent)
        callback.onShown()
    }

    private fun saveUserAgreementCache(uid: String?, showStatus: Int) {
        // A null or empty uid selects the external cache, any other uid its own internal cache; a
        // missing entry is replaced by a new entity whose needShow is then set.
        val cacheEntity = if (uid.isNullOrEmpty()) {
            uaRepository.getExternalUserAgreementInfo()
        } else {
            uaRepository.getInternalUserAgreementInfo(uid)
        } ?: UserAgreementCacheEntity()
        cacheEntity.needShow = showStatus
        if (uid.isNullOrEmpty()) {
            uaRepository.saveExternalUserAgreementInfo(cacheEntity)
        } else {
            uaRepository.saveInternalUserAgreementInfo(uid, cacheEntity)
        }
    }

    fun hide() {
        val intent = Intent()
        // Only sends a broadcast with a fixed action; it neither clears the callback nor touches
        // the cache.
        intent.action = "mihoyo_user_agreement_finish"
        SDKConfig.instance.activity.sendBroadcast(intent)
    }

    private fun showExternalUserAgreement(callback: IUAModule.IUACallback) {
        val cacheEntity = uaRepository.getExternalUserAgreementInfo()
        // Any status other than NOT_NEED_SHOW, including no cache at all, means show.
        val needShow = (cacheEntity?.needShow ?: PreferenceConst.UA_STATUS_NEED_SHOW) != PreferenceConst.UA_STATUS_NOT_NEED_SHOW
        if (needShow) {
            openPageUserAgreement(null, null, cacheEntity, callback)
        } else {
            CallbackManager.clearCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement", "No update"))
        }
        // Runs in both branches after the show-or-skip decision, so a server change only affects
        // the next call.
        compareProtocol(cacheEntity, needShow) {
            uaRepository.saveExternalUserAgreementInfo(it)
        }
    }

    private fun showUserAndMarketingAgreement(
        uid: String?,
        token: String?,
        countryCode: String?,
        callback: IUAModule.IUACallback,
        needShowUserAgreement: Boolean,
        cacheEntity: UserAgreementCacheEntity?
    ) {
        // Token and country code are required only on this path; either one missing skips before
        // any network request.
        if (token.isNullOrEmpty()) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage("Not show user agreement with token", "User token is null or empty")
            )
            return
        }
        if (countryCode.isNullOrEmpty()) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage("Not show user agreement with token", "Country code is null or empty")
            )
            return
        }
        getMarketingAgreementInfo(uid, token, countryCode, needShowUserAgreement, cacheEntity, callback)
    }

    fun onAccept(
        needRecordMarketingAgreementState: Boolean,
        uid: String?,
        token: String?,
        marketingAgreementEntity: MarketingAgreementEntity?,
        haveAgreedToMarketingAgreement: Boolean
    ) {
        // NOT_NEED_SHOW is stored first, then the callback is notified and cleared.
        saveUserAgreementCache(uid, PreferenceConst.UA_STATUS_NOT_NEED_SHOW)
        CallbackManager.callbackInvoke { onAccept() }
        CallbackManager.clearCallback()
        // The marketing choice is sent only with a non-null entity, uid and token, and its result
        // is only logged.
        if (needRecordMarketingAgreementState &&
            marketingAgreementEntity != null &&
            uid != null && token != null
        ) {
            scope.launch {
                uaRepository.saveMarketingAgreementState(
                    marketingAgreementEntity.agreementId,
                    marketingAgreementEntity.agreementVersion,
                    haveAgreedToMarketingAgreement,
                    token,
                    uid
                ).let {
                    ComboLog.d("Result of requesting api 'operateAgreement': $it")
                }
            }
        }
    }

    fun onDestroy() {
        // After this the scope starts no coroutines, so version checks and marketing requests
        // stop; the marketing path of showWithToken then never calls back at all.
        scope.cancel()
    }

    fun onRefuse(uid: String?) {
        // Storing NEED_SHOW makes the page be offered again on the next call.
        saveUserAgreementCache(uid, PreferenceConst.UA_STATUS_NEED_SHOW)
        CallbackManager.callbackInvoke { onRefuse() }
        CallbackManager.clearCallback()
    }

    fun setEnable(enable: Boolean) {
        internalUaEnable = enable
    }

    fun setEnv(env: String?) {
        // A value rejected by Utility.numberValid is only logged and nothing else changes.
        if (!Utility.numberValid(env)) {
            ComboLog.d(
                MessageUtils.makeMessage(
                    "Setting environment from ua module failed",
                    "Env($env) is not string of a number"
                )
            )
            return
        }
        env!!.toInt().let {
            // The parsed number sets both the UADomain environment and UAContext.env.
            UADomain.setEnv(it, SDKInfo.gameBiz())
            UAContext.env = it
        }
    }

    fun setLanguage(language: String?) {
        if (language.isNullOrEmpty()) {
            ComboLog.d(
                MessageUtils.makeMessage(
                    "Setting language from ua module failed",
                    "Language is null or empty"
                )
            )
            return
        }
        UAContext.language = language
    }

    fun showUserAgreement(callback: IUAModule.IUACallback) {
        showExternalUserAgreement(callback)
    }

    fun showUserAgreementWithParams(params: String?, callback: IUAModule.IUACallback) {
        try {
            // Null params, bad JSON, a missing env or language from getString, blank values from
            // require, or a non-numeric env all end in the catch. Because setEnv only logs a
            // non-numeric env, that case fails at env.toInt, after the language was already set.
            val paramsObject = JSONObject(params ?: throw IllegalArgumentException("Required value was null."))
            val env = paramsObject.getString("env")
            val language = paramsObject.getString("language")
            val gameBiz = paramsObject.optString("game_biz")
            require(!env.isNullOrEmpty())
            require(!language.isNullOrEmpty())
            setEnv(env)
            setLanguage(language)
            val appId = SDKInfo.envInfoByEnvAndGameBiz(env.toInt(), gameBiz).appId
            UAContext.appId = appId.toString()
            showExternalUserAgreement(callback)
        } catch (e: Exception) {
            val message = MessageUtils.makeMessage("Not show user agreement with parameters", "An error occurred", e)
            ComboLog.d(message, e)
            // Here and on the client-type path, onSkip runs before the callback is cleared, the
            // reverse of the other skip paths.
            callback.onSkip(message)
            CallbackManager.clearCallback()
        }
    }

    fun showWithToken(params: String?, callback: IUAModule.IUACallback) {
        if (SDKInfo.clientType == 8) {
            // Cloud game skip game called user agreement.
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "Cloud game skip game called user agreement."
                )
            )
            CallbackManager.clearCallback()
            return
        }
        if (TextUtils.isEmpty(params)) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage("Not show user agreement with token", "Empty params")
            )
            return
        }
        // Values come from a string map, so a missing token is null; the page path then omits it
        // and the marketing path skips.
        val paramsMap = GsonUtils.toMaps<String>(params)
        val userId = paramsMap["uid"]
        val token = paramsMap["token"]
        if (userId.isNullOrEmpty()) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage("Not show user agreement with token", "User Id is null or empty")
            )
            return
        }
        // Find cache of user agreement.
        val cacheEntity = uaRepository.getInternalUserAgreementInfo(userId)
        val currentUserNeedShow = (cacheEntity?.needShow ?: PreferenceConst.UA_STATUS_NEED_SHOW) != PreferenceConst.UA_STATUS_NOT_NEED_SHOW

        // if display user agreement, display marketing agreement as well.
        if (!internalUaEnable || H.isOversea()) {
            if (!internalUaEnable) {
                CallbackManager.clearCallback()
                callback.onSkip(
                    MessageUtils.makeMessage("Not show user agreement with token", "Internal user agreement is disabled")
                )
            } else {
                showUserAndMarketingAgreement(userId, token, paramsMap["country_code"], callback, currentUserNeedShow, cacheEntity)
            }
        } else {
            if (currentUserNeedShow) {
                openPageUserAgreement(userId, token, cacheEntity, callback)
            } else {
                CallbackManager.clearCallback()
                // Unlike the other skips, this passes a plain string rather than a MessageUtils
                // message.
                callback.onSkip("not show user agreement | not updated")
            }
        }
        // Runs on every path past the uid check, even when skipped or disabled, saving any
        // refreshed cache under userId.
        compareProtocol(cacheEntity, currentUserNeedShow) {
            uaRepository.saveInternalUserAgreementInfo(userId, it)
        }
    }

    /**
     * The single shared instance is created on first access to this object, which the companion's
     * instance field triggers.
     */
    object HandlerHolder {
        val holder = UserAgreementHandler()
    }
}
