package app.unity

import android.graphics.Rect
import android.os.Bundle
import app.base.NotchAwareActivity
import com.unity3d.player.UnityPlayer

/**
 * Base of the screen that hosts the streamed game in place of the engine's own player: while it
 * lives it is the player's activity, and what the SDK sends to the engine side
 * (UnityPlayer.UnitySendMessage) reaches onUnityMessage.
 */
abstract class ComboUnityActivity : NotchAwareActivity(), UnityPlayer.MessageReceiver {

    /** The display cutout the window reports, where the floating ball must not rest; null without one. */
    var cutoutRect: Rect? = null
        private set

    override fun onCutoutChanged(rect: Rect?) {
        cutoutRect = rect
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UnityPlayer.currentActivity = this
        UnityPlayer.addMessageReceiver(this)
    }

    override fun onDestroy() {
        UnityPlayer.removeMessageReceiver(this)
        if (UnityPlayer.currentActivity === this) {
            UnityPlayer.currentActivity = null
        }
        super.onDestroy()
    }

    override fun onMessage(gameObject: String, methodName: String, message: String) {
        onUnityMessage(message)
    }

    /** A message the SDK sent to the game. */
    open fun onUnityMessage(message: String) {
    }

    open fun onLogout2() {
    }
}
