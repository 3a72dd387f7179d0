package com.torvinor.module.platform

/**
 * Result callback of the channel plug-in (PlatformTemp): one success value of type S or one
 * failure value of type F.
 */
interface PlatformSimpleCallback<S, F> {
    /**
     * One call answers each request, either here with a success value or in onFailed with a
     * failure value.
     */
    fun onSuccess(s: S)

    fun onFailed(f: F)
}
