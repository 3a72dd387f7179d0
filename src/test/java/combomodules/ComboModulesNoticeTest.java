/*
 * Exercises the notice module end to end through the framework's invoke calls, with a plain
 * activity as host. The framework needs the config center, the device identifier and its own
 * attach and init before any invoke. With no server id set, showing the notice opens no dialog.
 * With one set, the dialog loads the set URL plus the region, puts a progress overlay over a later
 * slow page until it finishes, and closes either from the close call or from the page's bridge
 * message. A second test starts the local HTTP server and checks which asset and font paths it
 * serves.
 */
package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;
import com.torvinor.framework.TorviNor;
import com.torvinor.module.notice.NoticeDialog;
import com.torvinor.module.platform.data.SDKData;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Notices as the game calls them: without a region the notice stays closed; with the server id set,
 * notice_show_notice opens the notice page (the set URL with the game and language added) in the
 * notice dialog, and notice_close_notice closes it, as does the page's own close call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesNoticeTest {

    /**
     * Runs once for the class, so both tests share the assets written for the stub server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    @Test
    public void noticeOpensOnlyWithARegionAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // what ComboApplication and the SDK initializer set up before the framework attaches
        com.landaren.combo.config.ConfigCenter.INSTANCE.init(host);
        DeviceUniqueIdentifier.INSTANCE.init(RuntimeEnvironment.getApplication());
        TorviNor.attachBaseContext(RuntimeEnvironment.getApplication());
        TorviNor.init(host, (funcName, result) -> { });
        // An empty server id means no region, and that is what keeps the first notice_show_notice
        // from opening a dialog.
        SDKData.Companion.getInstance().getGameData().setServerId("");
        String page = StubServer.get().baseUrl() + "/notice/index.html?auth_appid=announcement";
        // The page URL already carries a query, so the region is expected to be appended with '&'.
        TorviNor.invoke("notice_set_notice_url", page);

        TorviNor.invoke("notice_show_notice", "");
        // idle() runs whatever the invoke posted to the main looper before the dialog check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        TorviNor.invoke("login_set_server_id", "cn_gf01");
        TorviNor.invoke("notice_show_notice", "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        assertTrue(dialog.isShowing());
        NoticeDialog notice = (NoticeDialog) dialog;
        assertTrue(notice.getUrl(), notice.getUrl().startsWith(page) && notice.getUrl().contains("&region=cn_gf01"));
        // The web view must have loaded exactly the URL the dialog reports.
        assertEquals(notice.getUrl(), shadowOf(notice.getWebView().webView).getLastLoadedUrl());

        // after the reveal a link opens a slower page: the spinner shown for it goes once it loads
        android.webkit.WebView web = notice.getWebView().webView;
        android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        android.view.ViewGroup decor = (android.view.ViewGroup) notice.getWindow().getDecorView();
        // A start, full progress and finish of the first page make up the reveal; only then does
        // the next page start.
        notice.getWebClient().onPageStarted(web, page, null);
        chrome.onProgressChanged(web, 100);
        notice.getWebClient().onPageFinished(web, page);
        notice.getWebClient().onPageStarted(web, page + "#next", null);
        // idleFor moves the main looper's clock on by 2 seconds so a delayed spinner post can run.
        // The spinner is then looked for as the decor view's top child.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof com.torvinor.framework.view.FullScreenProgress);
        chrome.onProgressChanged(web, 100);
        notice.getWebClient().onPageFinished(web, page + "#next");
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof com.torvinor.framework.view.FullScreenProgress);

        TorviNor.invoke("notice_close_notice", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // opened again, the page's script closes it through the JS object's "close" type
        TorviNor.invoke("notice_show_notice", "");
        shadowOf(Looper.getMainLooper()).idle();
        NoticeDialog again = (NoticeDialog) ShadowDialog.getLatestDialog();
        // Next, the JavaScript interface object registered on the web view is called directly with
        // the close message a page script would post.
        assertTrue(again.isShowing());
        ((com.torvinor.support.basewebview.js.JsBridge) shadowOf(again.getWebView().webView).getJavascriptInterface("MiHoYoSDKInvoke"))
                .postMessage("{\"type\":\"close\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
    }

    /** The local server pages load the SDK's files from: the sdk assets, and fonts only from the font folder. */
    @Test
    public void localServerServesSdkAssetsAndNothingOutsideTheFontFolder() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The font file is written inside the font folder, and the secret file one level above it
        // through '..'.
        String fonts = com.torvinor.support.base.PathConfigKt.getFontParentPath(app);
        java.nio.file.Files.write(new File(fonts, "game.ttf").toPath(), "font".getBytes());
        java.nio.file.Files.write(new File(fonts, "../secret.txt").toPath(), "secret".getBytes());
        com.torvinor.support.localhttp.LocalHttpManager.instance.init(app);
        com.torvinor.support.localhttp.LocalHttpManager.instance.start();
        // Waits up to 50 rounds of 100 ms, about 5 seconds, for the server to report alive before
        // fetching.
        for (int i = 0; i < 50 && !com.torvinor.support.localhttp.LocalHttpManager.instance.getServer().isAlive(); i++) Thread.sleep(100);

        byte[] asset;
        try (java.io.InputStream in = app.getAssets().open("sdk/webview/close.png")) {
            asset = in.readAllBytes();
        }
        // The expected bytes are read straight from the app's assets under sdk/webview, and the
        // server must return the same bytes for /webview/close.png.
        org.junit.Assert.assertArrayEquals(asset, fetch("/webview/close.png"));
        assertEquals("font", new String(fetch("/font/game.ttf")));
        // A path that climbs out of the font folder must come back with an empty body.
        assertEquals(0, fetch("/font/../secret.txt").length);
    }

    /**
     * Fetches over plain HTTP from local port 1221 without any proxy.
     * HttpURLConnection.getInputStream throws on an error status, so a returned array means a
     * non-error answer, and the zero-length case above is an empty success body.
     */
    private static byte[] fetch(String path) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:1221" + path).openConnection(java.net.Proxy.NO_PROXY);
        try (java.io.InputStream in = http.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
