/*
 * Checks how the booted SDK dispatches names and returns answers to the host. Each test binds a
 * fresh Robolectric activity through ComboForUnity.init and registers a UnityPlayer message
 * receiver that records every host message into sent. The @After method removes that receiver
 * again. ComboForUnity.invokeReturn answers synchronously with a string. Calls made through
 * TorviNor.invoke or ComboForUnity.invoke deliver their effects through the main looper, so those
 * tests idle it before asserting. Lifecycle status and the current config are read from
 * singletons, so the results depend on the calls made within the same test.
 */
package combocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.landaren.combo.framework.ActivityStatus;
import com.landaren.combo.framework.ApplicationStatus;
import com.landaren.combo.framework.LifecycleManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.torvinor.ComboForUnity;
import com.torvinor.framework.TorviNor;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.config.ConfigCenter;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK as the app binds it: the application boots the SDK (modules loaded from
 * ComboModuleFactoryImpl), ComboForUnity.init binds it to an activity, then names are routed by
 * the text before their first '_' and module answers go back to the host through UnityPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ComboCoreRoutingTest {

    /**
     * Each entry is {object, method, message} exactly as the receiver got them. JUnit builds a new
     * instance for each test, so every test starts with an empty list.
     */
    private final List<String[]> sent = new ArrayList<>();
    private final UnityPlayer.MessageReceiver receiver = (object, method, message) -> sent.add(new String[]{object, method, message});

    @BeforeClass
    public static void server() throws Exception {
        server.StubServer s = server.StubServer.get();
        s.writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    /**
     * Returns the bound activity so a test can inspect the intents started from it.
     */
    private Activity bind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ComboForUnity().init(activity);
        UnityPlayer.addMessageReceiver(receiver);
        return activity;
    }

    @After
    public void unregister() {
        // Unregisters this instance's receiver; otherwise UnityPlayer would still hold receivers
        // from earlier test instances.
        UnityPlayer.removeMessageReceiver(receiver);
    }

    @Test
    public void namesGoToTheModuleOfTheirPrefixAndUnknownOnesAnswerMinusTen() throws Exception {
        bind();
        // "info_get_channel_id" is answered by the info module with the channel "1".
        assertEquals("1", ComboForUnity.invokeReturn("info_get_channel_id", ""));
        assertTrue(Long.parseLong(ComboForUnity.invokeReturn("launch_get_disk_free_space", "")) >= 0);

        // Two cases give the same JSON error with ret -10: an unknown function in a known module,
        // and a module that does not exist. In the second case msg repeats the full name.
        JSONObject noFunction = new JSONObject(ComboForUnity.invokeReturn("info_get_nothing", ""));
        assertEquals(-10, noFunction.getInt("ret"));
        JSONObject noModule = new JSONObject(ComboForUnity.invokeReturn("nosuch_get_value", ""));
        assertEquals(-10, noModule.getInt("ret"));
        assertTrue(noModule.getString("msg").contains("nosuch_get_value"));

        // a name without '_' names no module: it is dropped, nothing comes back to the host
        TorviNor.invoke("nounderscore", "1");
        // The idle lets anything posted by the call run; an empty sent list shows nothing reached
        // the host.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent.size());
    }

    @Test
    public void theUserAgreementNameReachesItsDispatcherAndOpensTheAgreement() {
        Activity activity = bind();
        // The name contains several underscores and still reaches the agreement screen. The check
        // reads the intent started from the activity that bind returned.
        TorviNor.invoke("user_agreement_show_user_agreement", "{\"obj\":{}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torvinor.module.ua.UserAgreementActivity", started.getComponent().getClassName());
    }

    @Test
    public void aModuleAnswerReachesTheHostUnderTheCallersIndex() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before binding, so the request can answer at once with the
        // already-granted state instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bind();

        // 7 is the caller's index, which has to come back in the answer's "index" field.
        ComboForUnity.invoke("launch_request_permission", Manifest.permission.CAMERA, 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sent.size());
        // Module answers reach the host through the method "OnGetInvokeResponse", and the payload
        // is JSON.
        assertEquals("OnGetInvokeResponse", sent.get(0)[1]);
        JSONObject answer = new JSONObject(sent.get(0)[2]);
        assertEquals(7, answer.getInt("index"));
        assertEquals("0", answer.getString("data")); // Permission.STATE_AGREE: already granted
    }

    @Test
    public void theApplicationReportsForegroundAndBackgroundAndTheBridgeRelaysActivityEvents() {
        // setup() drives the activity to resumed. The application's lifecycle tracking already
        // reports foreground here, before the SDK is bound.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(ApplicationStatus.ON_APP_ENTER_FOREGROUND, LifecycleManager.INSTANCE.currentApplicationStatus());
        new ComboForUnity().init(controller.get());

        // The bridge's onPause sets the activity status by itself, without the controller pausing
        // the activity.
        ComboForUnity.onPause();
        assertEquals(ActivityStatus.ON_PAUSE, LifecycleManager.INSTANCE.currentActivityStatus());
        // Pausing and stopping the only activity moves the application status to background.
        controller.pause().stop();
        assertEquals(ApplicationStatus.ON_APP_ENTER_BACKGROUND, LifecycleManager.INSTANCE.currentApplicationStatus());
    }

    @Test
    public void gameInitRegistersTheSdkToastThatItsRequestsShowTheirErrorsWith() {
        bind();
        // all_game_init comes first. After it, a toast requested through ReplaceableUIManager
        // shows up as an Android Toast once the looper idles.
        TorviNor.invoke("all_game_init", "");
        ReplaceableUIManager.INSTANCE.showToast("network error", "negative");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("network error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGamesEnvAndGameBizPickThatGamesConfigAndAnEnvThatIsNoJsonChangesNothing() {
        bind();
        // what the play screen hands on for the game's all_set_env (BaseSdkHolder: game_biz hk4e_cn)
        TorviNor.invoke("all_set_env_and_gamebiz", "{\"env\":\"0\",\"game_biz\":\"hk4e_cn\"}");
        // The idle runs the posted config switch. The game_biz check and the missing "cannot find"
        // toast show that env 0 with that biz was found.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hk4e_cn", ConfigCenter.INSTANCE.currentConfig().getGameBiz());
        assertFalse(ShadowToast.showedToast("cannot find env=0 && biz=hk4e_cn in runtime configurations."));

        // A payload that is not JSON leaves the config picked by the previous call in place.
        TorviNor.invoke("all_set_env_and_gamebiz", "env=0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hk4e_cn", ConfigCenter.INSTANCE.currentConfig().getGameBiz());
    }
}
