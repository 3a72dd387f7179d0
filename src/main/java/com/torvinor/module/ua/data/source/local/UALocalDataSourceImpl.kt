/*
 * Caches user agreement records as JSON strings in one preferences file, each stored under a key
 * made of an env-and-language prefix plus a suffix. The external record uses a fixed suffix and
 * each internal record uses the user id, so both kinds share the same file. Reads turn a missing
 * or empty string into null, and writes skip any record whose JSON comes out empty.
 */
package com.torvinor.module.ua.data.source.local

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.source.UALocalDataSource
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools

object UALocalDataSourceImpl : UALocalDataSource {

    const val NAME_CACHE_FILE = "user_agreement"

    /**
     * The prefix is read from UAContext on every call, so entries saved under an earlier env or
     * language stay in the file but are no longer found; env "a", language "en" and suffix "42"
     * give the key "protocol_a_en_42".
     */
    private fun prefixKey(): String {
        return "protocol_${UAContext.env}_${UAContext.language}_"
    }

    private fun getProtocol(suffixKey: String): UserAgreementCacheEntity? {
        val userAgreementInfoJson = PreferenceTools.getString(
            SDKConfig.instance.activity,
            NAME_CACHE_FILE,
            prefixKey() + suffixKey,
        )
        ComboLog.d("Cache of protocol: $userAgreementInfoJson")
        return if (userAgreementInfoJson.isNullOrEmpty()) null else GsonUtils.toBean(userAgreementInfoJson, UserAgreementCacheEntity::class.java)
    }

    private fun saveProtocol(suffixKey: String, protocol: UserAgreementCacheEntity) {
        ComboLog.d(protocol.toString())
        val userAgreementInfoJson = GsonUtils.toString(protocol)
        if (userAgreementInfoJson.isNullOrEmpty()) return
        PreferenceTools.saveString(
            SDKConfig.instance.activity,
            NAME_CACHE_FILE,
            prefixKey() + suffixKey,
            userAgreementInfoJson,
        )
    }

    override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? {
        return getProtocol("launch_key_default")
    }

    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
        return getProtocol(userId)
    }

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
        saveProtocol("launch_key_default", entity)
    }

    override fun saveInternalUserAgreementInfo(
        userId: String,
        entity: UserAgreementCacheEntity,
    ) {
        saveProtocol(userId, entity)
    }
}
