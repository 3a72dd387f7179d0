/*
 * Gson-mapped record of one marketing agreement: id, version, content URL, reason and the user's
 * status, with string constants for the title and status values.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MarketingAgreementEntity : Serializable {
    object Title {
        const val NEW_AGREEMENT = "NEW_AGREEMENT"
        const val AGREEMENT_UPDATE = "AGREEMENT_UPDATE"
    }

    object UserStatus {
        const val ACCEPTED = "ACCEPTED"
        const val DENIED = "DENIED"
    }

    @SerializedName("agreement_id")
    @Expose
    var agreementId = 0

    @SerializedName("agreement_version")
    @Expose
    var agreementVersion = 0

    @SerializedName("content_url")
    @Expose
    var contentUrl = ""

    @Expose
    @SerializedName("show_dialog_reason")
    var reason = ""

    var title = ""

    @SerializedName("user_status")
    @Expose
    var userStatus = ""
}
