package app.unity

import com.landaren.combo.bridge.TransferBridgeFactory
import android.graphics.Rect
import android.os.Bundle
import app.base.NotchAwareActivity
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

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
        // Each new screen takes over as the current activity; the one created last wins.
        UnityPlayer.currentActivity = this
        UnityPlayer.addMessageReceiver(this)
        // As the engine's host activity does: the SDK's windows (notices, web pages) open over the game.
        TransferBridgeFactory.loadITransferBridge().init(this)
    }

    override fun onDestroy() {
        // Removed first, so no message reaches a screen being destroyed.
        UnityPlayer.removeMessageReceiver(this)
        // A newer screen may have set itself as current since; only this screen's own entry is
        // cleared.
        if (UnityPlayer.currentActivity === this) {
            UnityPlayer.currentActivity = null
        }
        super.onDestroy()
    }

    /**
     * The engine's call as the stream's {"f","p"} message: the method named as the play screen names it
     * (OnGetInvokeResponse → on_get_invoke_response, OnGetWebViewPageClose → on_get_webview_page_close);
     * the SDK object's payload as it is, a web window's with the window's name.
     */
    override fun onMessage(gameObject: String, methodName: String, message: String) {
        // Example: OnGetWebViewPageClose → OnGetWebviewPageClose → On_Get_Webview_Page_Close →
        // on_get_webview_page_close. Without the first replace, WebView would split into web_view.
        val f = methodName.replace("WebView", "Webview").replace(Regex("(?<=[a-z])(?=[A-Z])"), "_").lowercase()
        // Any game object other than the SDK object is wrapped as {"name","data"}.
        val p = if (gameObject == "MiHoYoSDK") message else JSONObject().put("name", gameObject).put("data", message).toString()
        onUnityMessage(JSONObject().put("f", f).put("p", p).toString())
    }

    /** A message the SDK sent to the game ({"f","p"} JSON). */
    open fun onUnityMessage(message: String) {
    }

    open fun onLogout() {
    }
}
