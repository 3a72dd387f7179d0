/*
 * Drives one full plugin self-update against the local test server. It publishes version 2 of the
 * plugin package, installs the plugin, asks the manager to update it, and then checks the reported
 * result and the version kept in VersionStore. The install and the update both answer through
 * callbacks. Each callback writes into a one-element array, and waitFor runs the main looper until
 * that slot is filled. The server and the update URL must be in place before updatePlugin is
 * called, and the install must finish first so that there is a plugin to update.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calbetra.agileplugin.AgilePluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import app.model.StateTimer;
import app.model.UpgradeResult;
import app.plugin.core.path.VersionStore;
import app.update.BasePluginCallback;
import app.update.UpdateCallback;
import app.update.UpdateManager;
import server.PluginsHandler;
import server.StubServer;

/**
 * Plugin self-update: with the update check pointed at the stand-in server (UpdateManager.customUrl), the
 * installed asset plugin asks for an update, downloads the published version 2, checks its md5 and
 * package and switches to it (result 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginSelfUpdateTest {
    private static final String NAME = "com.sytarix.hotfix.sdk";

    @Test
    public void publishedVersionIsDownloadedAndSwitchedTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Obtained before the update URL and the published package below, because both refer to
        // this server.
        StubServer.get();
        UpdateManager.customUrl = StubServer.PLACEHOLDER + "/update/resource";
        PluginsHandler.publish(NAME, 2, Files.readAllBytes(PluginPatchTest.apk(app, 2).toPath()));
        AgilePluginManager manager = AgilePluginManager.instance();
        manager.initPluginInfo(app);
        // A one-element array lets the anonymous callback hand back its value, since an inner
        // class can only capture effectively final locals; waitFor watches index 0.
        StateTimer[] installed = new StateTimer[1];
        manager.install(NAME, new BasePluginCallback() {
            @Override
            public void onInitSuccess(StateTimer stateTimer) {
                installed[0] = stateTimer;
            }
        }, null);
        waitFor(installed);

        UpgradeResult updated = update(manager);
        assertEquals(1, updated.resultCode);
        assertEquals("2", updated.newVersionCode);
        assertEquals("2", VersionStore.getVersion(app, NAME));
    }

    private static UpgradeResult update(AgilePluginManager manager) throws Exception {
        UpgradeResult[] result = new UpgradeResult[1];
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onSuccess(UpgradeResult upgradeResult) {
                result[0] = upgradeResult;
            }

            @Override
            public void onFailure(UpgradeResult failResult) {
                result[0] = failResult;
            }
        };
        // The listener is registered before updatePlugin so a result reported during the call
        // still reaches this array. It is removed afterwards so later updates of the same name do
        // not write into it.
        manager.addPluginUpdateListener(NAME, callback);
        manager.updatePlugin(NAME);
        waitFor(result);
        manager.removePluginUpdateListener(NAME, callback);
        return result[0];
    }

    private static void waitFor(Object[] holder) throws Exception {
        // Polls at most 1000 rounds of a 10 ms sleep, about 10 seconds, and idles the main looper
        // each round so that callbacks posted to it can run.
        for (int i = 0; i < 1000 && holder[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the holder is still empty after the loop, the test fails with "no result" instead of
        // handing null back to the caller.
        assertNotNull("no result", holder[0]);
    }
}
