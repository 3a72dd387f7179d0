package com.torvinor.module.ua.data.source.remote

import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.torvinor.module.ua.data.source.UARemoteDataSource
import com.landaRen.support.http.Result
import com.landaRen.support.http.create
import com.landaRen.support.http.map
import com.landaRen.support.http.RequestUtils

object UARemoteDataSourceImpl : UARemoteDataSource {

    override suspend fun compareProtocolVersion(
        appId: String,
        language: String,
        channelId: Int,
        major: Long,
        minimum: Long,
    ): Result<UserAgreementInfoEntity> {
        // Wrapping the call in map turns the server response into a Result for the caller.
        return map {
            // Every parameter is sent as a string, so major 3 and channel 1 go out as "3" and "1".
            val params: Map<String, String> = mutableMapOf(
                "app_id" to appId,
                "language" to language,
                "major" to major.toString(),
                "minimum" to minimum.toString(),
                "channel_id" to channelId.toString(),
            )
            val sign: Map<String, String> = UADomain.headers
            create(UAServerApi::class.java, UADomain.base).compareProtocolVersion(params, sign)
        }
    }

    override suspend fun getMarketingAgreementInfo(
        uid: String,
        token: String,
        countryCode: String,
    ): Result<MarketingAgreementInfoEntity> {
        return map {
            val params: Map<String, String> = mapOf(
                "biz_key" to UAContext.getGameBiz(),
                "uid" to uid,
                "token" to token,
                "country_code" to countryCode,
            )
            val header: Map<String, String> = UADomain.headers
            create(UAServerApi::class.java, UADomain.base).getAgreementInfo(params, header)
        }
    }

    override suspend fun saveMarketingAgreementState(
        agreementId: Int,
        agreementVersion: Int,
        hasAgreed: Boolean,
        token: String,
        uid: String,
    ): Result<Any> {
        return map {
            // Values stay typed here (Int ids, String operation) because this map becomes a
            // request body rather than query strings.
            val paramsMap: Map<String, Any> = mutableMapOf(
                "agreement_id" to agreementId,
                "agreement_version" to agreementVersion,
                "operation" to if (hasAgreed) "ACCEPT" else "DENY",
                "token" to token,
                "uid" to uid,
            )

            val body = RequestUtils.generateRequestBody(paramsMap)
            val header: Map<String, String> = UADomain.headers
            create(UAServerApi::class.java, UADomain.base).operateAgreement(body, header)
        }
    }
}
