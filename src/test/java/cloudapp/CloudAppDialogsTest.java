/*
 * Robolectric tests of two dialogs shown on a plain AppCompatActivity. For AutoReconnectDialog,
 * the countdown is advanced by idling the main looper for set durations. For NodeSelectDialog, the
 * listener records each selected node id, or "cancel", in picked. setUp registers the application
 * and starts the test tracker before each test, because the node dialog reports through the
 * tracker.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.util.AppUtil;
import app.ui.nodeselect.NodeSelectDialog;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.main.startup.nodes.NodeInfo;
import com.landaren.zennorio.main.startup.nodes.NodeInfoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ui.dialog.AutoReconnectDialog;

/** The play and launch dialogs: the reconnect countdown closes itself; the node choice hands on the selected node. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppDialogsTest {

    private AppCompatActivity activity;
    /**
     * Shared by both node dialogs in one test; the order of entries is the order in which the
     * callbacks ran.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        // the app's boot starts the tracker; the node dialog reports its showing through it
        harness.TestTracker.start(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void reconnectCountdownShowsTheAttemptAndClosesWhenItRunsOut() {
        // 3 is the attempt total, so the title reads attempt 1 of 3.
        AutoReconnectDialog dialog = new AutoReconnectDialog(activity, 3);
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.play_center_auto_reconnect, 1, 3),
                ((TextView) dialog.findViewById(R.id.titleTv)).getText().toString());
        // a 20 s countdown, one second a tick
        int left = secondsLeft(dialog);
        // The range 11 to 20 keeps the check from depending on exactly how many ticks ran while
        // the dialog was shown.
        assertTrue(String.valueOf(left), left > 10 && left <= 20);

        // Five seconds of looper time has to take exactly 5 off the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left - 5, secondsLeft(dialog));
        assertTrue(dialog.isShowing());
        // Another 20 s goes past the at most 15 s left, so the dialog has to have closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(dialog.isShowing());
    }

    private static int secondsLeft(AutoReconnectDialog dialog) {
        String text = ((TextView) dialog.findViewById(R.id.countDownTimer)).getText().toString();
        // Drops the text's last character and parses the rest; for example "17s" gives 17.
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    /**
     * Builds one good and one poor node; poorSelected decides which of them gets the final
     * constructor flag set to true.
     */
    private NodeSelectDialog nodeDialog(boolean poorSelected) {
        NodeInfo good = new NodeInfo("n1", "Node A", null, "NetStateGood", 20L, "QueueStateIdle", 0, true, 1L,
                List.of("cn"), !poorSelected);
        NodeInfo poor = new NodeInfo("n2", "Node B", null, "NetStatePoor", 300L, "QueueStateFull", 50, false, 1L,
                List.of("cn"), poorSelected);
        NodeInfoList list = new NodeInfoList(5L, List.of(good, poor), null, "", null);
        NodeSelectDialog dialog = new NodeSelectDialog(activity, list, "trans-1", new NodeSelectDialog.NodeSelectListener() {
            @Override public void onNodeSelected(NodeInfo info) { picked.add(info.getNodeId()); }
            @Override public void onCancel() { picked.add("cancel"); }
        }, false);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void nodeChoiceWarnsOfAPoorNodeAndHandsOnTheSelectedOne() {
        NodeSelectDialog poor = nodeDialog(true);
        assertEquals(View.VISIBLE, poor.findViewById(R.id.tvBadNodeTip).getVisibility());
        // Entering the game while the poor node is selected reports that node, n2.
        poor.findViewById(R.id.btnEnterGame).performClick();
        ShadowLooper.idleMainLooper();

        NodeSelectDialog good = nodeDialog(false);
        assertEquals(View.INVISIBLE, good.findViewById(R.id.tvBadNodeTip).getVisibility());
        // The close button reports a cancel and dismisses the dialog.
        good.findViewById(R.id.btnCloseSelectNodeDialog).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(good.isShowing());

        // One list check confirms both callbacks and their order.
        assertEquals(List.of("n2", "cancel"), picked);
    }
}
