/*
 * Defines the repository contract that higher layers use for user agreements. It combines
 * suspended remote operations with non-suspending cache access for an external entry and per-user
 * internal entries. Unlike the remote contract, it omits app id, language and channel from
 * compareProtocolVersion, so an implementation must supply them.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.landaRen.support.http.Result

interface UARepository {
    /**
     * In DefaultUARepository, the missing request fields are taken from UAContext, with a fallback
     * to the SDK app id.
     */
    suspend fun compareProtocolVersion(major: Long, minimum: Long): Result<UserAgreementInfoEntity>
    suspend fun getMarketingAgreementInfo(
        uid: String,
        token: String,
        countryCode: String
    ): Result<MarketingAgreementInfoEntity>
    /**
     * Non-suspending, so implementations perform the cache read on the caller's thread.
     */
    fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?
    fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)
    /**
     * Each userId holds its own internal entry, separate from the single external entry.
     */
    fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)
    fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?

    suspend fun saveMarketingAgreementState(
        id: Int,
        version: Int,
        isChecked: Boolean,
        token: String,
        uid: String
    ): Result<*>
}
