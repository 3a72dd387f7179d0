/*
 * Immutable data holder for a single nullable ticket value.
 */
package com.landaRen.sdk.platform.entity

data class RealPersonRequest(val ticket: String?)
