/*
 * Holds the optional log-format and client version strings, both null by default.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class VersionInfo {
    /** (选填)版本 确定日志格式版本 **/
    var logVersion: String? = null
    /** (选填)客户端版本 **/
    var clientVersion: String? = null
}
