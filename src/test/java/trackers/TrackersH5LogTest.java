package trackers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.landaren.torvinor.ComboForUnity;
import com.torvinor.framework.TorviNor;
import com.torvinor.openapi.ComboApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;
import server.TrackersHandler;

/**
 * The game's h5log upload as the SDK routes it: setting the env pulls the SDK config, whose h5log_config
 * (enabled, level Info) starts native telemetry; a log at or above that level reaches the Kibana batch path,
 * one below it or one that is not JSON is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class, instrumentedPackages = "com.landaren.telemetry")
public class TrackersH5LogTest {

    /**
     * Returns as soon as a batch contains the text. A false answer only comes after the full 15 s.
     */
    private static boolean sent(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (TrackersHandler.kibanaBatches.stream().anyMatch(b -> b.contains(text))) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void gameLogsReachKibanaFromTheConfiguredLevelOn() throws Exception {
        // Info is the h5log_config level; it is set before the assets are written and the SDK
        // starts.
        System.setProperty("stub.h5log", "Info");
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ComboForUnity().init(activity);
        // Setting the env pulls the SDK config that starts telemetry, so it comes before any log.
        TorviNor.invoke("all_set_env", "0");

        // Debug is below Info, and "not json" is no log at all. Both must be dropped.
        TorviNor.invoke("h5log_upload", "{\"log_level\":\"Debug\",\"msg\":\"too fine\"}");
        TorviNor.invoke("h5log_upload", "not json");
        TorviNor.invoke("h5log_upload", "{\"log_level\":\"Info\",\"msg\":\"level 3 cleared\"}");
        assertTrue(sent("level 3 cleared"));
        assertTrue(TrackersHandler.kibanaBatches.stream().anyMatch(b -> b.contains("\"device_id\"")));
        // Kept last, because a log that never arrives costs the whole 15 s wait.
        assertFalse(sent("too fine"));
    }
}
