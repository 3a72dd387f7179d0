/*
 * Log configuration that enables logging only when BuildConfig.DEBUG_MODE is true.
 */
package com.landaren.zennorio.app

import com.landaren.zennorio.BuildConfig
import app.log.LogConfig

class CGSoraLogConfig : LogConfig() {

    override fun isEnabled(): Boolean {
        return BuildConfig.DEBUG_MODE
    }

}
