/*
 * Builds the upload address from the current config on every read, appending dataUpload with no
 * separator.
 */
package com.torvinor.framework.module.report

import com.torvinor.support.config.ConfigCenter

internal object ReportH {
    val url: String
        get() {
            return "${
                ConfigCenter.currentConfig().dataReportDomain
            }dataUpload"
        }
}
