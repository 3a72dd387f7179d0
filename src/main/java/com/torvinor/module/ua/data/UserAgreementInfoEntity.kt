/*
 * Wraps the JSON protocol object; userAgreement starts as an empty entity, and modified can be set
 * only inside this class.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAgreementInfoEntity {

    var modified = false
        private set

    @SerializedName("protocol")
    @Expose
    val userAgreement: UserAgreementEntity = UserAgreementEntity()
}
