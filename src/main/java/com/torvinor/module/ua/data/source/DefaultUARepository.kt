/*
 * Implements the user-agreement repository by splitting work between two sources. Cached agreement
 * entries are read and written synchronously through the local source on the caller's thread.
 * Version checks and marketing-agreement calls are suspended remote calls, each moved onto the
 * injected dispatcher. Nothing returned by the remote source is written to the local cache here,
 * so callers must store results themselves through the save methods.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.support.http.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ioDispatcher defaults to Dispatchers.IO; passing a different dispatcher changes where every
 * remote call in this class runs.
 */
class DefaultUARepository(
    private val tasksRemoteDataSource: UARemoteDataSource,
    private val tasksLocalDataSource: UALocalDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : UARepository {
    /**
     * Runs without a dispatcher switch and passes the local source's nullable result straight
     * through.
     */
    override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? =
        tasksLocalDataSource.getExternalUserAgreementInfo()

    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? =
        tasksLocalDataSource.getInternalUserAgreementInfo(userId)

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
        tasksLocalDataSource.saveExternalUserAgreementInfo(entity)
    }

    override fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity) {
        tasksLocalDataSource.saveInternalUserAgreementInfo(userId, entity)
    }

    /**
     * Callers supply only the two version numbers; app id, language and channel are read from
     * UAContext when the call is made.
     */
    override suspend fun compareProtocolVersion(major: Long, minimum: Long): Result<UserAgreementInfoEntity> {
        return withContext(ioDispatcher) {
            // If UAContext.appId is null, SDKInfo.envInfo.appId is converted to a string and sent
            // as gameAppId instead.
            tasksRemoteDataSource.compareProtocolVersion(
                gameAppId = UAContext.appId ?: SDKInfo.envInfo.appId.toString(),
                language = UAContext.language,
                channel = UAContext.getChannelId(),
                major = major,
                minimum = minimum
            )
        }
    }

    override suspend fun getMarketingAgreementInfo(
        uid: String,
        token: String,
        countryCode: String
    ): Result<MarketingAgreementInfoEntity> {
        return withContext(ioDispatcher) {
            tasksRemoteDataSource.getMarketingAgreementInfo(uid, token, countryCode)
        }
    }

    override suspend fun saveMarketingAgreementState(
        agreementId: Int,
        agreementVersion: Int,
        hasAgreed: Boolean,
        token: String,
        uid: String
    ): Result<*> {
        return withContext(ioDispatcher) {
            // Arguments are passed by position, so their order must keep matching the remote
            // signature: id, version, isChecked, token, uid.
            tasksRemoteDataSource.saveMarketingAgreementState(
                agreementId,
                agreementVersion,
                hasAgreed,
                token,
                uid
            )
        }
    }
}
