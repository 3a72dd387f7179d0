/*
 * Carries the red-dot response from AnnouncementManager.checkRedDot to EventBus subscribers.
 */
package event.model

import app.common.util.LocalFileMarker
import com.landaren.zennorio.bean.RedDotResp

data class RedDotEvent(
    val redDotResp: RedDotResp
) : LocalFileMarker
