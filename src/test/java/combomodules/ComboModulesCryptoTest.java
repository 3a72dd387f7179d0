package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torvinor.support.base.utils.AESUtils;
import com.torvinor.support.base.utils.CryptoUtils;
import com.torvinor.support.base.utils.RC4Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The report encryption (AESUtils / RC4Utils over CryptoUtils and its library stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesCryptoTest {

    @Test
    public void aesRoundTripAndBadCipherText() throws Exception {
        String plain = "{\"event\":\"login\",\"uid\":\"10086\"}";
        // The cipher text must differ from the plain text and decrypt back to it exactly.
        String cipher = AESUtils.encrypt(plain);
        assertNotEquals(plain, cipher);
        assertEquals(plain, AESUtils.decrypt(cipher));
        // Text that is no AES cipher text decrypts to "" (the error path CryptoUtils documents).
        assertEquals("", AESUtils.decrypt("bm90IGNpcGhlcg=="));
        // Empty input never reaches the library.
        assertEquals("", AESUtils.encrypt(""));
    }

    @Test
    public void rc4RoundTrip() {
        // Encrypted through RC4Utils and read back through CryptoUtils directly, so both must
        // agree on key and encoding.
        String cipher = RC4Utils.encrypt("kibana rows");
        assertEquals("kibana rows", CryptoUtils.RC4Decrypt(cipher));
    }
}
