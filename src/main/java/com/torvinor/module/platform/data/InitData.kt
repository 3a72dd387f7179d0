/*
 * Mutable init flags and an analysis type, with their default values.
 */
package com.torvinor.module.platform.data

class InitData {
    var protocol: Boolean = true
    var qrEnabled: Boolean = true
    var analysisType: Int = 1
    var disableYSDKGuard: Boolean = true
}
