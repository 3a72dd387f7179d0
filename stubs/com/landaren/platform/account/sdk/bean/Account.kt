package com.landaren.platform.account.sdk.bean

/**
 * Stand-in for the passport SDK's account bean (an outside sign-in SDK, not in this build). It holds the
 * fields the account SDK copies into its own account entity; nothing here signs anyone in.
 */
class Account {
    var aid: String = ""
    var mid: String? = null
    var accountName: String? = null
    var nickName: String? = null
    var email: String? = null
    var isEmailVerify: Boolean = false
    var mobile: String? = null
    var realName: String? = null
    var identity: String? = null
    var tokenStr: String? = null
    var loginTime: Long = 0L
    var loginType: Int = 0
    var accountType: Int = 0
}
