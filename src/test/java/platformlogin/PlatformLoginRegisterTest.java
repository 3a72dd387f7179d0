/*
 * Walks the registration path screen by screen. The SDK opens each screen as an activity intent
 * from the game activity. The next helper waits for that intent, checks that its "model" extra
 * names the expected screen, and builds it, so every step depends on the previous screen having
 * started the next one. At the end, the current account must carry the new email, and its uid and
 * token must be a pair the server handler accepts.
 */
package platformlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.module.login.AccountLoginActivity;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.login.RegisterTipsActivity;
import com.landaRen.sdk.platform.module.register.EmailRegisterActivity;

import harness.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.PlatformLoginHandler;

/**
 * Register from the password login: an unregistered phone number gets the register prompt, which leads to the phone
 * register screen and from there to register by email; the new email account is created on the server and, having no
 * real name yet, is sent to the real-name screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformLoginRegisterTest {

    @BeforeClass
    public static void server() throws Exception {
        // Reuses the login suite's server setup, so this class works with the same assets and
        // handlers.
        PlatformLoginAccountTest.server();
    }

    /** Waits for the SDK to open its next screen from the game's activity and builds it. */
    private static SdkActivity next(Activity game, String model) throws Exception {
        Intent[] started = {null};
        // The condition first checks whether an earlier round already caught an intent, because
        // getNextStartedActivity removes the intent it returns and a second call would lose it.
        assertTrue(model, PlatformLoginAccountTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(game).getNextStartedActivity()) != null));
        assertEquals(model, started[0].getStringExtra("model"));
        // setup() runs create, start and resume, so the screen's views exist before the test
        // clicks them.
        return Robolectric.buildActivity(SdkActivity.class, started[0]).setup().get();
    }

    @Test
    public void anUnregisteredPhoneIsOfferedRegisterAndRegisteringByEmailCreatesTheAccount() throws Exception {
        Activity game = PlatformLoginAccountTest.bootSdk();
        LoginManager.getInstance().accountLogin(null);
        AccountLoginActivity login = (AccountLoginActivity) next(game, AccountLoginActivity.class.getName()).getBaseModel();
        login.mLayout.mUserAgreementCheck.performClick();
        // This number is one the server does not know, which is what should bring up the register
        // prompt awaited next.
        login.enterGame("13900139998", "secret");

        SdkActivity tips = next(game, RegisterTipsActivity.class.getName());
        ((RegisterTipsActivity) tips.getBaseModel()).onRightClick();
        SdkActivity phone = next(game, "com.landaRen.sdk.platform.module.register.PhoneRegisterActivity");
        Views.find(phone.getWindow().getDecorView(), "邮箱注册").performClick();

        SdkActivity email = next(game, EmailRegisterActivity.class.getName());
        ((EmailRegisterActivity) email.getBaseModel()).mPresenter.startRegister("fresh@example.com", "Secret123");
        // The latest dialog shown is taken to be the confirmation that startRegister opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ensure = Views.find(confirm.getWindow().getDecorView(), "注册并登录");
        assertNotNull(ensure);
        ensure.performClick();

        // Waiting for the real-name screen ensures the registration and login have finished before
        // the current account is read.
        next(game, "com.landaRen.sdk.platform.module.realname.RealNameActivity");
        Account account = MDKConfig.getInstance().getCurrentAccount();
        assertEquals("fresh@example.com", account.getLoginAccount());
        // tokenValid checks the client's uid and token against what the server handler issued,
        // tying the stored account to the server side.
        assertTrue(PlatformLoginHandler.tokenValid(account.getUid(), account.getToken()));
    }
}
