/*
 * Holds a single HTTP-related key, the string "skip_report".
 */
package com.torvinor.support.constants

object HttpConstant {
    const val SKIP_REPORT = "skip_report"
}
