/*
 * Declares synchronous storage for agreement cache entries: one external entry plus internal
 * entries keyed by user id.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

interface UALocalDataSource {
    fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)
    fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?
    fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)
    fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?
}
