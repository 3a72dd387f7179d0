/*
 * Names a call as a module and a method joined by an underscore, together with its params and an
 * index. fromPath parses that joined form back into an InvokePath.
 */
package com.landaren.combo.base

class InvokePath(
    val moduleName: String,
    val methodName: String,
    val params: String,
    val index: Int
) {

    fun path(): String = "${moduleName}_$methodName"

    companion object {
        fun fromPath(invokePath: String, params: String?, index: Int = -1): InvokePath {
            return if (invokePath == "") {
                throw RuntimeException("invokeFuncName must not be empty.")
            } else {
                val regSegment = "_"
                // A name with no underscore cannot be split and is rejected.
                if (!regSegment.toRegex().containsMatchIn(invokePath)) {
                    throw RuntimeException("cannot parse invokeFuncName: $invokePath to method call.")
                }

                // The split happens at the first underscore, so "user_get_info" gives module
                // "user" and method "get_info". path() reverses the split only when the module
                // name contains no underscore.
                val moduleName =
                    invokePath.substring(startIndex = 0, endIndex = invokePath.indexOf(regSegment))
                val methodName = invokePath.substring(
                    startIndex = invokePath.indexOf(regSegment) + 1,
                    endIndex = invokePath.length
                )

                // Null params become an empty string, and the index defaults to -1.
                val result = InvokePath(
                    moduleName,
                    methodName,
                    params ?: "",
                    index
                )
                result
            }
        }
    }
}
