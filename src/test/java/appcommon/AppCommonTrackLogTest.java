package appcommon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.runtime2.TimeFormatUtil;
import app.ui.kvrow.TrackInfo;
import app.ui.kvrow.TrackPointPreviewView;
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
        LogInfo<Object> log = new LogInfo<>();
        log.setActionId(7);
        log.setActionName("game_setting");
        UploadContentInfo content = new UploadContentInfo();
        content.setLogInfo(log);
        TrackPointInfo point = new TrackPointInfo();
        point.setEventTime("1700000000");
        point.setUploadContent(content);

        TrackPointPreviewView row = new TrackPointPreviewView(RuntimeEnvironment.getApplication());
        row.bindItem((TrackInfo) new TrackInfo().withTrackPoint(point), 0);
        TextView line = row.findViewById(com.landaRen.cloudgames.yt.R.id.mDebugTrackPreViewTvLine2);
        assertEquals("game_setting🔅7🔅" + TimeFormatUtil.INSTANCE.formatMillis(1700000000000L), line.getText().toString());
    }
}
