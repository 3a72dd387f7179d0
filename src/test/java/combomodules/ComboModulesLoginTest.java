/*
 * Runs the login module through TorviNor under a plain Application. The test therefore does the
 * setup itself: ConfigCenter, DeviceUniqueIdentifier and ComboTracker, then attachBaseContext and
 * init with a callback that appends "funcName result" lines. all_set_env must come first, and its
 * getConfig GET must reach the stub server before any login is verified. The stub is told which
 * uid and token to accept, so a wrong token is refused. The right token opens the agreement
 * screen, and accepting it makes login_login answer 0. The login getters, enter_game, logout and
 * exit are then checked against that account.
 */
package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;
import com.torvinor.framework.TorviNor;
import com.torvinor.framework.base.FrameworkHandler;
import com.torvinor.module.platform.PlatformHandler;
import com.torvinor.module.ua.UserAgreementActivity;

import harness.MainLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ComboModulesHandler;
import server.StubServer;

/**
 * The login bridge as the SDK joins it: set_env pulls the SDK init config, the account SDK's login is
 * verified by the combo server (a refused one answers -101 to the game), the agreement shown for the
 * new user is accepted, then login_login answers 0 and the login getters and lifecycle hooks answer
 * from the verified account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesLoginTest {
    /**
     * Each entry is "funcName result", added by the TorviNor callback. The list is cleared between
     * phases so an older answer to the same name is not picked up.
     */
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    /**
     * Gives the text after "funcName " from the latest matching entry, or null if there is none.
     * For example, "login_login {\"ret\":0}" yields "{\"ret\":0}". The trailing space keeps a name
     * from matching a longer name that begins with it.
     */
    private String last(String funcName) {
        String found = null;
        for (String r : results) if (r.startsWith(funcName + " ")) found = r.substring(funcName.length() + 1);
        return found;
    }

    @Test
    public void verifiedLoginAnswersTheGameAndTheGetters() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // what ComboApplication and the SDK initializer set up before the framework attaches
        com.landaren.combo.config.ConfigCenter.INSTANCE.init(host);
        DeviceUniqueIdentifier.INSTANCE.init(RuntimeEnvironment.getApplication());
        com.landaren.combo.tracer.ComboTracker.INSTANCE.init(RuntimeEnvironment.getApplication());
        // attachBaseContext comes before init, the same order the framework gets when an
        // application attaches it.
        TorviNor.attachBaseContext(RuntimeEnvironment.getApplication());
        TorviNor.init(host, (funcName, result) -> results.add(funcName + " " + result));
        TorviNor.invoke("all_set_env", "0");
        StubServer stub = StubServer.get();
        // Waits for the getConfig GET that set_env triggers. The stream runs while holding the
        // request list's lock, and the request list goes into the failure message.
        assertTrue("init config " + stub.requests, MainLooper.waitFor(() -> {
            synchronized (stub.requests) {
                return stub.requests.stream().anyMatch(r -> r.startsWith("GET ") && r.endsWith("/combo/granter/api/getConfig"));
            }
        }));
        // Runs the main-looper work posted once the config arrived, before any login is verified.
        shadowOf(Looper.getMainLooper()).idle();

        // From here on the stub accepts only uid 1001 with "account-token". Verifying with "wrong"
        // is therefore refused, and login_login answers ret -101.
        ComboModulesHandler.acceptLogin("1001", "account-token");
        PlatformHandler.getInstance().loginVerify(new JSONObject("{\"uid\":\"1001\",\"token\":\"wrong\",\"guest\":false}"));
        assertTrue("refused", MainLooper.waitFor(() -> last("login_login") != null));
        assertEquals(-101, new JSONObject(last("login_login")).getInt("ret"));

        // Cleared so that last("login_login") cannot return the earlier -101 answer.
        results.clear();
        PlatformHandler.getInstance().loginVerify(new JSONObject("{\"uid\":\"1001\",\"token\":\"account-token\",\"guest\":false}"));
        // For this new user, the accepted token starts UserAgreementActivity from the host. peek
        // waits without consuming the intent, and getNext then takes it.
        assertTrue("agreement shown", MainLooper.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
        // Accepting the agreement completes the login, and login_login is answered afterwards.
        Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get().onAccept(false);
        assertTrue("login answered", MainLooper.waitFor(() -> last("login_login") != null));
        JSONObject login = new JSONObject(last("login_login"));
        assertEquals(0, login.getInt("ret"));

        FrameworkHandler framework = FrameworkHandler.Companion.getInstance();
        assertEquals("1001", framework.moduleCallReturn("login", "get_open_id", ""));
        // The combo token issued by the server is 32 characters long.
        assertEquals(32, framework.moduleCallReturn("login", "get_combo_token", "").length());
        // has_login_info stays "false" until login_enter_game hands over role data.
        assertEquals("false", framework.moduleCallReturn("login", "has_login_info", ""));
        TorviNor.invoke("login_enter_game", "{\"server_id\":\"cn_gf01\",\"role_id\":\"77\",\"role_level\":\"3\"}");
        assertEquals("true", framework.moduleCallReturn("login", "has_login_info", ""));
        assertEquals("cn_gf01", framework.moduleCallReturn("login", "get_region", ""));
        // the game's own role data may hold numbers
        TorviNor.invoke("login_enter_game", "{\"server_id\":\"cn_gf01\",\"role_id\":\"77\",\"vip\":2}");
        // The numeric vip value 2 is kept as the string "2" in the game's ext data.
        assertEquals("2", com.torvinor.module.platform.data.SDKData.getInstance().getGameData().getExtData().get("vip"));
        // an empty server id is ignored
        TorviNor.invoke("login_set_server_id", "");
        assertEquals("cn_gf01", framework.moduleCallReturn("login", "get_region", ""));

        // logout and exit ask first, in the words of the SDK's table (a key it lacks cancels the exit unasked)
        TorviNor.invoke("login_logout", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Logout does not end the session directly; it shows a dialog whose text comes from the
        // SDK's table. harness.Views.find looks for that text in the dialog's view tree.
        assertNotNull(harness.Views.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要退出登录吗？"));
        TorviNor.invoke("login_exit", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(harness.Views.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要退出游戏吗？"));
        // While the exit dialog is open, login_exit has given no answer to the game.
        assertNull(last("login_exit"));
    }
}
