package appcommon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.debug.DebugTools;
import com.landaren.wolf.ui.WolfUiKernel;
import com.landaren.zennorio.app.CloudApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wolf.core.WolfSettings;

/**
 * The debug tool opens only where DebugTools lets it: a release build (DEBUG_MODE false) installs it only when the
 * tool's own switch (wolf_sp auto_open) is on; the boot's init leaves it out otherwise. Installed, its overlay menu
 * lists the app's debug pages and the tool's own HTTP-log and crash pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCommonDebugToolGateTest {

    /**
     * The tool counts as installed once WolfUiKernel has an application; reading it before that
     * throws.
     */
    private static boolean installed() {
        try {
            WolfUiKernel.INSTANCE.getApplication();
            return true;
        } catch (kotlin.UninitializedPropertyAccessException e) {
            return false;
        }
    }

    @Test
    public void releaseBuildInstallsTheToolOnlyWithItsSwitchOn() {
        CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();
        // The test needs a process where nothing has installed the tool yet.
        assertFalse(installed());
        // This is a release build with the switch off, so init must leave the tool out.
        DebugTools.INSTANCE.init(app, false);
        assertFalse(installed());

        // The switch is stored, so the next init of the same build installs the tool.
        WolfSettings.INSTANCE.setAutoOpen(app, true);
        DebugTools.INSTANCE.init(app, false);
        assertTrue(installed());

        // the overlay's menu: the app's pages, then the tool's own HTTP-log and crash pages
        WolfUiKernel.INSTANCE.updateVisibility();
        // Every view added to the window manager is collected, the button and the overlay alike,
        // since a row may be in any of them.
        java.util.List<android.view.View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        for (String row : new String[] {"业务调试页面", "配置查看", "埋点日志", "网络请求", "异常记录", "快捷功能"}) {
            // The row text is used as the failure message, so a failure names the missing row.
            assertTrue(row, windows.stream().anyMatch(window -> harness.Views.find(window, row) != null));
        }
    }
}
