/*
 * Supplies the bad-network tip ratio, read from Box with 0.6 as the fallback value.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.zennorio.commonlib.config.Box

object BadNetworkTipRatioGetter : Function0<Float> {
    override fun invoke(): Float {
        return Box.getFloat("ratio_show_bad_network_tip", 0.6F)
    }
}
