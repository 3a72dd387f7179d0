/*
 * Runs launch chains against the stub server's game-cloud handler, whose static switches choose
 * maintenance, an empty wallet or a bad-network dispatch. Each test builds a chain on a plain
 * AppCompatActivity, waits for the stopping dialog, checks its texts and then clicks confirm or
 * cancel. The chain's success and failure callbacks fill two lists that the assertions read.
 * Failures are recorded as LauncherError ordinals and appear only after the dialog is answered.
 * The After method puts the handler's switches back to their defaults.
 */
package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cloud.queue.BadNetworkDialog;
import app.cloud.queue.BadNetworkTask;
import app.cloud.queue.CheckGameTimeTask;
import app.cloud.queue.CheckMaintainStatusTask;
import app.cloud.queue.CheckStatusTask;
import app.cloud.queue.DispatchLaunchTask;
import app.common.util.AppUtil;
import app.network.RetrofitClient;
import app.task2.LaunchChain;
import app.task2.LaunchTask;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.bean.LaunchInfo;
import com.landaren.zennorio.main.startup.Launcher.LauncherError;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.GameCloudHandler;
import server.StubServer;

/** The launch chain's stops: maintenance from the status check, a wallet without time, a bad network with its retest or cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCloudLaunchFailureTest {
    private AppCompatActivity activity;
    /**
     * Outcome lists filled by the chain's success and failure callbacks; failed holds
     * LauncherError ordinals.
     */
    private final List<LaunchInfo> passed = new ArrayList<>();
    private final List<Integer> failed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        harness.TestTracker.start(app);
        StubServer.get();
        // Set after StubServer.get() so the chain's requests use this base URL.
        RetrofitClient.setBaseUrl("http://stub.server/");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void serverBackToNormal() {
        // The handler's switches are static, so each test's changes are reset to these values
        // afterwards.
        GameCloudHandler.maintenance = null;
        GameCloudHandler.dispatchState = null;
        GameCloudHandler.freeTimeSeconds = 600;
        GameCloudHandler.queueLength = 2;
    }

    private void launch(LaunchTask... tasks) {
        // Both callbacks are Kotlin functions and must return Unit.INSTANCE.
        LaunchChain chain = new LaunchChain(activity, info -> {
            passed.add(info);
            return Unit.INSTANCE;
        }, (code, message) -> {
            failed.add(code);
            return Unit.INSTANCE;
        });
        for (LaunchTask task : tasks) chain.addTask(task);
        // proceed(0, …) starts the chain at its first task with the given launch info.
        chain.proceed(0, new LaunchInfo("hk4e_cn", true, "trans-1", null, null, null, "", null, null));
    }

    private static Dialog shown() throws InterruptedException {
        // Requiring the confirm button skips a dialog that is showing but lacks that button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_view_confirm) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, roughly 5 seconds in all.
        // The final assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aMaintenanceStopsTheLaunchOnItsDialog() throws Exception {
        // Only the text before '|' is expected as the dialog title.
        GameCloudHandler.maintenance = "Server maintenance|Back at 12:00";
        launch(new CheckStatusTask(), new CheckGameTimeTask());
        Dialog dialog = shown();
        assertEquals("Server maintenance", text(dialog, R.id.message_view_title));
        // Nothing has failed yet: the failure is reported only after the dialog's confirm click.
        assertTrue(failed.isEmpty());
        dialog.findViewById(R.id.message_view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LauncherError.GAME_MAINTAIN.ordinal()), failed);
        assertTrue(passed.isEmpty());
    }

    @Test
    public void aWalletWithoutTimeOrCoinsStopsTheLaunchAndAWalletWithTimeGoesOn() throws Exception {
        // Zero free time leaves the wallet empty, so the time check stops on its dialog.
        GameCloudHandler.freeTimeSeconds = 0;
        launch(new CheckStatusTask(), new CheckGameTimeTask());
        Dialog dialog = shown();
        assertEquals("游戏时间已耗尽", text(dialog, R.id.message_view_title));
        // Here it is cancel, not confirm, that reports TIME_NOT_ENOUGH.
        dialog.findViewById(R.id.message_view_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LauncherError.TIME_NOT_ENOUGH.ordinal()), failed);

        // Restored before the second launch. failed still holds the first entry, but only passed
        // is checked from here on.
        GameCloudHandler.freeTimeSeconds = 600;
        launch(new CheckStatusTask(), new CheckGameTimeTask());
        waitFor(() -> !passed.isEmpty());
        assertEquals(600L, passed.get(0).getWalletInfo().getTotalTime());
    }

    @Test
    public void aBadNetworkShowsTheMeasureAndTheRetestLaunchesAgain() throws Exception {
        GameCloudHandler.dispatchState = "BAD_NETWORK";
        launch(new DispatchLaunchTask(), new CheckMaintainStatusTask(), new BadNetworkTask());
        Dialog dialog = shown();
        assertTrue(dialog instanceof BadNetworkDialog);
        // The measured 180 ms is shown against a required bound of under 100 ms.
        assertEquals("180ms", text(dialog, R.id.mTvTestLatency));
        assertEquals("<100ms", text(dialog, R.id.mTvMinRequireLatency));
        assertTrue(failed.isEmpty());

        // Cleared before the confirm click, so the relaunched dispatch is no longer a bad network
        // and meets an empty queue.
        GameCloudHandler.dispatchState = null;
        GameCloudHandler.queueLength = 0;
        dialog.findViewById(R.id.message_view_confirm).performClick();
        waitFor(() -> !passed.isEmpty());
        assertEquals("node-1", passed.get(0).getDispatch().getFinish_result().getNode_id());
    }

    @Test
    public void aBadNetworkFailsTheLaunchOnlyWhenItsDialogIsCancelled() throws Exception {
        GameCloudHandler.dispatchState = "BAD_NETWORK";
        launch(new DispatchLaunchTask(), new CheckMaintainStatusTask(), new BadNetworkTask());
        Dialog dialog = shown();
        assertTrue(failed.isEmpty());
        // Cancel is the one answer that turns the bad network into a failure.
        dialog.findViewById(R.id.message_view_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LauncherError.BAD_NETWORK.ordinal()), failed);
        assertTrue(passed.isEmpty());
    }
}
