/*
 * Returns an Aerial implementation, choosing again on every read: the overseas object when the
 * current config is flagged oversea, otherwise AerialHolder.
 */
package com.landaren.combo.attribution.util

import com.landaren.combo.config.ConfigCenter
import aerialimpl.AerialHolder
import aerial.Aerial

object AerialProxy {

    val aerial: Aerial?
        get() {
            return if (ConfigCenter.currentConfig().isOversea) {
                try {
                    com.landaren.aerial.os.AerialOS
                } catch (exception: NoClassDefFoundError) {
                    null
                }
            } else {
                try {
                    AerialHolder
                } catch (exception: NoClassDefFoundError) {
                    null
                }
            }
        }
}
