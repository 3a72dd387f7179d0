/*
 * Gson maps the mini_program_id and official_account_id JSON keys onto these two identifier
 * strings.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

data class MerchantInfo(
    @SerializedName("mini_program_id")
    val miniProgramId: String,
    @SerializedName("official_account_id")
    val officialAccountId: String
)
