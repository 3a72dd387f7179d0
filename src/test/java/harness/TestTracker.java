/*
 * Initializes the TrackerCore singleton with a fixed configuration, a data provider, a
 * TrackUploader and a null last argument, so code that tracks events runs against a started
 * tracker. TestEngine.install calls it before the engine service is initialized.
 */
package harness;

import android.app.Application;

import app.tracker.TrackerCore;
import app.tracking.TrackUploader;
import com.landaren.sora.tracker.entities.EventType;
import com.landaren.sora.tracker.entities.ReportApplication;

import java.util.Collections;
import java.util.Map;

/** Starts the tracker as the app's boot does, with an upload address that nothing answers. */
public final class TestTracker {
    private TestTracker() {
    }

    public static void start(Application app) {
        TrackerCore.INSTANCE.init(app, new TrackerCore.TrackConfig(true,
                "http://127.0.0.1:9/none", "key", "1.0.0", "1.0.0",
                new EventType(100004L, "ClientReport"), new ReportApplication(1L, "cloudys")),
                new TrackerCore.TrackDataProvider() {
                    // The provider gives the same user id, no extra data and the same channel on
                    // every call, so tracked events do not vary from run to run.
                    @Override public String getUserId() { return "1"; }
                    @Override public Map<String, String> getExtraData() { return Collections.emptyMap(); }
                    @Override public String getChannel() { return "stub"; }
                }, new TrackUploader(), null);
    }
}
