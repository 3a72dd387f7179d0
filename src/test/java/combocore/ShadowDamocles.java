package combocore;

import android.util.Base64;

import com.landaren.damocles.Damocles;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Damocles' native library libdddd.so, which cannot be had. The class that loads it
 * (com.landaren.damocles.Damocles) stays; under Robolectric, with the package instrumented, its
 * System.loadLibrary("dddd") is a no-op and these methods do the library's work: RC4 and AES over
 * Base64 text with the JDK's ciphers and this stand-in's own key. The identity check whoAreYou always
 * refuses. Register with @Config(shadows = ShadowDamocles.class, instrumentedPackages = "com.landaren.damocles").
 */
@Implements(Damocles.class)
public class ShadowDamocles {

    private static final byte[] KEY = "stand-in-key-16b".getBytes(StandardCharsets.UTF_8);

    private static String run(String transformation, String algorithm, int mode, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(KEY, algorithm));
        byte[] out = cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Implementation
    protected String nativeAESEncrypt(String input) throws Exception {
        return run("AES/ECB/PKCS5Padding", "AES", Cipher.ENCRYPT_MODE, input);
    }

    @Implementation
    protected String nativeAESDecrypt(String input) throws Exception {
        return run("AES/ECB/PKCS5Padding", "AES", Cipher.DECRYPT_MODE, input);
    }

    @Implementation
    protected String nativeRC4Encrypt(String input) throws Exception {
        return run("ARCFOUR", "ARCFOUR", Cipher.ENCRYPT_MODE, input);
    }

    @Implementation
    protected String nativeRC4Decrypt(String input) throws Exception {
        return run("ARCFOUR", "ARCFOUR", Cipher.DECRYPT_MODE, input);
    }

    /** The library's identity check: the stand-in never vouches for anyone. */
    @Implementation
    protected boolean whoAreYou(String input) {
        return false;
    }
}
