/*
 * Intent extra keys, shared so that the code putting values into an intent and the code reading
 * them use identical strings.
 */
package com.torvinor.module.ua.constants

object IntentConst {
    const val AGREEMENT_TYPE = "agreement_type"
    const val DATA_MARKETING_AGREEMENT = "data_marketing_agreement"
    const val DATA_USER_AGREEMENT = "data_user_agreement"
    const val DATA_TOKEN = "token"
    const val DATA_UID = "uid"
    const val MARKETING_AGREEMENT_URL = "marketing_agreement_url"
}
