package trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landaren.telemetry.Telemetry;
import com.landaren.telemetry.base.natives.GEN_JNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;
import server.TrackersHandler;

/**
 * Native telemetry, as LogModule drives it: init, config, Kibana service start, then reports to the
 * Kibana batch path. The native library's stand-in posts each report through the Java URL fetcher.
 * Under Robolectric, with the package instrumented, System.loadLibrary("telemetry") is a no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.landaren.telemetry")
public class TrackersTelemetryTest {

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) Thread.sleep(50);
        return condition.getAsBoolean();
    }

    @Test
    public void kibanaReportReachesBatchPathAndBadOneIsRefused() throws Exception {
        String url = StubServer.get().baseUrl() + "/common/h5log/log/batch?topic=plat_explog_sdk_v2";
        // The same batch path with topic "other", for which no service is started. A report to it
        // must not reach the server.
        String notStarted = StubServer.get().baseUrl() + "/common/h5log/log/batch?topic=other";
        TrackersHandler.kibanaBatches.clear();

        Telemetry.initEnv(RuntimeEnvironment.getApplication(), 0, 0);
        Telemetry.setConfig("{\"area\":\"cn\"}");
        // The service is started for url only.
        Telemetry.startKibanaService(url);
        Telemetry.reportToKibana(notStarted, "{\"log_level\":\"Info\",\"msg\":\"dropped\"}", 0, true);
        Telemetry.reportToKibana(url, "{\"log_level\":\"Info\",\"msg\":\"hello\"}", 0, true);

        assertTrue("batch taken", waitFor(() -> !TrackersHandler.kibanaBatches.isEmpty()));
        // The first batch holds just the "hello" report as a one-element JSON array, so the report
        // to notStarted was dropped and not merged in.
        assertEquals("[{\"log_level\":\"Info\",\"msg\":\"hello\"}]", TrackersHandler.kibanaBatches.get(0));
        // Each fetch is recorded as its status followed by the response body.
        assertTrue(waitFor(() -> GEN_JNI.fetchResults.contains("200 {\"retcode\":0,\"message\":\"OK\"}")));

        // a report that is not JSON: the server refuses the batch and keeps nothing
        Telemetry.reportToKibana(url, "not json", 0, true);
        assertTrue(waitFor(() -> GEN_JNI.fetchResults.contains("200 {\"retcode\":-1,\"message\":\"not a log batch\"}")));
        // Still one batch: the refused report added nothing on the server.
        assertEquals(1, TrackersHandler.kibanaBatches.size());
    }
}
