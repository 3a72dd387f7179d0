/*
 * Gson-mapped account check: whether the account exists and whether "mmt_requred" is set.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckAccountEntity {
    val exist = false

    @SerializedName("mmt_requred")
    @Expose
    val mmtRequred = false
}
