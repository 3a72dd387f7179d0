package channel

import android.content.Context
import app.common.util.AppUtil

/**
 * The install channel as the game asks for it (info_get_cps), and the channel's enter-game hook.
 */
object ChannelInfoManager {

    /** The channel (cps) written into the APK, or the app's default channel name. */
    @JvmStatic
    fun getCps(context: Context): String = AppUtil.getChannel(context)

    /**
     * Called when the player enters the game. A channel SDK would be told here; this build ships
     * none, so there is no one to tell.
     */
    @JvmStatic
    fun onEnterGame() {
    }
}
