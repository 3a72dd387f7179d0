/*
 * Immutable environment number, app id and app key, which SDKInfo builds from ConfigCenter
 * configs.
 */
package com.torvinor.support.base.info

data class EnvInfo(val env: Int, val appId: Int, val appKey: String)
