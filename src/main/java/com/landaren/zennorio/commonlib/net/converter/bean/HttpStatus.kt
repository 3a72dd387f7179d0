/*
 * Every field has a default, so it builds with no arguments; only retcode can change after
 * construction.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

data class HttpStatus(
    val message: String = "",
    var retcode: Int = 0,
    val code: Int = 0,
    val data: Any = Any()
)
