/*
 * Holds a single integer version, with value-based equality and copy.
 */
package com.landaren.zennorio.commonlib.utils

data class VersionEntity(
        val version: Int
)
