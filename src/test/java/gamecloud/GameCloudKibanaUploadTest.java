/*
 * Tests Kibana's buffered upload through a KibanaConfig whose post records each batch's data field
 * and returns a settable answer. A report is first written to the SQLite buffer on the Kibana
 * handler's looper. Advancing that looper's clock by ten seconds then runs one upload cycle. While
 * the answer refuses, the row stays and is resent next cycle; once it has retcode 0, the row is
 * removed. The second test drives the Kibana inside LogReporter and checks that a downloader
 * report reaches the stub log server's batches and leaves the buffer.
 */
package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import app.common.util.AppUtil;
import com.landaren.combo.config.ConfigCenter;
import app.device.Kibana;
import app.device.KibanaConfig;
import app.zennorio.report.LogReporter;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;
import server.TrackersHandler;

/**
 * Kibana log upload: reports buffered in SQLite, sent as one encrypted batch, deleted only on retcode 0; the app's own
 * reporter's batch taken by the log server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCloudKibanaUploadTest {
    /**
     * 32 ASCII characters give 32 key bytes, so decryption uses AES-256.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    private final List<String> posted = new ArrayList<>();
    /**
     * Mutable so the test can switch the server's answer between cycles; it starts with a nonzero
     * retcode.
     */
    private String answer = "{\"retcode\":-1}";

    private final KibanaConfig config = new KibanaConfig() {
        @Override public String getAppId() { return "gc"; }
        @Override public String getEnv() { return "test"; }
        @Override public String getSignKey() { return KEY; }
        // Called by the uploader, which sees the returned text as the server's answer.
        @Override public String post(Map<String, ?> body, Map<String, String> headers) {
            posted.add((String) body.get("data"));
            return answer;
        }
    };

    @Test
    public void aRefusedBatchStaysAndIsSentAgainUntilTheServerTakesIt() throws Exception {
        Kibana kibana = new Kibana();
        kibana.init(RuntimeEnvironment.getApplication(), config);
        kibana.report(Map.of("module", "launch", "step", 3));
        // Draining the handler's looper runs the queued write, after which the row is in the
        // database.
        shadowOf(kibana.getHandler().getLooper()).idle();
        assertTrue(kibana.getDbHelper().hasEntries());

        // next cycle: the server refuses, the row stays
        shadowOf(kibana.getHandler().getLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, posted.size());
        // The decrypted text is a JSON object whose data array holds the rows; env comes from the
        // config.
        JSONObject row = new JSONObject(decrypt(posted.get(0))).getJSONArray("data").getJSONObject(0);
        assertEquals("launch", row.getString("module"));
        assertEquals(3, row.getInt("step"));
        assertEquals("test", row.getString("env"));
        assertTrue(kibana.getDbHelper().hasEntries());

        answer = "{\"retcode\":0}";
        shadowOf(kibana.getHandler().getLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, posted.size());
        // Equal lengths are consistent with the same single row being sent again rather than a
        // changed batch.
        assertEquals(posted.get(0).length(), posted.get(1).length());
        // Only after the answer with retcode 0 is the row removed.
        assertFalse(kibana.getDbHelper().hasEntries());
    }

    @Test
    public void theAppsBatchIsOpenedAndTakenByTheLogServerAndLeavesTheBuffer() throws Exception {
        AppUtil.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // the SDK's environment settings, which give the rows their env and the reporter its log host
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        StubServer.get();
        LogReporter reporter = LogReporter.get();
        reporter.initialize(RuntimeEnvironment.getApplication());
        reporter.reportDownloader(new HashMap<String, Object>(Map.of("step", "downloaded")));
        // The reporter's private kibana field is read so its handler looper can be driven
        // directly.
        java.lang.reflect.Field field = LogReporter.class.getDeclaredField("kibana");
        field.setAccessible(true);
        Kibana kibana = (Kibana) field.get(reporter);
        shadowOf(kibana.getHandler().getLooper()).idle();
        assertTrue(kibana.getDbHelper().hasEntries());

        // next cycle: the batch goes to the log server encrypted with the app's key; the server takes it, the row goes
        shadowOf(kibana.getHandler().getLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(kibana.getDbHelper().hasEntries());
        // The stub keeps every batch it took; the newest is stored as JSON array text and parsed
        // into rows.
        JSONObject row = new JSONArray(TrackersHandler.kibanaBatches.get(TrackersHandler.kibanaBatches.size() - 1)).getJSONObject(0);
        // The reporter labels downloader reports with module_name downloader and keeps the step it
        // was given.
        assertEquals("downloader", row.getString("module_name"));
        assertEquals("downloaded", row.getString("step"));
    }

    /**
     * Reverses the expected encoding: Base64 without line wraps, then AES in ECB mode with PKCS5
     * padding under KEY's UTF-8 bytes.
     */
    private static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
