/*
 * Tests start TrackerCore with a config that posts to the StubServer's upload path, send one
 * action through track(), and watch two things: the TrackersHandler's recorded uploads and the row
 * count that stored() reads from a fresh TrackDbManager. waitFor polls a condition that may throw,
 * for up to fifteen seconds, idling the main looper on each pass. The last test supplies the
 * inputs for a device id, an ANDROID_ID and the agreement preference, then checks that
 * TrackHelper.updateDeviceId puts that id into the tracker's common info.
 */
package trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import app.tracker.TrackerCore;
import app.common.util.AppUtil;
import app.common.util.DeviceUtils2;
import app.common.util2.ChannelUtil;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.track.TrackHelper;
import app.tracker.storage.TrackDbManager;
import app.tracking.TrackUploader;
import app.tracker.Tracker;
import app.tracker.TrackExtensionsKt;
import com.landaren.sora.tracker.entities.LogInfo;
import com.landaren.sora.tracker.entities.TrackPointInfo;

import com.landaren.sora.tracker.entities.EventType;
import com.landaren.sora.tracker.entities.ReportApplication;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;
import server.TrackersHandler;

/**
 * Client event tracking: a tracked action is stored in the greenDAO track database, sent by the
 * emitter through TrackUploader to the log server, and deleted once the server took it; a batch the
 * server refuses stays stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackersEventTest {

    /**
     * Unlike BooleanSupplier, a Check may throw, so database reads can sit inside a condition.
     */
    private interface Check { boolean met() throws Exception; }

    private static boolean waitFor(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !condition.met()) {
            // Moves the main looper on by 50 ms of looper time, then sleeps 50 ms of real time for
            // the emitter's own threads.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return condition.met();
    }

    private static void init(long applicationId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application id is the only value the tests change. With 6007 the batch is recorded
        // and the row deleted; with 0 the server is asked but records nothing and the row stays.
        TrackerCore.TrackConfig config = new TrackerCore.TrackConfig(true,
                StubServer.get().baseUrl() + "/zennorio/dataUpload", "stub-log-key", "1.0.0", "5.2.0",
                new EventType(100004L, "ClientReport"), new ReportApplication(applicationId, "cloudys"));
        // The provider returns a fixed user id, no extra data and a fixed channel. TrackUploader
        // is the sender the emitter uses.
        TrackerCore.INSTANCE.init(app, config, new TrackerCore.TrackDataProvider() {
            @Override public String getUserId() { return "10001"; }
            @Override public Map<String, String> getExtraData() { return Collections.emptyMap(); }
            @Override public String getChannel() { return "stub"; }
        }, new TrackUploader(), null);
    }

    /** What trackActionWithBody does for an action: a point with the action's id and name, sent through the tracker. */
    private static void track(int actionId, String actionName) {
        LogInfo<Object> logInfo = new LogInfo<>();
        logInfo.setActionId(actionId);
        logInfo.setActionName(actionName);
        TrackPointInfo point = TrackerCore.INSTANCE.createBuilder().setLogInfo(logInfo).build();
        // Event time in whole seconds: for example 12,345,678 ms becomes "12345".
        point.setEventTime(String.valueOf(System.currentTimeMillis() / 1000));
        Tracker.EmitterConfig config = new Tracker.EmitterConfig();
        // a background point restarts the emitter, which sends at once instead of waiting for a full batch
        config.setBackground(true);
        TrackExtensionsKt.track(point, config);
    }

    private static long stored() {
        // A new manager on each call, opened on the application, counts the rows in the database
        // the tracker writes.
        TrackDbManager db = new TrackDbManager();
        db.init(RuntimeEnvironment.getApplication());
        return db.count();
    }

    @Test
    public void trackedActionIsUploadedThenDeleted() throws Exception {
        init(6007L);
        // The uploads list is static and shared, so clearing it stops a batch from an earlier test
        // from satisfying the wait.
        TrackersHandler.eventUploads.clear();
        track(102, "playerAppLogin");
        assertTrue("uploaded", waitFor(() -> !TrackersHandler.eventUploads.isEmpty()));
        String batch = TrackersHandler.eventUploads.get(0);
        // The batch text is the failure message. It must carry both the action name and the
        // configured application id as JSON fields.
        assertTrue(batch, batch.contains("\"actionName\":\"playerAppLogin\"") && batch.contains("\"applicationId\":6007"));
        // Rows are deleted only after the server took the batch, so this waits for the count to
        // reach zero.
        assertTrue("deleted", waitFor(() -> stored() == 0));
    }

    @Test
    public void refusedBatchStaysStored() throws Exception {
        init(0L);
        TrackersHandler.eventUploads.clear();
        track(103, "playerAppLogout");
        // Waits first for the row to be stored, then for the POST to reach the server, so the
        // checks that follow run after the refused upload.
        assertTrue("stored", waitFor(() -> stored() == 1));
        assertTrue("asked", waitFor(() -> StubServer.get().requests.contains("POST /zennorio/dataUpload")));
        assertEquals(0, TrackersHandler.eventUploads.size());
        assertEquals(1, stored());
    }

    @Test
    public void updateDeviceIdAfterAgreementPutsTheDeviceIdIntoTheTracker() throws Exception {
        init(6007L);
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        // Gives the device id a source to read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c8f3a1e9b2d4f60");
        // what the splash does once the user agrees to the terms
        SPUtils.INSTANCE.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit()
                .putString("comm_app_first_run_dia_agree_new", "2.2.0").commit();
        // Turned off only for this call and turned back on in finally, so later tests see it
        // enabled even when an assertion fails.
        ChannelUtil.setEnabled(false);
        try {
            TrackHelper.INSTANCE.updateDeviceId(app);
            String deviceId = DeviceUtils2.INSTANCE.getDeviceId(app);
            assertTrue(deviceId, !deviceId.isEmpty());
            // The tracker's common device info must hold the same id that DeviceUtils2 computes.
            assertEquals(deviceId, TrackerCore.INSTANCE.getCommonInfo().getDeviceInfo().getDeviceId());
        } finally {
            ChannelUtil.setEnabled(true);
        }
    }
}
