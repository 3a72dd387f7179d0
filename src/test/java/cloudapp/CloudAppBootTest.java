/*
 * Checks that booting under Robolectric, which creates the application class the manifest names,
 * set up CloudApplication's singletons: the companion's app reference, the tracker's data
 * provider, the web user agent and the cookie keys. It then sends a cgTrack call through
 * JsBridgeMethodImpl with a stub host and captures the track point it produces through a tracker
 * listener.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tracker.TrackerCore;
import app.web.config.SoraWebManager;
import app.web.page.WebHost;
import app.web.page.WebPage;
import com.landaren.sora.tracker.entities.LogInfo;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.sora.web.core.bean.JSJsonParamsBean;
import com.landaren.sora.web.core.bridge.JsBridgeMethodImpl;
import com.landaren.zennorio.app.CloudApplication;

/** The app boots as the manifest names it: tracker, web config and JS bridge handlers are set up by CloudApplication. */
@RunWith(RobolectricTestRunner.class)
public class CloudAppBootTest {

    @Test
    public void bootSetsUpTrackerWebConfigAndTheCgTrackBridge() {
        CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();
        // The cast only holds if the manifest names CloudApplication, and the companion must hold
        // that same instance.
        assertSame(app, CloudApplication.Companion.getApp());
        assertNotNull(TrackerCore.INSTANCE.getDataProvider());
        assertEquals("ExampleZennoRioUA", SoraWebManager.INSTANCE.getConfig().getAppUA());
        // The cookie map must have exactly these two keys, no more and no fewer.
        assertEquals(new HashSet<>(List.of("account_id", "cookie_token")),
                SoraWebManager.INSTANCE.getConfig().getCookieMap().keySet());

        // A page's cgTrack call reaches the tracker through the handler CloudApplication registered.
        List<TrackPointInfo> points = new ArrayList<>();
        // There is no looper idle between handleJsMethod and the size check, so the track point
        // has to reach this listener synchronously.
        TrackerCore.INSTANCE.setTrackPointListener(points::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSJsonParamsBean params = new JSJsonParamsBean();
        params.setMethod("cgTrack");
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("actionId", 42);
        payload.put("actionName", "open_page");
        // The trackData map is what ends up as the log's cBody, checked by its "page" key below.
        payload.put("trackData", Map.of("page", "home"));
        params.setPayload(payload);
        JsBridgeMethodImpl.INSTANCE.handleJsMethod(host(activity), params);

        assertEquals(1, points.size());
        LogInfo<?> log = points.get(0).getUploadContent().getLogInfo();
        assertEquals(42, log.getActionId());
        assertEquals("open_page", log.getActionName());
        assertEquals("home", ((Map<?, ?>) log.getcBody()).get("page"));
    }

    /**
     * Stub host that gives only a url and the activity; getWebPage and getLifecycleOwner throw, so
     * the test fails if the handler tries to call back into the page or to observe a lifecycle.
     */
    private static WebHost host(Activity activity) {
        return new WebHost() {
            @Override public WebPage getWebPage() { throw new AssertionError("no callback expected"); }
            @Override public LifecycleOwner getLifecycleOwner() { throw new AssertionError(); }
            @Override public String getPageUrl() { return "https://stub.server/page"; }
            @Override public Activity getActivity() { return activity; }
        };
    }
}
