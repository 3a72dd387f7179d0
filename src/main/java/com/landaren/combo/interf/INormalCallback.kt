/*
 * Reports either a string result or an integer code with an exception.
 */
package com.landaren.combo.interf

interface INormalCallback {
    fun onSuccess(result: String)
    fun onFailed(result:Int,exception: Exception)
}
