/*
 * Immutable data holder for a single nullable token value.
 */
package com.landaRen.sdk.platform.entity

data class RealPersonEntity(val token: String?)
