/*
 * Logs push-configuration tracking events through ComboTracker, each tagged with the account's
 * role id; JPushEvent fixes the id, name and type, so callers choose only a stage.
 */
package com.torvinor.framework.trace

import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import kotlin.jvm.JvmStatic

object JPushTracker {

    @JvmStatic
    fun traceJPush(
        event: JPushEvent,
        map: HashMap<String, Any?> = HashMap()
    ) {
        // uid becomes an empty string when the account module or its role id is null, and the
        // trace id and context are always sent empty.
        ComboTracker.log(
            event = event,
            uid = MHYCombo.accountModule()?.roleId ?: "",
            traceId = "",
            context = "",
            extraParams = map
        )
    }

    class JPushEvent constructor(eventStage: Int) :
        ComboTraceEvent(
            eventId = 1031,
            eventName = "jiguang",
            eventType = -1,
            eventStage = eventStage
        ) {

        companion object {
            const val STAGE_START_REQUEST_JPUSH_CONFIG = 1
            const val STAGE_REQUEST_SUCCESS = 2
            const val STAGE_REQUEST_FAILED = 3
        }
    }
}
