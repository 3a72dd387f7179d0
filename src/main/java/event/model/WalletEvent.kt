/*
 * Carries non-null WalletInfo that AnnouncementManager posts after a wallet refresh succeeds.
 */
package event.model

import app.common.util.LocalFileMarker
import com.landaren.zennorio.commonlib.http.entity.WalletInfo

data class WalletEvent(
    val wallet: WalletInfo
) : LocalFileMarker
