/*
 * Sets up the config, SDK info and analytics in the same order as the SDK's framework, then
 * reports one warning. The warning must be stored but not uploaded. After the open type is set, an
 * info event and an error event follow, and exactly one upload must carry the warning and the
 * error but not the info event. The table must end empty. stored() counts the DbEntityV2 rows, and
 * ComboCoreHandler.uploads collects what the server received.
 */
package sdkrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landaRen.sdk.analysis.AnalysisSDK;
import com.landaRen.sdk.analysis.internal.DbEntityV2;
import com.landaRen.sdk.analysis.internal.DbManagerV2;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.config.ConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ComboCoreHandler;
import server.StubServer;

/** AnalysisSDK: events are kept in SQLite and uploaded in a signed batch to the data-report server only once the open type is set; the type filters actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkRestAnalyticsTest {

    /**
     * Rethrows a failed count as AssertionError, so stored() declares no checked exception and can
     * sit inside the polling lambdas.
     */
    private static long stored() {
        try {
            return DbManagerV2.getInstance().getMDbUtils().count(DbEntityV2.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eventsWaitForOpenTypeThenUploadInOneBatch() throws Exception {
        StubServer.get();
        // uploads is a static list, so uploads from earlier tests are cleared to keep them from
        // passing the checks below.
        ComboCoreHandler.uploads.clear();
        // as the SDK's framework sets it up: the settings, then the analytics with the report domain
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        SDKInfo.INSTANCE.initSDKInfo(RuntimeEnvironment.getApplication());
        AnalysisSDK sdk = AnalysisSDK.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(), false);
        // Set after init, using the report domain from the config that was just initialised.
        sdk.setUrl(ConfigCenter.INSTANCE.currentConfig().getDataReportDomain());

        sdk.report("1", 1, "1.0", "warning", "open-1", "2.0", "dev-1", null);
        assertTrue("stored", SdkRestTestSupport.waitFor(() -> stored() == 1, 5000));
        // The 300 ms pause gives an early upload time to show up before the test asserts that none
        // happened.
        Thread.sleep(300);
        assertTrue("nothing uploaded before the open type is set", ComboCoreHandler.uploads.isEmpty());

        sdk.setOpenType(3); // warnings and errors only
        sdk.report("1", 1, "1.0", "info", "open-1", "2.0", "dev-1", null);
        sdk.report("1", 1, "1.0", "error", "open-1", "2.0", "dev-1", null);

        assertTrue("uploaded", SdkRestTestSupport.waitFor(() -> !ComboCoreHandler.uploads.isEmpty(), 10000));
        String batch = ComboCoreHandler.uploads.get(0);
        assertTrue(batch.contains("\"warning\"") && batch.contains("\"error\""));
        assertFalse("the info action is filtered out", batch.contains("\"info\""));
        assertTrue("rows deleted", SdkRestTestSupport.waitFor(() -> stored() == 0, 5000));
        // Checked after the rows are gone: a single entry shows that the warning and the error
        // went up in one batch.
        assertEquals(1, ComboCoreHandler.uploads.size());
    }
}
