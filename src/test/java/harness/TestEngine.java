package harness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.common.util.AppUtil;
import app.network.RetrofitClient;
import app.obrevo.AppHolder;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLPluginInstallResult;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The engine plugin installed as the app's boot does it (holders, tracker, cloud API on the stand-in server), for play-screen tests. */
public final class TestEngine {
    private TestEngine() {
    }

    public static WLPluginInstallResult install(Application app) throws Exception {
        AppUtil.INSTANCE.setApplication(app);
        AppHolder.INSTANCE.setPlayApp(app);
        TestTracker.start(app);
        StubServer.get();
        RetrofitClient.setBaseUrl("http://stub.server/");
        // A one-element array lets the callback store its result, because a lambda can only
        // capture effectively final locals.
        WLPluginInstallResult[] installed = new WLPluginInstallResult[1];
        WLCGGameService.getInstance().init(app, "http://stub.server", "tenant", "test", result -> installed[0] = result);
        // Blocks until the init callback has fired, or fails the test.
        waitFor(() -> installed[0] != null);
        return installed[0];
    }

    /** Runs the main looper (and lets other threads work) until done holds, for up to about nine seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails the test when the rounds ran out before done held.
        assertTrue(done.getAsBoolean());
    }
}
