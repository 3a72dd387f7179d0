/*
 * Installs version 1 of the plugin from an explicitly filled PluginInfo, then sends two requests
 * through PluginUpdater and checks their result codes and the version kept by VersionStore. The
 * first request claims version 2 but points at the installed version 1 package, and the recorded
 * version must stay "1". The test then writes "3" into VersionStore directly, so that the reset
 * request has a switched version to undo, and expects "1" back. The private update helper turns
 * the listener into a one-element holder and waits on it.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calbetra.agileplugin.AgilePluginManager;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.hotfix.sdk.GamePluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.model.PluginInfo;
import app.model.StateTimer;
import app.plugin.apk.FileDigest;
import app.plugin.core.path.VersionStore;
import app.update.BasePluginCallback;
import plugin.update.PluginUpdater;

/**
 * Plugin update: a whole-package update whose file is not the version it announces is refused
 * (220, -203) and the recorded version stays; a reset request takes a switched plugin back to its
 * base version (233).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginUpdateTest {
    private static final String NAME = "com.sytarix.hotfix.sdk";

    @Test
    public void wrongVersionIsRefusedAndResetReturnsToTheBaseVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgilePluginManager manager = AgilePluginManager.instance();
        manager.initPluginInfo(app);
        File apk = PluginPatchTest.apk(app, 1);
        PluginInfo info = new PluginInfo();
        info.name = NAME;
        info.path = apk.getAbsolutePath();
        // The md5 and size are computed from the same file the path names, so the install record
        // describes exactly that package.
        info.md5 = FileDigest.md5OfFile(apk);
        info.size = apk.length();
        info.version = "1";
        info.application = GamePluginApplication.class.getName();
        StateTimer[] installed = new StateTimer[1];
        manager.install(info, new BasePluginCallback() {
            @Override
            public void onInitSuccess(StateTimer stateTimer) {
                installed[0] = stateTimer;
            }
        }, null);
        waitFor(installed);

        WLPluginUpdate whole = new WLPluginUpdate();
        whole.setPluginName(NAME);
        whole.setUpdateType(1);
        whole.setVersionCode(2);
        // The path is the version 1 package that was just installed, while the version code above
        // says 2; this mismatch is what the update must refuse.
        whole.setPluginPath(apk.getAbsolutePath());
        WLPluginUpdateResult refused = update(app, whole);
        assertEquals(220, refused.updateResultCode);
        assertEquals(-203, refused.errorCode);
        assertEquals("1", VersionStore.getVersion(app, NAME));

        // Writing the version directly makes the plugin look switched without a real update.
        // Reading it back proves the write took effect before the reset runs.
        VersionStore.setVersion(app, NAME, "3");
        assertEquals("3", VersionStore.getVersion(app, NAME));
        WLPluginUpdate reset = new WLPluginUpdate();
        reset.setPluginName(NAME);
        reset.setUpdateType(2);
        WLPluginUpdateResult back = update(app, reset);
        assertEquals(233, back.updateResultCode);
        assertEquals("1", VersionStore.getVersion(app, NAME));
    }

    /**
     * Only onUpdateResult fills the holder. The patch and apply callbacks are left empty because
     * both requests are judged by their final update result alone.
     */
    private static WLPluginUpdateResult update(Application app, WLPluginUpdate update) throws Exception {
        WLPluginUpdateResult[] result = new WLPluginUpdateResult[1];
        PluginUpdater.startUpdate(app, update, new app.update.UpdateResultListener() {
            @Override
            public void onPatchResult(com.sytarix.gamesdk.entity.WLApplyPatchInfo info) {
            }

            @Override
            public void onApplyResult(com.sytarix.gamesdk.entity.WLApplyPatchInfo info) {
            }

            @Override
            public void onUpdateResult(WLPluginUpdateResult updateResult) {
                result[0] = updateResult;
            }
        });
        waitFor(result);
        return result[0];
    }

    /**
     * Waits at most 500 rounds of 10 ms, about 5 seconds, idling the main looper each round; an
     * unfilled holder fails with "no result".
     */
    static void waitFor(Object[] holder) throws Exception {
        for (int i = 0; i < 500 && holder[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no result", holder[0]);
    }
}
