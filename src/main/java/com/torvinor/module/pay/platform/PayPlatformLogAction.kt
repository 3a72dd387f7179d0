/*
 * Forwards a pay-platform log map as a real-time "pay_platform_log" report. A null map is passed
 * through as it is, and a redirect at index 0 replaces the report.
 */
package com.torvinor.module.pay.platform

import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayPlatformLogAction : (Map<String, Any?>?) -> Unit {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(map: Map<String, Any?>?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(map))
            return
        }
        MDKKibanaReport.payModuleKibanaReport("pay_platform_log", map, realTime = true)
    }
}
