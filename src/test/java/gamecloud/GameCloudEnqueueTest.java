/*
 * Runs a LaunchChain of a dispatch task followed by an enqueue task against the stub server, with
 * the stub's queue length set to 2. Every test starts from the chain setUp launches, and the
 * success callback, the failure callback and the tracker each fill a list. The first test waits
 * for the queue dialog to show rank 1 and checks the notification service intent. It then waits
 * for the launch to succeed on node-1. The second quits through the dialog and its follow-up
 * prompt, and expects one ENQUEUE_QUIT failure and no later start.
 */
package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cloud.queue.DispatchLaunchTask;
import app.cloud.queue.EnqueueTask;
import app.cloud.queue.QueueDialog;
import app.common.util.AppUtil;
import app.network.RetrofitClient;
import app.task2.LaunchChain;
import app.tracker.TrackerCore;
import com.landaRen.cloudgames.yt.R;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.zennorio.bean.LaunchInfo;
import com.landaren.zennorio.commonlib.service.EnqueueService;
import com.landaren.zennorio.main.startup.Launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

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

/** The launch queue: a queued dispatch polls its ticket until the server lets the player in, or the player quits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCloudEnqueueTest {
    private AppCompatActivity activity;
    /**
     * Filled by the chain's success callback with the LaunchInfo it finishes with.
     */
    private final List<LaunchInfo> started = new ArrayList<>();
    /**
     * Filled by the failure callback with its integer code.
     */
    private final List<Integer> failed = new ArrayList<>();
    /**
     * Action names of every track point reported while the test runs.
     */
    private final List<String> tracked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        harness.TestTracker.start(app);
        // Only the action name of each point is kept; the first test looks for playerInLine and
        // playerLeftLine.
        TrackerCore.INSTANCE.setTrackPointListener((TrackPointInfo point) ->
                tracked.add(point.getUploadContent().getLogInfo().getActionName()));
        StubServer.get();
        // Requests from the chain go to the stub host through this base URL.
        RetrofitClient.setBaseUrl("http://stub.server/");
        // Set before the chain starts so the dispatch ends up queued; the first test then expects
        // a poll to bring rank 1.
        GameCloudHandler.queueLength = 2;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the launch chain's node and dispatch steps, then the queue, as Launcher joins them
        new LaunchChain(activity, info -> {
            started.add(info);
            return Unit.INSTANCE;
        }, (code, message) -> {
            failed.add(code);
            return Unit.INSTANCE;
        }).addTask(new DispatchLaunchTask()).addTask(new EnqueueTask())
                .proceed(0, new LaunchInfo("hk4e_cn", true, "trans-1", null, null, null, "", null, null));
    }

    /**
     * Up to 800 rounds of draining the main looper and sleeping 10 ms, so roughly 8 seconds at
     * most, ending early once the condition holds. A condition still false after that fails the
     * test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Null unless the newest dialog is a QueueDialog that is showing, so a closed or different
     * dialog reads as absent.
     */
    private static QueueDialog queueDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof QueueDialog && dialog.isShowing() ? (QueueDialog) dialog : null;
    }

    @Test
    public void queuedLaunchPollsItsTicketUntilTheServerLetsThePlayerIn() throws Exception {
        // Waits until a poll has filled the queue info with rank 1, not just until the dialog
        // exists.
        waitFor(() -> queueDialog() != null && queueDialog().getQueueInfo() != null
                && queueDialog().getQueueInfo().getQueue_rank() == 1);
        QueueDialog dialog = queueDialog();
        assertEquals("Local node", ((TextView) dialog.findViewById(R.id.tvNodeName)).getText().toString());
        String place = ((TextView) dialog.findViewById(R.id.tvQueueInfo)).getText().toString();
        assertTrue(place, place.contains("1"));
        // the queue notification service is started with the place the poll brought
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EnqueueService.ACTION_START, service.getAction());
        // The default of -1 makes a missing extra fail rather than pass.
        assertEquals(1L, service.getLongExtra("enqueue_rank", -1));

        waitFor(() -> !started.isEmpty());
        // Both the dispatch's finish result and the launch's selected node must name node-1.
        assertEquals("node-1", started.get(0).getDispatch().getFinish_result().getNode_id());
        assertEquals("node-1", started.get(0).getSelectedNode().getNodeId());
        assertFalse(dialog.isShowing());
        assertTrue(failed.isEmpty());
        assertTrue(tracked.toString(), tracked.contains("playerInLine") && tracked.contains("playerLeftLine"));
    }

    @Test
    public void quittingTheQueueLeavesItAndEndsTheLaunch() throws Exception {
        waitFor(() -> queueDialog() != null);
        QueueDialog dialog = queueDialog();
        // the queue dialog's own button only asks again; confirming that leaves the queue
        dialog.findViewById(R.id.message_view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first click the queue dialog is still up, and the newest dialog is the
        // confirmation prompt.
        assertTrue(dialog.isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.message_view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The failure callback receives the enum's ordinal, so exactly one ENQUEUE_QUIT failure is
        // expected.
        assertEquals(List.of(Launcher.LauncherError.ENQUEUE_QUIT.ordinal()), failed);
        assertFalse(dialog.isShowing());
        // no later poll lets the player in
        Thread.sleep(2500);
        // Real time passes first, then the main looper is drained so any work posted meanwhile
        // runs before started is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started.isEmpty());
    }
}
