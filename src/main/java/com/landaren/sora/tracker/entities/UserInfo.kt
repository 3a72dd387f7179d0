package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

/**
 * Defaults describe a guest: account type 1, channel 1, empty ids.
 */
@Keep
class UserInfo {
    /**  (必填)会话id 游客可以是DeviceID或者uid 授权用户是13位的ToaID **/
    var userId: String = ""
    /** (必填)账户类型 1=游客  2=授权用户 **/
    var accountType: Int = 1
    /** (必填)渠道id **/
    var channelId: Int = 1
    /** (选填)账户id 游客可以是DeviceID,13位的toaID与授权uid **/
    var accountId: String = ""
}
