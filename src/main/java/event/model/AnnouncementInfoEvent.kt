/*
 * Event carrying one announcement info, which may be null; implements LocalFileMarker.
 */
package event.model

import app.common.util.LocalFileMarker
import com.landaren.zennorio.bean.AnnouncementInfo

data class AnnouncementInfoEvent(val announcementInfo: AnnouncementInfo?) : LocalFileMarker
