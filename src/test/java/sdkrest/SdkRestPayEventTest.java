/*
 * Initialises the pay SDK with its tracking traffic routed to the test server, fires one
 * pay-request event, and follows it through storage, upload and deletion. The interceptor and init
 * come before the report, and the captured uploads are cleared first so that only this event is
 * judged. The stored row must be ciphertext that CryptoUtils decrypts back to the event, then the
 * upload must contain the event and the table must empty.
 */
package sdkrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.landaren.sdk.payplatform.Lasion;
import com.landaren.sdk.payplatform.caller.LasionEnv;
import com.landaren.sdk.payplatform.kibana.KibanaTrack;
import com.landaren.sdk.payplatform.report.EventTrack;
import com.landaren.sdk.payplatform.report.data.ReportEventDao;
import com.landaren.sdk.payplatform.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.SdkRestHandler;
import server.StubServer;

/** Pay event tracking: an event is stored AES-GCM encrypted in SQLite, then uploaded signed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkRestPayEventTest {

    @Test
    public void eventIsStoredEncryptedThenUploadedAndDeleted() throws Exception {
        StubServer server = StubServer.get();
        // Sends the tracker's HTTP calls to this server's base URL.
        KibanaTrack.INSTANCE.setNetInterceptor(SdkRestTestSupport.toStubServer(server.baseUrl()));
        Application app = RuntimeEnvironment.getApplication();
        Lasion.INSTANCE.init(app, "wx_stub_app", "stub_game", LasionEnv.PROD);
        SdkRestHandler.uploads.clear();

        EventTrack.INSTANCE.reportReceivePayRequest();

        assertTrue("event stored", SdkRestTestSupport.waitFor(() -> ReportEventDao.INSTANCE.count() > 0, 5000));
        // Reads one stored row so it can be checked in its raw form.
        List<String> rows = ReportEventDao.INSTANCE.queryCountEvents(1);
        String stored = rows.get(0);
        // The row must be non-empty and must not show the lifecycle_id key in the clear.
        assertFalse("row is not plain text", stored.isEmpty() || stored.contains("lifecycle_id"));
        assertTrue("row decrypts to the event", CryptoUtils.INSTANCE.decrypt(stored).contains("lifecycle_id"));

        // the report worker uploads every 10 s and deletes the rows the server took
        assertTrue("uploaded", SdkRestTestSupport.waitFor(() -> !SdkRestHandler.uploads.isEmpty(), 20000));
        assertTrue(SdkRestHandler.uploads.get(0).contains("lifecycle_id"));
        assertTrue("rows deleted", SdkRestTestSupport.waitFor(() -> ReportEventDao.INSTANCE.count() == 0, 5000));
        // A direct count after the wait confirms the table stayed empty once the poll saw zero.
        assertEquals(0, ReportEventDao.INSTANCE.count());
    }
}
