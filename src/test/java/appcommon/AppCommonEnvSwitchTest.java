/*
 * Checks that an API env already saved in the cloud_comm preferences is the one the app runs with.
 * The test commits env 0 (qa), registers activity tracking and builds an activity. It then reads
 * the debug panel's env label and CommonTrackBodyInfo's env.
 */
package appcommon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.util.AppUtil;
import app.debug.DebugPanelActivity;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.track.CommonTrackBodyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import wolf.service.activity.TopActivityHolder;

/** The env the debug panel saved (then the process ended) is the one the next start runs with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonEnvSwitchTest {

    @Test
    public void theSavedApiEnvIsInEffectAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Set first so that code reading AppUtil's application gets this instance.
        AppUtil.INSTANCE.setApplication(app);
        // what 确定切换 committed before System.exit: qa
        app.getSharedPreferences("cloud_comm", Context.MODE_PRIVATE).edit().putInt("api_env_key", 0).commit();
        // Registered before the activity is built, so the holder sees its creation and reports it
        // as the top activity.
        TopActivityHolder.INSTANCE.register(app);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        DebugPanelActivity panel = new DebugPanelActivity(activity);
        assertEquals("App 环境 当前 qa ", ((TextView) panel.findViewById(R.id.mEnvChange)).getText().toString());
        // 0 is the env value committed to cloud_comm above.
        assertEquals(0, new CommonTrackBodyInfo().getEnv());
    }
}
