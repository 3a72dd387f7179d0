/*
 * Pairs an integer code with a PermitHttpStatusData payload; neither field has a default.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

data class PermitHttpStatus(
        val code: Int,
        val data: PermitHttpStatusData
)
