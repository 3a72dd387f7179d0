/*
 * Request data for accepting or denying an agreement; toMap turns it into string parameters.
 */
package com.torvinor.module.ua.data

class OperateAgreementEntity {
    object Operation {
        const val ACCEPT = "ACCEPT"
        const val DENY = "DENY"
    }

    var agreementId = 0
    var agreementVersion = 0
    var operation = ""
    var token: String? = ""
    var uid: String? = ""

    fun toMap(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("agreement_id", agreementId.toString())
            put("agreement_version", agreementVersion.toString())
            put("operation", operation)
            // A null token or uid becomes an empty string, so the map never holds null values.
            put("token", token ?: "")
            put("uid", uid ?: "")
        }
    }
}
