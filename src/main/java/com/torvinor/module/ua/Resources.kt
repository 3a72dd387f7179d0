/*
 * Loads the UA resource map from config_ua.json once, using the SDK's current activity. If an
 * IOException occurs, the failure is logged and the map stays empty, so the next loadConfig call
 * tries again.
 */
package com.torvinor.module.ua

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Tools
import java.io.IOException
import java.util.LinkedHashMap

object Resources {
    var gameResource: Map<String, String> = LinkedHashMap()

    fun loadConfig() {
        try {
            // The map is replaced only while it is empty. A successful load makes every later call
            // do nothing.
            if (gameResource.isEmpty()) {
                gameResource = Tools.getConfigMapJson(
                    SDKConfig.getInstance().activity,
                    "config_ua.json"
                ).toMap()
            }
        } catch (e: IOException) {
            ComboLog.d("Fail to load UI resources", e)
        }
    }
}
