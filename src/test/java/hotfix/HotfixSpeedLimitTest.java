/*
 * Times two downloads of the same 32 KiB file through OkHttp clients that differ only in the
 * download speed given to SimulatedSpeedLimitInterceptor. StubServer.get() starts the server, and
 * the published file is fetched by name under /patch/files/. A limit of 16 * 1024 must take at
 * least a second for 32768 bytes, which holds if the limit is in bytes per second, while zero must
 * finish under a second.
 */
package hotfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.obrevo.file_transfer.base.SimulatedSpeedLimitInterceptor;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.HotfixHandler;
import server.StubServer;

/** File-transfer speed limit: a positive download speed slows the body down, zero leaves it as it is. */
public class HotfixSpeedLimitTest {

    @Test
    public void downloadIsHeldToTheGivenSpeed() throws Exception {
        StubServer.get();
        byte[] file = new byte[32 * 1024];
        // Each byte is its index cut to 8 bits, so a reordered or truncated body fails
        // assertArrayEquals.
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        HotfixHandler.publish(new HotfixHandler.Strategy(90, 1, "9.9.9", "speed", "1", "speed.bin", file));

        long unlimited = fetch(0, file);
        long limited = fetch(16 * 1024, file);
        assertTrue("limited " + limited + " ms", limited >= 1000);
        assertTrue("unlimited " + unlimited + " ms", unlimited < 1000);
    }

    private static long fetch(long downSpeed, byte[] expected) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SimulatedSpeedLimitInterceptor(downSpeed, 0)).build();
        long start = System.currentTimeMillis();
        try (Response response = client.newCall(new Request.Builder()
                .url("http://stub.server/patch/files/speed.bin").build()).execute()) {
            assertArrayEquals(expected, response.body().bytes());
        }
        return System.currentTimeMillis() - start;
    }
}
