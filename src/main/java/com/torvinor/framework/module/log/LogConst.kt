/*
 * String constants for the log module: its dispatch and module names, the upload function name,
 * and keys for the log level and config.
 */
package com.torvinor.framework.module.log

object LogConst {
    const val DISPATCH_NAME = "h5log"
    const val MODULE_NAME = "LogModule"
    const val FUNC_UPLOAD = "upload"
    const val LOG_LEVEL = "log_level"
    const val BOX_H5LOG_CONFIG = "h5log_config"
}
