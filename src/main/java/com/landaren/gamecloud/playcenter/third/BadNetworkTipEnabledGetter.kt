/*
 * Supplies whether the bad-network tip is enabled, read from Box with false as the fallback value.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.zennorio.commonlib.config.Box

object BadNetworkTipEnabledGetter : Function0<Boolean> {
    override fun invoke(): Boolean {
        return Box.getBoolean("enable_bad_network_tip", false)
    }
}
