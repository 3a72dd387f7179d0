/*
 * Groups the version, device, user and log parts of one upload; each part is nullable.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class UploadContentInfo {
    var versionInfo: VersionInfo? = null
    var deviceInfo: DeviceInfo? = null
    var userInfo: UserInfo? = null
    var logInfo: LogInfo<*>? = null
}
