/*
 * Checks the trace pipeline in one pass. The config, SDK info, device identifier and Tracer
 * singletons are initialised on one activity, and then a framework init event is traced. The event
 * must land in TraceStorage as ciphertext. TraceFlusher.flush then uploads the stored events to
 * the URL set on AnalysisSDK, and deletes them only when the upload succeeds. Finally
 * TracePersistence must trim the oldest entries once the store passes 500. The singletons live for
 * the whole test run, so the store is emptied first to make the asserted counts absolute.
 */
package trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.trace.event.TraceFlusher;
import app.trace.event.TracePersistence;
import app.trace.event.Tracer;
import app.trace.event.storage.local.TraceStorage;
import com.landaRen.sdk.analysis.AnalysisSDK;
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;
import com.torvinor.framework.trace.FrameworkTracker;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.base.utils.AESUtils;
import com.torvinor.support.config.ConfigCenter;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ComboCoreHandler;
import server.StubServer;

/**
 * SDK trace events: the framework's main-flow event goes through Tracer into the encrypted local
 * store, the flusher uploads it signed and deletes it, an upload the server refuses leaves it stored,
 * and past 500 stored events a tenth is trimmed before the next write.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackersTraceTest {

    @BeforeClass
    public static void server() throws Exception {
        // Prepares the merged assets from src/main/assets once for the class, before any SDK init
        // in the test reads them.
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s, because the event reaches the store asynchronously. The last check
        // reports the outcome even after the time has run out.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) Thread.sleep(50);
        return condition.getAsBoolean();
    }

    @Test
    public void traceIsStoredEncryptedUploadedAndTrimmed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigCenter.INSTANCE.init(host);
        SDKInfo.INSTANCE.initSDKInfo(host);
        DeviceUniqueIdentifier.INSTANCE.init(host.getApplication());
        Tracer.INSTANCE.init(host);
        // Clearing the recorded uploads makes index 0 below this test's own upload.
        ComboCoreHandler.uploads.clear();
        // events earlier tests of this run traced through the same SDK
        TraceStorage.INSTANCE.trim(TraceStorage.INSTANCE.size());

        FrameworkTracker.log(FrameworkTracker.INSTANCE.getCOMBO_INIT());
        assertTrue("stored", waitFor(() -> TraceStorage.INSTANCE.size() == 1));
        // read(1) yields pairs, and the second element is the stored text. Plain field names must
        // not appear in it, which shows that it was encrypted.
        String stored = TraceStorage.INSTANCE.read(1).get(0).getSecond();
        assertFalse(stored.contains("uploadContent"));
        // The decrypted event holds stage inside a nested JSON string, which is why its quotes
        // appear escaped.
        String event = AESUtils.decrypt(stored);
        assertTrue(event, event.contains("\"applicationId\":900001") && event.contains("\\\"stage\\\":1"));

        AnalysisSDK.getInstance().setUrl(StubServer.get().baseUrl() + "/nowhere/");
        // A path the server does not serve makes flush return false, and the event has to stay
        // stored.
        assertFalse(TraceFlusher.INSTANCE.flush());
        assertEquals(1, TraceStorage.INSTANCE.size());

        // the env's data-report domain, whose server checks the analytics signature
        AnalysisSDK.getInstance().setUrl(StubServer.get().baseUrl() + "/report/");
        assertTrue(TraceFlusher.INSTANCE.flush());
        assertEquals(0, TraceStorage.INSTANCE.size());
        assertEquals(1, ComboCoreHandler.uploads.size());
        // The upload body is a JSON array whose first element equals the stored ciphertext
        // exactly.
        assertEquals(stored, new org.json.JSONArray(ComboCoreHandler.uploads.get(0)).getString(0));

        // 501 writes put the store past 500, yet nothing is trimmed until the next write.
        for (int i = 0; i < 501; i++) TracePersistence.INSTANCE.persist("e" + i);
        assertEquals(501, TraceStorage.INSTANCE.size());
        TracePersistence.INSTANCE.persist("last");
        // The next write first drops a tenth of 501 (50, by integer division) and then adds one
        // entry: 501 - 50 + 1 = 452.
        assertEquals(501 - 50 + 1, TraceStorage.INSTANCE.size());
        // The oldest survivor is e50, which shows that e0 to e49 were removed from the oldest end.
        assertEquals("e50", TraceStorage.INSTANCE.read(1).get(0).getSecond());
    }
}
