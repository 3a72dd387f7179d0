/*
 * Event carrying a list of reward notifications; implements LocalFileMarker.
 */
package event.model

import app.common.util.LocalFileMarker
import com.landaren.zennorio.interfaces.Notification

data class ActiveRewardEvent(val rewards: List<Notification>) : LocalFileMarker
