package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import app.device.Kibana;
import app.device.KibanaConfig;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Kibana log upload: reports buffered in SQLite, sent as one encrypted batch, deleted only on retcode 0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCloudKibanaUploadTest {
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    private final List<String> posted = new ArrayList<>();
    private String answer = "{\"retcode\":-1}";

    private final KibanaConfig config = new KibanaConfig() {
        @Override public String getAppId() { return "gc"; }
        @Override public String getEnv() { return "test"; }
        @Override public String getSignKey() { return KEY; }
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
        shadowOf(kibana.getHandler().getLooper()).idle();
        assertTrue(kibana.getDbHelper().hasEntries());

        // next cycle: the server refuses, the row stays
        shadowOf(kibana.getHandler().getLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, posted.size());
        JSONObject row = new JSONObject(decrypt(posted.get(0))).getJSONArray("data").getJSONObject(0);
        assertEquals("launch", row.getString("module"));
        assertEquals(3, row.getInt("step"));
        assertEquals("test", row.getString("env"));
        assertTrue(kibana.getDbHelper().hasEntries());

        answer = "{\"retcode\":0}";
        shadowOf(kibana.getHandler().getLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, posted.size());
        assertEquals(posted.get(0).length(), posted.get(1).length());
        assertFalse(kibana.getDbHelper().hasEntries());
    }

    private static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
