/*
 * Holds the info, msg and status carried inside PermitHttpStatus; all three must be supplied.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

data class PermitHttpStatusData(
        val info: String,
        val msg: String,
        val status: Int
)
