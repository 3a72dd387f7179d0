package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import app.common.util.AppUtil;
import com.landaRen.cloudgames.yt.R;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.config.CloudConfig;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.commonlib.view.ToggleView;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.zennorio.track.TrackMobileSettingInfo;
import app.tracker.TrackerCore;
import com.landaren.zennorio.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.CloudAppHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

/**
 * The settings screen: its switches store their state and show it again; the remote config and the function-shield
 * config, pulled from the cloud API host of the server settings, hide rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppSettingsTest {

    @Before
    public void boot() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        ConfigCenter.INSTANCE.init(app);
        // Box is a singleton; an empty map gives every remote switch its default and drops a map
        // an earlier case set.
        Box.INSTANCE.setConfigs(Collections.emptyMap());
        // the app's boot starts the tracker; the screen reports each change through it
        harness.TestTracker.start(app);
    }

    @Test
    public void aSwitchIsStoredAndShownAgain() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleView vibrate = settings.findViewById(R.id.scEnqueueVibrate);
        // With nothing stored the vibrate switch starts on.
        assertTrue(vibrate.isChecked());

        List<TrackPointInfo> points = new ArrayList<>();
        // Set before the click; reading points.get(0) right after it needs the report sent during
        // the click.
        TrackerCore.INSTANCE.setTrackPointListener(points::add);
        vibrate.performClick();
        // the change is reported with the switch's state before and after it
        TrackMobileSettingInfo change = (TrackMobileSettingInfo) points.get(0).getUploadContent().getLogInfo().getcBody();
        // On before, off after.
        assertEquals(1, change.getShake_setting_before());
        assertEquals(0, change.getShake_setting_after());
        // The keep-awake setting did not change, so its before and after match.
        assertEquals(change.getAlways_bright_before(), change.getAlways_bright_after());
        // The default is true, so reading false shows the off state was written.
        assertFalse(SPUtils.INSTANCE.getPreferences(SPUtils.SpName.SP_TABLE_DEFAULT).getBoolean("key_enqueue_vibrate_settings", true));
        // A fresh screen shows the stored state, not the default.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((ToggleView) again.findViewById(R.id.scEnqueueVibrate)).isChecked());

        // keep-awake: turning it on keeps this window's screen on, turning it off drops the flag
        ToggleView awake = again.findViewById(R.id.scEnqueueAwake);
        // The switch starts on, so this first click turns it off and clears the flag.
        awake.performClick();
        assertFalse(SPUtils.INSTANCE.getPreferences(SPUtils.SpName.SP_TABLE_DEFAULT).getBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true));
        assertEquals(0, again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        awake.performClick();
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void theRemoteConfigHidesRows() throws Exception {
        // enable_long_time_light off hides the keep-awake row.
        Box.INSTANCE.setConfigs(Collections.singletonMap("enable_long_time_light", false));
        // The stub server answers this key as shielded on the next pull.
        CloudAppHandler.shielded.add("cg.key_function_select_node");
        try {
            // The shield is pulled before the screen is built, since the rows are hidden as it
            // sets up.
            pullShieldUntil(true);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertEquals(View.GONE, settings.findViewById(R.id.clEnqueueAwake).getVisibility());
            assertEquals(View.VISIBLE, settings.findViewById(R.id.clEnqueueVibrate).getVisibility());
            // the server shields the recommended node row
            assertEquals(View.GONE, settings.findViewById(R.id.clRecommendedNode).getVisibility());
            // no language list in the config: the language row stays hidden
            assertEquals(View.GONE, settings.findViewById(R.id.clAppLanguage).getVisibility());
        } finally {
            // Undone in finally so a failing assert does not leave the key shielded; the pull
            // brings the app's copy back too.
            CloudAppHandler.shielded.remove("cg.key_function_select_node");
            pullShieldUntil(false);
        }
    }

    /** Pulls the function-shield config as the app's start does, until the node row's key is shielded or not. */
    private static void pullShieldUntil(boolean shielded) throws Exception {
        // The pull answers later; polling up to about 10 s (200 × 50 ms) idles the main looper so
        // the result can be stored.
        CloudConfig.INSTANCE.pullFunctionShieldConfig(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && CloudConfig.getShieldConfig().containsKey("cg.key_function_select_node") != shielded; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails here when polling ran out without reaching the wanted state.
        assertEquals(shielded, CloudConfig.getShieldConfig().containsKey("cg.key_function_select_node"));
    }
}
