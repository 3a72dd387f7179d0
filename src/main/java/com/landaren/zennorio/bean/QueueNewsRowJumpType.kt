package com.landaren.zennorio.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Names are matched as strings against QueueNewsRow.jumpType, so renaming a constant changes that
 * mapping.
 */
enum class QueueNewsRowJumpType {
    INVALID,
    INTERNAL_PAGE,
    H5_LINK,
    EXTERNAL_BROWSER;

    companion object {
        // Hotfix hook; when set, redirected methods are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
