/*
 * Generic callback that hands back either a success value or a failure.
 */
package com.torvinor.support.base

interface SimpleCallback<S, F> {
    fun onSuccess(response: S)

    fun onFailed(exception: F)
}
