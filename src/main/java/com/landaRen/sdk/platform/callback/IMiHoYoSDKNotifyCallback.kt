/*
 * Declares callbacks for real-name, phone-binding, user-center-binding, open-bind and
 * account-switch notices, three of them carrying JSON strings.
 */
package com.landaRen.sdk.platform.callback

interface IMiHoYoSDKNotifyCallback {
    fun onRealNameNotify(jsonString: String?)
    fun onOpenBind()
    fun onBindPhoneNotify(jsonString: String?)
    fun onAccountSwitch()
    fun onBindUserCenterNotify(jsonString: String?, typeString: String?, dataString: String?)
}
