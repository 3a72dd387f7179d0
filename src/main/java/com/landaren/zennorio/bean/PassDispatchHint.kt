/*
 * Immutable holder pairing a hint IP string with a hint region id.
 */
package com.landaren.zennorio.bean

data class PassDispatchHint(val hint_ip: String, val hint_region_id: String)
