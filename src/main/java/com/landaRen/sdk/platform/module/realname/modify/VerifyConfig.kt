/*
 * Holds a mobile number, email, login entity and a ticket that can be reassigned after
 * construction.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import java.io.Serializable

data class VerifyConfig(
    val mobile: String,
    val email: String,
    var ticket: String,
    val entity: PhoneLoginEntity
) : Serializable
