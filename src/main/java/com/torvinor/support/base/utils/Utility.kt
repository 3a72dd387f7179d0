/*
 * Checks whether a string parses as a base-10 Int, logging and returning false on a parse failure.
 */
package com.torvinor.support.base.utils

import com.landaRen.support.utils.LogUtils

object Utility {
    @JvmStatic
    fun numberValid(number: String?): Boolean {
        try {
            // For example "42" passes, while "4.2" or "3000000000", beyond Int range, fail.
            number?.toInt()
        } catch (e: NumberFormatException) {
            LogUtils.d("Not the string of a number", e)
            return false
        }
        return true
    }
}
