/*
 * Builds a track point the way the debug tool stores it: action game_setting, id 7, event time
 * 1700000000. It then checks two views over that point. The preview row's second line must join
 * the action name, the id and the formatted event time with 🔅. The detail page's key-value list
 * must show "action name" at position 6. findRows walks the view tree depth first to find that
 * list.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.util.AppUtil;
import app.runtime2.TimeFormatUtil;
import app.ui.kvrow.KvRowView;
import app.ui.kvrow.TrackInfo;
import app.ui.kvrow.TrackPointDetailView;
import app.ui.kvrow.TrackPointPreviewView;
import com.landaren.wolf.ui.view.json.JsonRecyclerView;
import com.landaren.sora.tracker.entities.LogInfo;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.sora.tracker.entities.UploadContentInfo;

/**
 * Track-point log: a point stored as the debug tool stores it (the track point only, no time of its own) shows
 * in its row with its action and the point's event time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonTrackLogTest {

    @Test
    public void storedPointShowsItsActionAndEventTime() {
        TrackPointPreviewView row = new TrackPointPreviewView(RuntimeEnvironment.getApplication());
        row.bindItem((TrackInfo) new TrackInfo().withTrackPoint(point()), 0);
        TextView line = row.findViewById(com.landaRen.cloudgames.yt.R.id.mDebugTrackPreViewTvLine2);
        // The point stores 1700000000 seconds while the expected text formats 1700000000000 ms, so
        // the row must scale the event time by 1000.
        assertEquals("game_setting🔅7🔅" + TimeFormatUtil.INSTANCE.formatMillis(1700000000000L), line.getText().toString());
    }

    @Test
    public void pointDetailPageListsItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // Set first so the detail page's code that reads AppUtil's application gets this instance.
        AppUtil.INSTANCE.setApplication(app);
        TrackPointDetailView page = new TrackPointDetailView(app);
        page.setEntryParams(new TrackInfo().withTrackPoint(point()));
        RecyclerView rows = findRows(page);
        assertNotNull("the key-value rows are on the page", rows);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // Position 6 is created and bound by hand, because the page is never laid out here and no
        // holders exist yet.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(6));
        adapter.bindViewHolder(holder, 6);
        KvRowView row = (KvRowView) holder.itemView;
        assertEquals("action name", row.titleView.getText().toString());
        assertEquals("game_setting", row.valueView.getText().toString());
    }

    /** A point stored as the debug tool stores it: action game_setting (id 7), event time 1700000000. */
    private static TrackPointInfo point() {
        LogInfo<Object> log = new LogInfo<>();
        log.setActionId(7);
        log.setActionName("game_setting");
        UploadContentInfo content = new UploadContentInfo();
        content.setLogInfo(log);
        TrackPointInfo point = new TrackPointInfo();
        // Stored as a string of seconds; the TrackInfo carries no time of its own, so the row must
        // take the point's time.
        point.setEventTime("1700000000");
        point.setUploadContent(content);
        return point;
    }

    /**
     * Depth-first search that returns the first match in child order.
     */
    private static RecyclerView findRows(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // JsonRecyclerView is skipped because it is also a RecyclerView; the first other
            // RecyclerView found is the key-value list.
            if (child instanceof RecyclerView && !(child instanceof JsonRecyclerView)) return (RecyclerView) child;
            if (child instanceof ViewGroup) {
                RecyclerView found = findRows((ViewGroup) child);
                if (found != null) return found;
            }
        }
        // Null when no such list exists anywhere below the group, which the caller's assertNotNull
        // reports.
        return null;
    }
}
