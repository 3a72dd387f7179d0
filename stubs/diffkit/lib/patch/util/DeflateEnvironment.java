package diffkit.lib.patch.util;

import com.update.sdk.patch.DeflaterParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Stand-in for the archive-patcher library's deflate compatibility check (renamed package; the
 * library cannot be had). For each zlib setting it hashes the deflate output of a fixed corpus:
 * currentParams() with this device's Deflater, defaults the reference taken when the class is
 * loaded. A patch that re-deflates entries is safe only where the two agree.
 */
public final class DeflateEnvironment {
    public static final DeflateEnvironment defaults = new DeflateEnvironment(currentParams());

    private final Map<DeflaterParams, String> params;

    public DeflateEnvironment() {
        this(defaults == null ? currentParams() : defaults.params);
    }

    private DeflateEnvironment(Map<DeflaterParams, String> params) {
        this.params = params;
    }

    public Map<DeflaterParams, String> params() {
        return params;
    }

    public static Map<DeflaterParams, String> currentParams() {
        byte[] corpus = corpus();
        Map<DeflaterParams, String> result = new HashMap<>();
        for (int level = 1; level <= 9; level++) {
            for (boolean nowrap : new boolean[]{true, false}) {
                Deflater deflater = new Deflater(level, nowrap);
                deflater.setInput(corpus);
                deflater.finish();
                byte[] out = new byte[corpus.length + 1024];
                int length = deflater.deflate(out);
                deflater.end();
                result.put(new DeflaterParams(level, nowrap), sha256(out, length));
            }
        }
        return result;
    }

    private static byte[] corpus() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 512; i++) {
            text.append("entry ").append(i).append(' ').append(i * 31 % 97).append(" deflate window\n");
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String sha256(byte[] data, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data, 0, length);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
