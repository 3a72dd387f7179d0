package com.landaren.zennorio.debug

import com.landaren.zennorio.commonlib.manager.PayStep
import report.TrackReporter

object PayResultFloodAction : Function0<Unit> {

    // Reports the same pay result 1000 times in a row as a stress test.
    override fun invoke() {
        // Sends the same failure message 1000 times, each with its own empty map and no order
        // number appended.
        for (i in 0 until 1000) {
            TrackReporter.getInstance().reportPayStepWithMessage(LinkedHashMap<String, Any>(), PayStep.FLOAT_CLIENT_PAY_RESULT, "type is failed,orderNo is ")
        }
    }

}
