package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.landaRen.support.http.Result

/**
 * Declares the network calls for user agreements. The protocol version check is scoped by app id,
 * language and channel. Fetching and saving marketing-agreement consent both require a uid and a
 * token.
 */
interface UARemoteDataSource {
    suspend fun compareProtocolVersion(
        gameAppId: String,
        language: String,
        channel: Int,
        major: Long,
        minimum: Long
    ): Result<UserAgreementInfoEntity>

    suspend fun getMarketingAgreementInfo(
        uid: String,
        token: String,
        countryCode: String
    ): Result<MarketingAgreementInfoEntity>

    /**
     * The star-projected Result carries no typed payload for callers to read.
     */
    suspend fun saveMarketingAgreementState(
        id: Int,
        version: Int,
        isChecked: Boolean,
        token: String,
        uid: String
    ): Result<*>
}
