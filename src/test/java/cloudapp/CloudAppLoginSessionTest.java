/*
 * Tests LoginSession signing. After a saved login and an app key, buildComboSign must equal a
 * header built from the ids plus an HMAC-SHA256 hex signature, computed here independently, over a
 * query string of the same values. After logout the ids stay, but the combo token is empty.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.util.AppUtil;
import app.zennorio.report.LoginSession;

/** The login session: a saved SDK login signs the combo header; logout drops the tokens but keeps the ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudAppLoginSessionTest {

    @Test
    public void savedLoginSignsTheComboHeaderAndLogoutClearsTheTokens() throws Exception {
        AppUtil.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        LoginSession session = LoginSession.INSTANCE;
        session.saveLoginInfo("open1", "combo1", "chan1", "uid1", false, 4, 1);
        session.setAppKey("key1");
        assertTrue(session.isLoggedIn());

        String header = session.buildComboSign();
        // Keys are in alphabetical order and joined with "&", and the app key is the HMAC key.
        String signed = hmac("app_id=4&channel_id=1&combo_token=combo1&open_id=open1", "key1");
        assertEquals("ai=4;ci=1;oi=open1;ct=combo1;si=" + signed + ";bi=hk4e_cn", header);

        session.logout();
        assertFalse(session.isLoggedIn());
        // Only the prefix is checked; it shows the ids kept and the combo token emptied, while the
        // signature changes with the empty token.
        assertTrue(session.buildComboSign().startsWith("ai=4;ci=1;oi=open1;ct=;si="));
    }

    /**
     * HMAC-SHA256 over the UTF-8 bytes, with each byte written as two lowercase hex digits, for
     * example 10 as "0a" and -1 as "ff", which gives 64 characters.
     */
    private static String hmac(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder out = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
        return out.toString();
    }
}
