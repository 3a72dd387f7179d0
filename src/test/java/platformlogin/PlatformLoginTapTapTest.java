package platformlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.module.bind.TaptapBindPhonePresenter;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.login.PhoneLoginActivity;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.TapTapSdk;

import harness.Views;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.PlatformLoginHandler;

/**
 * TapTap linking: a TapTap user (signed in by this test's own call to the sign-in stand-in) that no account knows is
 * sent from the phone login to the TapTap phone-bind screen; a wrong SMS code is refused, the right one logs the phone
 * account in and links the TapTap user to it, so the next TapTap login lands on that account with no bind screen; a
 * second TapTap user is refused on the same phone account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformLoginTapTapTest {
    /**
     * Written by the login callback and reset to null before each login that should answer.
     */
    private String result;

    @BeforeClass
    public static void server() throws Exception {
        PlatformLoginAccountTest.server();
    }

    @After
    public void signOut() {
        TapTapSdk.signInForTest(null, null);
    }

    private SdkActivity next(Activity game, String model) throws Exception {
        Intent[] started = {null};
        assertTrue(model, PlatformLoginAccountTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(game).getNextStartedActivity()) != null));
        assertEquals(model, started[0].getStringExtra("model"));
        return Robolectric.buildActivity(SdkActivity.class, started[0]).setup().get();
    }

    /**
     * Each call registers a fresh callback and opens a new phone login screen.
     */
    private SdkActivity phoneLoginTapTap(Activity game) throws Exception {
        LoginManager.getInstance().phoneLogin(new LoginCallback() {
            @Override public void onSuccess(String uid, String token, boolean isAdult, boolean isTourist, boolean isTouristBind) {
                result = uid + " " + token;
            }
            @Override public void onFailed(int code, String msg) { result = "failed " + code; }
            @Override public void onSwitch() { }
            @Override public void onCancel() { }
        });
        SdkActivity host = next(game, PhoneLoginActivity.class.getName());
        ((PhoneLoginActivity) host.getBaseModel()).mLayout.mUserAgreementCheck.performClick();
        // the TapTap button: its click listener sits on the row holding the label
        android.view.View button = Views.find(host.getWindow().getDecorView(), "TapTap");
        while (!button.hasOnClickListeners()) button = (android.view.View) button.getParent();
        Thread.sleep(600);
        button.performClick();
        return host;
    }

    @Test
    public void anUnlinkedTapTapUserBindsAPhoneAndIsThenLinkedToIt() throws Exception {
        Activity game = PlatformLoginAccountTest.bootSdk();
        // The test signs the TapTap user in itself, in place of the TapTap sign-in flow.
        TapTapSdk.signInForTest(new AccessToken("tap-kid-1", "tap-mac-1"), "Tapper");

        phoneLoginTapTap(game);
        SdkActivity bind = next(game, "com.landaRen.sdk.platform.module.bind.TaptapBindPhoneActivity");
        // The bind screen's intent carries the kid of the signed-in TapTap user.
        assertEquals("tap-kid-1", bind.getIntent().getStringExtra("kid"));
        // The presenter is reached through the MVP base class and called directly, so the phone
        // and code fields are never used.
        TaptapBindPhonePresenter presenter = (TaptapBindPhonePresenter) ((com.landaRen.sdk.platform.common.mvp.BaseMvpActivity<?>) bind.getBaseModel()).mPresenter;

        presenter.getCaptcha("13500135000");
        // The sent code is read back from the stub server, so the test waits until the SMS request
        // has arrived there.
        assertTrue("code sent", PlatformLoginAccountTest.waitFor(() -> PlatformLoginHandler.sentCode("13500135000") != null));
        // "000000" is a wrong code here. The refusal shows a toast and calls nothing back.
        presenter.taptapBind("13500135000", "000000", "tap-mac-1", "tap-kid-1");
        assertTrue("wrong code", PlatformLoginAccountTest.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(result);

        presenter.taptapBind("13500135000", PlatformLoginHandler.sentCode("13500135000"), "tap-mac-1", "tap-kid-1");
        assertTrue("bound and logged in", PlatformLoginAccountTest.waitFor(() -> result != null));
        String phoneAccount = result;
        // result holds "uid token", and both halves must form a live session on the stub server.
        assertTrue(phoneAccount, PlatformLoginHandler.tokenValid(phoneAccount.split(" ")[0], phoneAccount.split(" ")[1]));

        // the same TapTap user again: the server now knows it, so the login goes straight to the linked account
        result = null;
        // No bind screen this time: the login answers and its screen finishes.
        SdkActivity login = phoneLoginTapTap(game);
        assertTrue("TapTap login", PlatformLoginAccountTest.waitFor(() -> result != null));
        assertEquals(phoneAccount, result);
        assertTrue(login.isFinishing());

        // another TapTap user cannot be linked to the same phone account
        TapTapSdk.signInForTest(new AccessToken("tap-kid-2", "tap-mac-2"), "Other");
        phoneLoginTapTap(game);
        SdkActivity again = next(game, "com.landaRen.sdk.platform.module.bind.TaptapBindPhoneActivity");
        presenter = (TaptapBindPhonePresenter) ((com.landaRen.sdk.platform.common.mvp.BaseMvpActivity<?>) again.getBaseModel()).mPresenter;
        presenter.getCaptcha("13500135000");
        assertTrue("code sent", PlatformLoginAccountTest.waitFor(() -> PlatformLoginHandler.sentCode("13500135000") != null));
        presenter.taptapBind("13500135000", PlatformLoginHandler.sentCode("13500135000"), "tap-mac-2", "tap-kid-2");
        assertTrue("refused", PlatformLoginAccountTest.waitFor(() -> "该手机号已绑定其他TapTap账号".equals(ShadowToast.getTextOfLatestToast())));
        // The refused bind leaves the bind screen open.
        assertFalse(again.isFinishing());
    }
}
