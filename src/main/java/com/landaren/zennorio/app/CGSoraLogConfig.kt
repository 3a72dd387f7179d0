package com.landaren.zennorio.app

import appconfig.BuildConfig
import logconfig.LogConfig

/**
 * Logging is on only in builds where DEBUG_MODE is set.
 */
class CGSoraLogConfig : LogConfig() {

    override fun enable(): Boolean {
        return BuildConfig.DEBUG_MODE
    }

}
