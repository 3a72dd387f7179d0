/*
 * Drives the named web-window API end to end under Robolectric. It initialises a window called
 * "notice", then loads and shows it. It then acts as the page through the shadow WebView's
 * JavaScript interface and WebViewClient, and finally closes the window by name. The steps share
 * static state: the window cache keyed by name, the static callback listener and the game message
 * receiver. Every later call depends on the earlier init of that name. A second test checks that
 * the web module's volume command keeps its last value when the argument is not a JSON object with
 * a volume field.
 */
package sdkrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.sdk.webview.framework.DialogCarrier;
import com.landaRen.sdk.webview.module.WebViewModule;
import com.torvinor.support.basewebview.WebViewVolume;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** In-game web windows by window name: init, load, show in a dialog, the page's JS object, a uniwebview:// command to the game, close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkRestWebWindowTest {

    @Test
    public void namedWindowLoadsShowsSendsCommandAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> toGame = new ArrayList<>();
        // Records each message sent to the game as "object|method|message", so the close command
        // can be matched as one string further down.
        UnityPlayer.addMessageReceiver((object, method, message) -> toGame.add(object + "|" + method + "|" + message));
        // A one-element array lets the anonymous listener set the flag, because the locals it
        // captures must be effectively final.
        boolean[] closed = {false};
        MiHoYoWebview.setCallbackListener(new MiHoYoWebview.Listener() {
            @Override
            public void onPageFinish() {
            }

            @Override
            public void onClose() {
                closed[0] = true;
            }
        });

        MiHoYoWebview.init(activity, "notice");
        // load on a name never passed to init is expected to create nothing, which the
        // contains("missing") check below relies on.
        MiHoYoWebview.load("missing", "http://stub.server/none");
        // Runs the work posted to the main looper, so the window state is settled before it is
        // asserted.
        ShadowLooper.idleMainLooper();
        assertTrue(MiHoYoWebview.contains("notice"));
        assertFalse("a window that was never initialised is not made by load", MiHoYoWebview.contains("missing"));

        MiHoYoWebview.load("notice", "http://stub.server/notice.html");
        MiHoYoWebview.show("notice");
        ShadowLooper.idleMainLooper();
        // The cache is keyed by window name. The holder gives access to both the WebView and the
        // carrier that show placed it in.
        ContentWebViewHolder holder = MiHoYoWebview.cacheContentWebViews.get("notice");
        assertNotNull(holder);
        WebView webView = holder.getContentWebView().getWebView();
        assertEquals("http://stub.server/notice.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(holder.getCarrier() instanceof DialogCarrier);
        // Robolectric's latest shown dialog is taken as the window's dialog and kept, so the close
        // step can check that it was dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the page's script asks the window's JS object for a bridge type the window registered (a fresh copy per call)
        com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier.INSTANCE.init(activity.getApplication());
        ((com.torvinor.support.basewebview.js.JsBridge) shadowOf(webView).getJavascriptInterface("MiHoYoSDKInvoke"))
                .postMessage("{\"type\":\"getDeviceFp\",\"callback\":\"cb4\"}");
        ShadowLooper.idleMainLooper();
        // The reply comes back as a call to the callback name, evaluated in the page. Only the
        // prefix up to device_fp is fixed, since the fingerprint value itself is not known in
        // advance.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(), shadowOf(webView).getLastEvaluatedJavascript().startsWith("cb4({\"retcode\":0,\"message\":\"success\",\"data\":{\"device_fp\":"));

        // the page asks to close through the uniwebview:// scheme: the game hears it and the listener is told
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "uniwebview://close?from=page"));
        // The game receives the window name as object, a fixed method name, and the whole
        // uniwebview URL as message.
        assertTrue(toGame.contains("notice|OnGetUniWebViewMessage|uniwebview://close?from=page"));
        assertTrue(closed[0]);

        // After idling, closing by name must both mark the holder closed and hide the dialog found
        // above.
        MiHoYoWebview.close("notice");
        ShadowLooper.idleMainLooper();
        assertTrue(holder.isClosed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webModuleSetsPageVolumeAndIgnoresANonNumber() {
        // A JSON object with a numeric volume field sets the page volume to 40.
        WebViewModule.INSTANCE.invoke("web_set_volume", "{\"volume\":40}");
        assertEquals(40, WebViewVolume.getWebViewVolume());
        // A bare "0.5" is not an object with a volume field, so the stored value has to stay at
        // 40.
        WebViewModule.INSTANCE.invoke("web_set_volume", "0.5");
        assertEquals(40, WebViewVolume.getWebViewVolume());
    }
}
