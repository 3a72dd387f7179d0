/*
 * Two-value enum separating aperiodic from periodic cases, with a static RuntimeDirector slot.
 */
package com.landaren.zennorio.interfaces.patch

import com.landaren.hotfix.runtime.patch.RuntimeDirector

enum class ExecutingCloudSdkPatchDialogPeriodType {
    APERIODIC,PERIOD;

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
