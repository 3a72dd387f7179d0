/*
 * Checks that the version request fetches the list published under a hash key and hands back its
 * single entry. The tenant, environment and package values are written through StoreProtocol
 * first. The list is then published under the hash of those three values followed by base version
 * 1, the same base version passed to startVersionRequest. The answer comes through a callback, so
 * the test idles the main looper until the result slot fills.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import com.sytarix.gamesdk.entity.PluginVersionBean;

import app.util.HashUtils;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.protocol.VersionRequestProtocol;
import server.PluginsHandler;
import server.StubServer;

/**
 * The engine plugin's version list: the plugin SDK asks the file named by the hash of its tenant, environment,
 * package and base version, and reads it with its tenant's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginVersionListTest {

    @Test
    public void versionListIsFetchedByItsHashAndReadWithTheTenantKey() throws Exception {
        StubServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Must run before the ProtocolRegistry lookups below, because the lookups depend on the
        // registration done while loading this class.
        Class.forName("com.sytarix.gamesdk.WLCGGameService"); // registers the SDK's protocols
        StoreProtocol store = ProtocolRegistry.get(StoreProtocol.class);
        store.putStoreValue(app, "tenant_key", "tenant-a");
        store.putStoreValue(app, "app_environment", "examplestudio");
        store.putStoreValue(app, "app_packagename", "com.example.cloud");
        // Example: the string concatenation yields "tenant-aexamplestudiocom.example.cloud1", with
        // the int 1 appended as text. It must match the store values above and the 1 given to
        // startVersionRequest for the request to find this list.
        PluginsHandler.publishVersionList(HashUtils.hash("tenant-a" + "examplestudio" + "com.example.cloud" + 1, ""),
                "[{\"id\":\"7\",\"version\":\"2\",\"packageName\":\"com.sytarix.hotfix.sdk\",\"status\":1,\"times\":2}]");

        Object[] result = new Object[1];
        ProtocolRegistry.get(VersionRequestProtocol.class).startVersionRequest(app, null, 1, versions -> result[0] = versions);
        // the answer is handed on on the main thread
        for (int i = 0; i < 400 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If no answer came, result[0] is null and versions.size() throws a NullPointerException,
        // which fails the test.
        @SuppressWarnings("unchecked") List<PluginVersionBean> versions = (List<PluginVersionBean>) result[0];
        assertEquals(1, versions.size());
        assertEquals("2", versions.get(0).version);
        assertEquals("com.sytarix.hotfix.sdk", versions.get(0).getPackageName());
    }
}
