package com.landaren.combo.base

/**
 * Params are passed as a JSON string and may be null.
 */
interface IComboDispatcher {
    fun invoke(functionName: String, params: String?)
    fun invokeReturn(functionName: String, params: String?) :String
}
