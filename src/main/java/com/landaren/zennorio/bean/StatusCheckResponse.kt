/*
 * Wraps a status check reply whose maintenance info is nullable, so callers must handle its
 * absence.
 */
package com.landaren.zennorio.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class StatusCheckResponse(val maintenance_info: DispatchMaintenanceInfo?) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
