/*
 * Sets up the web page the way the app's startup does. The tracker gets an upload URL on
 * StubServer and fixed user data, JsonUtils gets a Gson parser, and JsTrackHandler is added to the
 * bridge's handler classes. Only then is ZennoRioWebActivity opened on the /event page. The test
 * finds the page's WebView, takes the bridge object registered as its JavaScript interface, and
 * posts messages to it as a page script would. Each outcome is polled for, either in StubServer's
 * recorded event uploads or in the WebView shadow's last evaluated script, last loaded URL and the
 * activity's finishing state.
 */
package trackers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.util.AppUtil;
import app.common.util2.JsonUtils;
import app.common.util2.ReportCallback;
import app.tracker.TrackerCore;
import app.tracking.JsTrackHandler;
import app.tracking.TrackUploader;
import app.web.bridge.JsBridge;
import app.web.config.SoraWebManager;
import com.landaren.sora.tracker.entities.EventType;
import com.landaren.sora.tracker.entities.ReportApplication;
import com.landaren.sora.web.core.bridge.JsBridgeMethodImpl;
import com.landaren.sora.web.core.config.SoraWebConfig;
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity;
import server.StubServer;
import server.TrackersHandler;

/**
 * The sora web page with the app's JS bridge: a page's "cgTrack" call becomes a tracked point carrying
 * the wallet, network and session fields and the page's own data, uploaded to the log server; a call of a
 * method nobody handles is answered to the page with retcode 404; "closePage" closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackersWebPageTest {

    /**
     * Unlike BooleanSupplier, met may throw checked exceptions, so a condition can call methods
     * that declare them.
     */
    private interface Check { boolean met() throws Exception; }

    private static boolean waitFor(Check condition) throws Exception {
        // The deadline is twice the emitter's send time, so a slow send still lands inside the
        // wait.
        long end = System.currentTimeMillis() + 40000; // the emitter sends within about 20 s
        while (System.currentTimeMillis() < end && !condition.met()) {
            // Idling for a 50 ms step moves the looper clock on, so delayed main-thread posts come
            // due. The real sleep gives worker threads time to run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The last check reports the outcome even when the deadline has passed.
        return condition.met();
    }

    @Test
    public void pageCallsReachTheirHandlers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application is set on AppUtil first, ahead of the tracker and web inits that follow.
        AppUtil.INSTANCE.setApplication(app);
        // what CloudApplication.initTrack and initWeb set up
        TrackerCore.INSTANCE.init(app, new TrackerCore.TrackConfig(true,
                StubServer.get().baseUrl() + "/zennorio/dataUpload", "stub-log-key", "1.0.0", "5.2.0",
                new EventType(100004L, "ClientReport"), new ReportApplication(6007L, "cloudys")),
                new TrackerCore.TrackDataProvider() {
                    // Fixed user id and channel, with no extra data, keep the uploaded content
                    // predictable.
                    @Override public String getUserId() { return "10001"; }
                    @Override public Map<String, String> getExtraData() { return Collections.emptyMap(); }
                    @Override public String getChannel() { return "stub"; }
                }, new TrackUploader(), null);
        // Every parse and serialise call of JsonUtils goes to the parser set here. Each method
        // makes a fresh Gson instance.
        JsonUtils.instance.setJsonParser(new ReportCallback() {
            @Override public String toJson(Object src) { return new com.google.gson.Gson().toJson(src); }
            @Override public <T> T fromJson(String json, Class<T> clazz) { return new com.google.gson.Gson().fromJson(json, clazz); }
            @Override public <T> T fromJson(String json, java.lang.reflect.Type type) { return new com.google.gson.Gson().fromJson(json, type); }
        });
        SoraWebManager.INSTANCE.init(new SoraWebConfig());
        // Adds JsTrackHandler to the bridge's handler classes. This is the class expected to serve
        // the cgTrack call below.
        JsBridgeMethodImpl.INSTANCE.addHandlerClass(JsTrackHandler.class);

        // The page URL is passed through the activity_web_view_url extra. setup drives the
        // activity through its lifecycle up to resumed.
        ZennoRioWebActivity page = Robolectric.buildActivity(ZennoRioWebActivity.class,
                new Intent().putExtra("activity_web_view_url", StubServer.get().baseUrl() + "/event")).setup().get();
        // The WebView sits somewhere in the decor view tree, so it is found by searching the tree
        // rather than by id.
        WebView webView = findWebView(page.getWindow().getDecorView());
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("MiHoYoJSInterface");

        // Clearing the recorded uploads lets the checks below see only uploads made after this
        // point.
        TrackersHandler.eventUploads.clear();
        bridge.postMessage("{\"method\":\"cgTrack\",\"payload\":{\"actionId\":501,\"actionName\":\"h5Banner\","
                + "\"trackData\":{\"banner\":\"spring\"}}}");
        // Waits for an upload batch whose text includes the action name sent by the page.
        assertTrue("uploaded", waitFor(() -> TrackersHandler.eventUploads.stream().anyMatch(b -> b.contains("h5Banner"))));
        String batch = TrackersHandler.eventUploads.stream().filter(b -> b.contains("h5Banner")).findFirst().get();
        // Beside the page's own trackData, the batch must carry fields that the tracker adds
        // itself: leftFreeTime, netState and coin1.
        assertTrue(batch, batch.contains("\"banner\":\"spring\"") && batch.contains("leftFreeTime")
                && batch.contains("netState") && batch.contains("coin1"));

        bridge.postMessage("{\"method\":\"noSuchMethod\",\"callback\":\"cb1\"}");
        // The 404 answer may reach the page either as evaluated script or as a loaded URL, so both
        // are checked. String.valueOf turns a null into "null" instead of throwing.
        assertTrue("answered 404", waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("404")
                || String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("404")));

        bridge.closePage();
        // Closing is complete only once the activity reports that it is finishing.
        assertTrue("closed", waitFor(page::isFinishing));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView met. It returns null when
     * the tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
