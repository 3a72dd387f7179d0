/*
 * Enumerates six dispatch outcomes: NONE, FINISHED, QUEUED, UNAVAILABLE, MAINTENANCE and
 * BAD_NETWORK, in that declared order.
 */
package com.landaren.zennorio.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 调度结果
 */
enum class DispatchResultCode {
    NONE,
    FINISHED,
    QUEUED,
    UNAVAILABLE,
    MAINTENANCE,
    BAD_NETWORK;

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
