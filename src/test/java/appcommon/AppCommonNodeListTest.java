/*
 * Feeds a node list to DispatchLaunchTask's NodeListConsumer as if the server had answered, then
 * checks how the launch reacts. answer builds a fresh activity, task and LaunchChain whose failure
 * callback records "code:msg". It wraps the nodes in a finished NodeInfoList and idles the main
 * looper. Two nodes must show the node-select dialog with no failure. An empty list must show no
 * dialog and fail once with ERROR_GET_NODES_INFO.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import app.cloud.queue.DispatchLaunchTask;
import app.common.util.AppUtil;
import app.task2.LaunchChain;
import com.landaren.zennorio.bean.LaunchInfo;
import com.landaren.zennorio.commonlib.http.entity.BaseEntity;
import com.landaren.zennorio.main.startup.Launcher;
import com.landaren.zennorio.main.startup.nodes.NodeInfo;
import com.landaren.zennorio.main.startup.nodes.NodeInfoList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The launch's node step: several nodes put up the choice (not a dispatch), an empty list fails the launch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonNodeListTest {

    /**
     * Shared by both answer calls, so the final equality also proves the two-node case recorded
     * nothing.
     */
    private final List<String> failures = new ArrayList<>();

    private DispatchLaunchTask answer(List<NodeInfo> nodes) {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        harness.TestTracker.start(app);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DispatchLaunchTask task = new DispatchLaunchTask();
        // The success callback ignores its argument; only failures are recorded.
        task.setChain(new LaunchChain(activity, info -> kotlin.Unit.INSTANCE, (code, msg) -> {
            failures.add(code + ":" + msg);
            return kotlin.Unit.INSTANCE;
        }));
        LaunchInfo info = new LaunchInfo("hk4e_cn", false, "t-1", null, null, null, "", null, null);
        BaseEntity<NodeInfoList> entity = new BaseEntity<>();
        entity.setData(new NodeInfoList(15L, nodes, null, "FINISHED", null));
        new DispatchLaunchTask.NodeListConsumer<Object>(task, info, activity).accept(entity);
        // Runs work the consumer posted to the main thread before the task is inspected.
        ShadowLooper.idleMainLooper();
        return task;
    }

    private static NodeInfo node(String id, long lag, boolean recommend) {
        // A lag under 100 is marked NetStateGood, so node a (20) is good and node b (110) is poor.
        return new NodeInfo(id, "Node " + id, null, lag < 100 ? "NetStateGood" : "NetStatePoor", lag, "QueueStateIdle", 0,
                recommend, 1L, List.of("region-" + id), false);
    }

    @Test
    public void severalNodesAskTheUserAndAnEmptyListFailsTheLaunch() {
        DispatchLaunchTask several = answer(List.of(node("a", 20, true), node("b", 110, false)));
        assertTrue(several.getNodeSelectDialog().isShowing());
        assertTrue(failures.isEmpty());

        DispatchLaunchTask none = answer(List.of());
        assertNull(none.getNodeSelectDialog());
        // The single entry joins the error's ordinal and its message in the same "code:msg" form
        // the failure callback builds.
        assertEquals(List.of(Launcher.LauncherError.ERROR_GET_NODES_INFO.ordinal() + ":获取节点失败"), failures);
    }
}
