package com.landaren.combo.base

/**
 * Params are passed as a JSON string and may be null. [index] is the caller's callback index
 * (-1 when no answer is awaited).
 */
interface IComboDispatcher {
    fun invoke(method: String, rawParams: String?, index: Int)
    fun invokeReturn(method: String, rawParams: String?) :String
}
