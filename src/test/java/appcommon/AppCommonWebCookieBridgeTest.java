/*
 * Robolectric tests of the web activity's JavaScript bridge and its file chooser. askCookie
 * launches the activity on a url, finds its WebView, and posts a getCookieInfo message into the
 * registered interface as page script would. It then drains the main looper and parses the JSON
 * argument out of the last script the WebView evaluated. The cookie test depends on LoginSession
 * state: the first three calls run without a saved login, then a login and cookie token are saved
 * before the last call.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.web.bridge.JsBridge;
import app.zennorio.report.LoginSession;
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page's cookie bridge (getCookieInfo, registered by CloudApplication): a page gets the login cookie only
 * over https on a trusted host and with a user logged in; else the callback carries 403 or -100. A file picker
 * that answers without a file answers the page's file input with none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCommonWebCookieBridgeTest {

    /** Opens the in-app web page on the url, lets the page post getCookieInfo, and returns its callback's JSON. */
    private static JSONObject askCookie(String url) throws Exception {
        // The activity reads the page url from this extra, so the key has to match the one the
        // activity looks up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZennoRioWebActivity.class)
                .putExtra("activity_web_view_url", url);
        ZennoRioWebActivity page = Robolectric.buildActivity(ZennoRioWebActivity.class, intent).setup().get();
        WebView web = find(page.getWebPage().getHost());
        // The interface is looked up by the name the page script uses and cast to JsBridge, so
        // postMessage can be called directly.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("MiHoYoJSInterface");
        bridge.postMessage("{\"method\":\"getCookieInfo\",\"callback\":\"cb1\"}");
        // The reply is posted to the main looper, so idling it records the evaluated callback
        // script before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The JSON is everything between the first comma and the last closing parenthesis, so the
        // callback name must come before the payload and must not itself contain a comma.
        return new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, the view itself
     * included, or null if there is none.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cookieOnlyForTrustedHttpsPagesOfALoggedInUser() throws Exception {
        // Plain http and an untrusted https host are both refused with 403, even before any login
        // exists.
        assertEquals(403, askCookie("http://news.studio.example/page").getInt("retcode"));
        assertEquals(403, askCookie("https://elsewhere.example/page").getInt("retcode"));
        // A trusted https page without a logged-in user gets -100 rather than 403.
        assertEquals(-100, askCookie("https://news.studio.example/page").getInt("retcode"));

        // LoginSession is a singleton, so this login stays in place for the next askCookie call
        // and any later test in the same process.
        LoginSession.INSTANCE.saveLoginInfo("open1", "combo1", "chan1", "uid1", false, 4, 1);
        LoginSession.INSTANCE.saveCookieToken("cookie1");
        JSONObject ok = askCookie("https://news.studio.example/page");
        assertEquals(0, ok.getInt("retcode"));
        assertEquals("cookie1", ok.getJSONObject("data").getString("ltoken"));
        assertEquals("uid1", ok.getJSONObject("data").getString("ltuid"));
    }

    @Test
    public void pickerAnsweringWithoutAFileAnswersThePageWithNone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZennoRioWebActivity.class)
                .putExtra("activity_web_view_url", "https://news.studio.example/page");
        ZennoRioWebActivity page = Robolectric.buildActivity(ZennoRioWebActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebView web = find(page.getWebPage().getHost());
        // The slot starts non-null, so assertNull proves the callback ran with null rather than
        // never running.
        Uri[][] answer = {{Uri.EMPTY}};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer[0] = uris, null);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // RESULT_OK with an empty intent carries no data uri, which is the "answered without a
        // file" case.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertNull(answer[0]);
        // The activity must stay open after an empty pick.
        assertFalse(page.isFinishing());
    }
}
