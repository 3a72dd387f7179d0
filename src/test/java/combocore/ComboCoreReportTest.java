/*
 * Checks the report path from the bridge call down to the stored row and the uploaded batch. The
 * test binds an activity, clears the stub server's recorded uploads, sends one event before
 * report_set_info and one after it, then polls report_module_record in COMBO_REPORT.db from the
 * test thread until a row appears. It decrypts that row with AESUtils to check its fields, moves
 * the main looper's clock past the upload delay, and polls again until the table is empty. Only
 * then does it read the single batch the stub server recorded. report_set_info must come before
 * the event that is meant to be kept.
 */
package combocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.landaren.torvinor.ComboForUnity;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.utils.AESUtils;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ComboCoreHandler;

/**
 * report_report_event as the game sends it through ComboForUnity: the event is kept as an encrypted row in
 * COMBO_REPORT.db, the worker uploads the stored rows as one signed batch and drops them once the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ComboCoreReportTest {

    /**
     * Runs once for the class and copies src/main/assets into target/merged-assets through the
     * shared stub server instance.
     */
    @BeforeClass
    public static void server() throws Exception {
        server.StubServer s = server.StubServer.get();
        s.writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    /**
     * Gives the event column of the first row, or null when the table is empty. Both polling loops
     * read null as their signal: the first waits for a row to appear, the second waits for the
     * rows to be dropped. Try-with-resources closes the cursor on every poll.
     */
    private static String storedRow(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT event FROM report_module_record", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void anEventIsStoredEncryptedThenUploadedSignedAndDropped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ComboForUnity().init(activity);
        // The uploads list belongs to the handler class, not to this test, so it is cleared here.
        // The size check further down then counts only this test's batch.
        ComboCoreHandler.uploads.clear();

        // without set_info (no application id) an event is dropped
        ComboForUnity.invoke("report_report_event", "{\"event_id\":3,\"event_name\":\"too_early\"}", -1);
        // Supplies applicationId 7 and uid "1001", which the stored row and the uploaded batch are
        // checked for later on.
        ComboForUnity.invoke("report_set_info", "{\"applicationId\":7,\"applicationName\":\"cloud\",\"uid\":\"1001\"}", -1);
        ComboForUnity.invoke("report_report_event", "{\"event_id\":12,\"event_name\":\"enter_room\",\"c_body\":\"room 5\",\"level\":\"3\"}", -1);
        // Runs whatever the invoke calls posted to the main looper. The row can still appear
        // later, which is why the loop below polls instead of reading once.
        shadowOf(Looper.getMainLooper()).idle();

        File file = RuntimeEnvironment.getApplication().getDatabasePath("COMBO_REPORT.db");
        // Opened read-only, so the test never writes to the database that the report module fills.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        String row = null;
        // Polls every 50 ms for at most 10 s. Because only the first row is read, the assertions
        // below hold only if the early "too_early" event was never stored.
        for (long end = System.currentTimeMillis() + 10000; row == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            row = storedRow(db);
        }
        assertTrue(row != null);
        // The raw column must not contain the action name. The readable JSON shows up only after
        // AESUtils.decrypt.
        assertFalse(row.contains("enter_room"));
        JSONObject stored = new JSONObject(AESUtils.decrypt(row));
        assertEquals(7, stored.getInt("applicationId"));
        // The event_name given to the invoke call comes back as
        // uploadContent.log_info.action_name.
        assertEquals("enter_room", stored.getJSONObject("uploadContent").getJSONObject("log_info").getString("action_name"));

        // the worker sends the stored rows 10 s after the event
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // idleFor moves the looper clock 11 s, past the 10 s delay, so the delayed upload runs.
        // The loop then waits up to 10 s of real time for the rows to be deleted.
        for (long end = System.currentTimeMillis() + 10000; storedRow(db) != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // One upload holding one entry confirms that only the event sent after set_info was stored
        // and sent.
        assertEquals(1, ComboCoreHandler.uploads.size());
        JSONArray batch = new JSONArray(ComboCoreHandler.uploads.get(0));
        assertEquals(1, batch.length());
        assertEquals("1001", batch.getJSONObject(0).getJSONObject("uploadContent").getJSONObject("user_info").getString("uid"));
        // Read again after the loop, so a timeout cannot pass as a deletion.
        assertEquals(null, storedRow(db));
        db.close();
    }
}
