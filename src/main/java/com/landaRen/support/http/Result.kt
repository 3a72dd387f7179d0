/*
 * Sealed outcome of a request: Success carries the data, Error carries the throwable, and Loading
 * has no payload. toString gives a short label for each.
 */
package com.landaRen.support.http

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val t: Throwable) : Result<Nothing>()
    object Loading : Result<Nothing>()


    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[throwable=$t]"
            Loading -> "Loading"
        }
    }

}
