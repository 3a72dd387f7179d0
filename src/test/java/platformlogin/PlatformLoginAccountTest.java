/*
 * Tests drive the account SDK's screens after bootSdk has set up a blank activity as the game,
 * initialised the config, tracing, language and device-id singletons, and waited for the SDK's
 * init callback. Each test asks a manager to open a screen, takes the intent the game activity
 * started, builds SdkActivity from it and reaches the screen object through getBaseModel. waitFor
 * is the shared polling loop, moving the main looper's clock while the test thread sleeps. The
 * result field holds what the login callback wrote.
 */
package platformlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.landaRen.sdk.platform.MiHoYoSDKProxy;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.InitCallback;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.config.GameConfig;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.bind.BindEmailDoublePwdActivity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.login.AccountLoginActivity;
import com.landaRen.sdk.platform.module.login.LoginManager;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.PlatformLoginHandler;
import server.StubServer;

/**
 * The account SDK's password login as a game starts it: init pulls the SDK config from the stand-in server, the
 * account login screen opens in the SDK host activity, the agreement is ticked and the user signs in. An unknown
 * account shows the server's message and calls nothing back; a known one stores the session and calls back success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformLoginAccountTest {
    private String result;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class: the StubServer writes the assets from src/main/assets into
        // target/merged-assets before any test boots the SDK.
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The bound is ten seconds of wall time. The condition is read once more after the loop,
        // so the return value reflects the last state even when it turns true at the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            // the main looper's clock moves on too: the login's success is posted 500 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets background threads such as network calls progress, since idleFor
            // only runs the main looper.
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The SDK as a game boots it: the combo framework, then the account SDK's init against the stand-in server. */
    static Activity bootSdk() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        com.landaren.combo.config.ConfigCenter.INSTANCE.init(game);
        com.torvinor.support.config.ConfigCenter.INSTANCE.init(game);
        app.trace.event.Tracer.INSTANCE.init(game);
        com.landaren.combo.language.MultiLangManager.INSTANCE.init(game);
        com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier.INSTANCE.init(game.getApplication());
        com.torvinor.framework.TorviNor.attachBaseContext(game.getApplication());
        // The singletons above are initialised first, each given the game activity or its
        // application. The framework's init gets a result callback that ignores everything.
        com.torvinor.framework.TorviNor.init(game, (funcName, result) -> { });
        // the SDK's toasts go through the combo UI event Common.Toast, which the combo's game init registers
        com.torvinor.module.platform.CommonUIManager.INSTANCE.registerCommonUIEvents();
        // The same environment value "0" is set on the support layer and the SDK proxy before the
        // SDK's init.
        com.torvinor.support.base.H.INSTANCE.envValue("0");
        MiHoYoSDKProxy.getInstance().setEnv("0");
        GameConfig config = new GameConfig();
        config.setGameKey("game-key");
        config.setAppKey("app-key");
        config.setDeviceId("device-1");
        config.setTaptapClientId("tap-client");
        // A one-slot flag the callback can set. onFailed does nothing, so a failed init shows only
        // as the "init" assertion failing after waitFor's ten seconds.
        boolean[] initDone = {false};
        MiHoYoSDKProxy.getInstance().init(game, config, new InitCallback() {
            @Override public void onSuccess() { initDone[0] = true; }
            @Override public void onFailed(String msg) { }
            @Override public void onOpenBind() { }
            @Override public void onBindPhoneNotify(String switchMethod) { }
            @Override public void onRealNameNotify(String accountMasked) { }
            @Override public void onBindUserCenterNotify(String accountMasked, String contactDesc, String confirmBtnDesc) { }
        });
        assertTrue("init", waitFor(() -> initDone[0]));
        return game;
    }

    @Test
    public void passwordLoginStoresTheSessionAndWrongAccountShowsTheServerMessage() throws Exception {
        Activity game = bootSdk();

        // onSuccess writes "uid token" and onFailed writes "failed " plus the code. A failure
        // therefore shows as a wrong string, and no callback at all leaves result null.
        LoginManager.getInstance().accountLogin(new LoginCallback() {
            @Override public void onSuccess(String uid, String token, boolean isAdult, boolean isTourist, boolean isTouristBind) {
                result = uid + " " + token;
            }
            @Override public void onFailed(int code, String msg) { result = "failed " + code; }
            @Override public void onSwitch() { }
            @Override public void onCancel() { }
        });
        // accountLogin starts an activity from the game. Its "model" extra names the screen class,
        // and building SdkActivity from the same intent creates that screen.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), started.getStringExtra("model"));
        SdkActivity host = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
        AccountLoginActivity screen = (AccountLoginActivity) host.getBaseModel();

        // the agreement is not ticked yet: the login is refused before any request
        screen.enterGame("player@example.com", "secret");
        // The toast asks the user to read and agree to the user agreement first.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        clickAgreement(screen);

        // Unknown account: the server's error message arrives as a toast and neither callback
        // runs, so result stays null.
        screen.enterGame("nobody@example.com", "secret");
        assertTrue("server message", waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(result);

        // Registers the account with the handler before the third attempt, so the same email now
        // signs in. The returned Account's uid and token are what the callback and MDKConfig must
        // carry.
        PlatformLoginHandler.Account account = PlatformLoginHandler.addAccount("player@example.com");
        screen.enterGame("player@example.com", "secret");
        assertTrue("login answered", waitFor(() -> result != null));
        assertEquals(account.uid + " " + account.token, result);
        assertEquals(account.uid, MDKConfig.getInstance().getCurrentAccount().getUid());
        // After a successful login the host activity finishes itself.
        assertTrue(host.isFinishing());
    }

    /** The text field showing {@code hint} under {@code view}, or null. */
    private static EditText field(View view, String hint) {
        // Depth-first search: checks the view itself, then each child in order, and returns the
        // first match. contentEquals compares the hint as a CharSequence, so a styled hint with
        // the same text still matches.
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theRealNameScreenHidesTheIdNumberAsItIsTyped() throws Exception {
        Activity game = bootSdk();
        // No callback here; the test only follows the screens the login opens.
        LoginManager.getInstance().accountLogin(null);
        SdkActivity host = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        AccountLoginActivity screen = (AccountLoginActivity) host.getBaseModel();
        clickAgreement(screen);
        screen.enterGame("realname@example.com", "secret");

        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns. The assignment inside the
        // condition keeps the first non-null intent in started[0], and the short-circuit stops
        // asking once one is held.
        assertTrue("real-name screen", waitFor(() -> started[0] != null || (started[0] = shadowOf(game).getNextStartedActivity()) != null));
        assertEquals("com.landaRen.sdk.platform.module.realname.RealNameActivity", started[0].getStringExtra("model"));
        SdkActivity realName = Robolectric.buildActivity(SdkActivity.class, started[0]).setup().get();
        // Searches the whole window from the decor view for the field whose hint reads ID number.
        EditText number = field(realName.getWindow().getDecorView(), "身份证号");
        number.setText("110101199003070033");
        // Once text is set, the field uses a password transformation, so the ID digits show
        // masked.
        assertTrue(number.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theDoublePasswordBindScreenNamesTheEmailBeingBound() throws Exception {
        Activity game = bootSdk();
        BindManager.getInstance().bindEmailDoublePwd("bind@example.com");
        SdkActivity host = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        BindEmailDoublePwdActivity screen = (BindEmailDoublePwdActivity) host.getBaseModel();
        // Every newline is removed before comparing, so the test does not depend on where the
        // notice breaks. The expected text names the email being bound.
        assertEquals("您正在绑定的邮箱账号：bind@example.com", screen.mLayout.getTvNotice().getText().toString().replace("\n", ""));
    }

    private static void clickAgreement(AccountLoginActivity screen) {
        // The box must start unchecked, because a click toggles it; calling this twice on one
        // screen would uncheck it and fail here.
        assertTrue(!screen.mLayout.isUserAgreementChecked());
        screen.mLayout.mUserAgreementCheck.performClick();
        assertTrue(screen.mLayout.isUserAgreementChecked());
    }
}
