/*
 * Checks that the debug monitor stores HTTP exchanges and uncaught exceptions in the debug
 * database. start() binds the application, then initialises WolfStorage and WolfMonitor with the
 * network and exception features on. Calls then go through the monitor's OkHttp interceptor, once
 * to the stub server and once to a closed port, and a crash is reported from a worker thread. Rows
 * are read back by polling WolfStorage with waitRows, because a stored row may not be there at
 * once.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.landaren.wolf.base.entities.WolfExceptionInfo;
import com.landaren.wolf.base.entities.WolfHttpLogInfo;
import com.landaren.wolf.base.entities.WolfInfoProtocol;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.config2.MonitorConfig;
import app.config2.StorageConfig;
import app.obrevo.AppHolder;
import app.storage2.WolfStorage;
import app.ui.kvrow.TrackInfo;
import kotlin.Unit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;
import wolf.core.WolfModule;
import wolf.monitor.WolfMonitor;

/** Debug tool: HTTP and crash capture into the debug database (WolfMonitor -> WolfStorage). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonWolfCaptureTest {

    /**
     * One stub server is shared by all tests in the class.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.get();
    }

    /**
     * Each test calls this first; storage starts with empty lists and an empty map, and the
     * monitor is given only the NET and EXCEPTION feature keys.
     */
    private Application start() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.INSTANCE.setPlayApp(app);
        WolfStorage.INSTANCE.init(app, new StorageConfig(new ArrayList<>(), new HashMap<>(), new ArrayList<>()));
        WolfMonitor.INSTANCE.init(app, new MonitorConfig(new HashSet<>(Arrays.asList(
                WolfModule.FEATURES.getNET().getKey(), WolfModule.FEATURES.getEXCEPTION().getKey()))));
        return app;
    }

    /**
     * Polls up to 50 times, sleeping 100 ms between rounds, until a query for cls returns at least
     * atLeast rows. Each round waits about 5 s (500 × 10 ms) for its callback and fails if none
     * came. With atLeast 0 the first answered query is returned; after 50 short rounds fail()
     * throws, so the final return null is never reached.
     */
    private static <T extends WolfInfoProtocol> List<T> waitRows(Class<T> cls, int atLeast) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AtomicReference<List<T>> rows = new AtomicReference<>();
            WolfStorage.INSTANCE.query(cls, null, "time", 0, true, list -> {
                rows.set(new ArrayList<T>(list));
                latch.countDown();
                // The callback is a Kotlin function type, so the Java lambda must return
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            // Results come back on the main thread: let its looper run until they arrive.
            for (int w = 0; w < 500 && latch.getCount() > 0; w++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                latch.await(10, TimeUnit.MILLISECONDS);
            }
            assertEquals(0, latch.getCount());
            if (rows.get().size() >= atLeast) return rows.get();
            Thread.sleep(100);
        }
        fail("rows of " + cls.getSimpleName() + " never reached " + atLeast);
        return null;
    }

    @Test
    public void httpExchangesAndCrashesAreStored() throws Exception {
        start();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(WolfMonitor.INSTANCE.getNetworkInterceptor()).build();
        try (Response r = client.newCall(new Request.Builder()
                .url(server.baseUrl() + "/wolf/probe?x=1").build()).execute()) {
            // The stub server answers this path with 404, and the stored row must keep that code
            // and the response body.
            assertEquals(404, r.code());
        }
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the next call fails to connect.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:" + closedPort + "/down").build()).execute();
            fail("the call to a closed port must throw");
        } catch (IOException expected) {
            // the interceptor stores the failure and hands the exception on
        }
        List<WolfHttpLogInfo> rows = waitRows(WolfHttpLogInfo.class, 2);
        WolfHttpLogInfo ok = null, failed = null;
        // Rows are matched by path, not by position; the probe row is found by /wolf/probe alone,
        // without its ?x=1 query.
        for (WolfHttpLogInfo row : rows) {
            if ("/wolf/probe".equals(row.path)) ok = row;
            if ("/down".equals(row.path)) failed = row;
        }
        assertNotNull(ok);
        assertEquals(Integer.valueOf(404), ok.code);
        assertEquals("GET", ok.method);
        assertTrue(ok.responseBody.contains("not found"));
        assertNotNull(failed);
        assertTrue(failed.errorMessage.contains("ConnectException"));

        // Thread.currentThread() runs inside the worker, so the stored thread name is
        // crash-worker; the exception is passed to the monitor directly, not thrown.
        Thread worker = new Thread(() -> WolfMonitor.INSTANCE.onUncaughtException(
                new IllegalStateException("boom"), Thread.currentThread()), "crash-worker");
        worker.start();
        worker.join(10000);
        WolfExceptionInfo info = waitRows(WolfExceptionInfo.class, 1).get(0);
        assertEquals("java.lang.IllegalStateException", info.exceptionName);
        assertEquals("boom", info.simpleMessage);
        assertEquals("crash-worker", info.threadName);
        assertTrue(info.isvalid());
    }

    @Test
    public void queryOfATypeWithoutTableGivesNoRows() throws Exception {
        start();
        // no DAO is bound for TrackInfo here: the query answers with an empty list
        assertTrue(waitRows(TrackInfo.class, 0).isEmpty());
    }
}
