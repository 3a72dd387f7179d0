/*
 * Sets up HotfixFacade with a PatchManager and a listener that records events as event:detail
 * strings, then takes the thread default handler as a CrashHandler. A PatchLoader for version 5 is
 * made current by hand, so no download takes place. The test feeds two crashes straight to the
 * handler, one with no patch frame and one whose cause has an invocationDispatch frame. It then
 * posts reports through ReportManager and waits for them on the main looper.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.landaren.hotfix.runtime.event.SelronexEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.patch.PatchManager;
import app.runtime.PrefsUtil;
import selronex.HotfixFacade;
import selronex.SelronexConfig;
import selronex.crash.CrashHandler;
import selronex.patch.PatchInfo;
import selronex.patch.PatchLoader;
import selronex.report.ReportManager;

/**
 * Crash rollback: a crash that passes through a patch's invocationDispatch degrades and removes the
 * installed patch, any other crash leaves it; patch step events: an applied patch is reported once
 * per signature, other steps every time, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotfixCrashRollbackTest {

    @Test
    public void crashInPatchedCodeDegradesThePatchAndStepsAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PatchManager repository = new PatchManager(app, "release", 1, "stub", "device-1", "1.0.0");
        List<String> events = new ArrayList<>();
        HotfixFacade.instance().init(new SelronexConfig.Builder(app).setPatchManager(repository)
                .setReportListener((event, detail) -> events.add(event + ":" + detail)).build());
        // The cast holds only if init has put a CrashHandler in place as the default handler.
        // Calling uncaughtException directly keeps the test thread running.
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();

        PatchLoader loader = new PatchLoader(new File(app.getCacheDir(), "patch_5.jar"), repository);
        // patchInfo supplies version 5, the value the degrade record below must hold.
        loader.patchInfo = info("5");
        selronex.patch.PatchManager.getInstance().currentLoader = loader;

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("not in a patch"));
        assertSame(loader, HotfixFacade.instance().currentPatch());

        // The patch frame is on the cause, not on the thrown exception, so the test expects the
        // handler to look through the cause chain for invocationDispatch.
        IllegalStateException inPatch = new IllegalStateException("in a patch");
        inPatch.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("Patch5Dispatcher", "invocationDispatch", "Patch5Dispatcher.java", 12)});
        handler.uncaughtException(Thread.currentThread(), new RuntimeException(inPatch));
        assertNull(HotfixFacade.instance().currentPatch());
        // Degraded versions are kept as a comma-terminated list, so one degrade of version 5 reads
        // "5,".
        assertEquals("5,", PrefsUtil.getPrefIn(app, PatchManager.DEGRADE_TYPE, PatchManager.DEGRADE_PVER_KEY));

        ReportManager.postReport(SelronexEvent.PATCH_APPLY, "5");
        ReportManager.postReport(SelronexEvent.PATCH_APPLY, "5");
        ReportManager.postReport(SelronexEvent.PATCH_INFO, "fetch");
        ReportManager.postReport(SelronexEvent.PATCH_INFO, "fetch");
        // Waits for up to 300 rounds of main-looper idle plus 10 ms for the three expected events.
        // The extra sleep and idle after the loop give a fourth event time to arrive, so the
        // exact-list check can catch a second PATCH_APPLY.
        for (int i = 0; i < 300 && events.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("PATCH_APPLY:5", "PATCH_INFO:fetch", "PATCH_INFO:fetch"), events);
    }

    /**
     * Only the version changes between calls; the target version is always 1.0.0 and there are no
     * fix classes.
     */
    private static PatchInfo info(String version) {
        return new PatchInfo() {
            @Override public int getCustomCode() { return 0; }
            @Override public String version() { return version; }
            @Override public String getTargetVersion() { return "1.0.0"; }
            @Override public Map<String, String> getFixClasses() { return Collections.emptyMap(); }
        };
    }
}
