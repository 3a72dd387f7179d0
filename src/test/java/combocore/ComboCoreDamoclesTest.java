package combocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.landaren.damocles.Damocles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Damocles as the app starts it: load its native library (the stand-in built from stubs/native/dddd.c), init, then its ciphers and its check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboCoreDamoclesTest {

    @Test
    public void ciphersRoundTripAndTheCheckRefuses() {
        Damocles damocles = new Damocles();
        // init comes first; the ciphers and the check below rely on it.
        damocles.init();

        String aes = damocles.encryptWithAES("role 1001 entered");
        assertFalse(aes.isEmpty());
        assertNotEquals("role 1001 entered", aes);
        // Only the round trip is checked; the cipher text itself is not fixed.
        assertEquals("role 1001 entered", damocles.decryptWithAES(aes));

        // RC4 is checked the same way: changed text that decrypts back.
        String rc4 = damocles.encryptWithRC4("event=login");
        assertNotEquals("event=login", rc4);
        assertEquals("event=login", damocles.decryptWithRC4(rc4));

        // malformed cipher text gives "" (the class's own failure answer), not a crash
        assertEquals("", damocles.decryptWithAES("not base64 at all!"));
        // The check answers false for the app's own package name here.
        assertFalse(damocles.whoAreYou("com.landaRen.cloudgames.yt"));
    }
}
