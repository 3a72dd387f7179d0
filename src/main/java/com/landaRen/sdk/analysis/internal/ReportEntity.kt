/*
 * Plain holder for one report's app, channel, version, user and device fields, plus optional extra
 * event data. Every field is nullable, channelId defaults to 1, and toString prints all of them.
 */
package com.landaRen.sdk.analysis.internal

class ReportEntity {
    var appId: String? = ""
    var channelId: Int? = 1
    var comboVersion: String? = ""
    var action: String? = ""
    var openId: String? = ""
    var channelVersion: String? = ""
    var deviceId: String? = ""
    var eventInfoExtra: Map<String, Any?>? = null


    override fun toString(): String {
        return "ReportEntity(appId=$appId, channelId=$channelId, comboVersion=$comboVersion, action=$action, openId=$openId, channelVersion=$channelVersion, deviceId=$deviceId, eventInfoExtra=$eventInfoExtra)"
    }


}
