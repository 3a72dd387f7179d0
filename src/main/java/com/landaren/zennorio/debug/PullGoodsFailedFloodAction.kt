package com.landaren.zennorio.debug

import com.landaren.zennorio.commonlib.manager.PayStep
import report.TrackReporter

object PullGoodsFailedFloodAction : Function0<Unit> {

    // Reports the same pay step 1000 times in a row as a stress test.
    override fun invoke() {
        // Each call gets a fresh empty map, so the 1000 reports carry no extra fields.
        for (i in 0 until 1000) {
            TrackReporter.getInstance()
                .reportPayStep(LinkedHashMap<String, Any>(), PayStep.FLOAT_PULL_GOODS_FAILED)
        }
    }

}
