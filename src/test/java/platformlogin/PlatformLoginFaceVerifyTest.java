package platformlogin;

import static harness.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.AccountLoginActivity;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Face verify after a password login whose answer asks for the real-person check: the face screen refuses to start
 * before its agreement is ticked; then the ticket is traded for the liveness token and the liveness run starts, which
 * (no licence data, no engine) ends refused, and the screen shows the failure and reports no login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformLoginFaceVerifyTest {

    @BeforeClass
    public static void server() throws Exception {
        // Same asset preparation as the account test.
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    /** The next screen started from the game, the login screen or the application (the SDK starts from its current activity). */
    private static Intent started(Activity... from) {
        // The application is checked first, then each activity in turn. Each call consumes what it
        // returns, so only the first intent found is taken and the other queues are left as they
        // are.
        Intent next = shadowOf(from[0].getApplication()).getNextStartedActivity();
        for (Activity activity : from) if (next == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    @Test
    public void faceCheckGetsTheLivenessTokenAndEndsRefused() throws Exception {
        Activity game = PlatformLoginAccountTest.bootSdk();
        LoginManager.getInstance().accountLogin(null);
        SdkActivity login = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        AccountLoginActivity screen = (AccountLoginActivity) login.getBaseModel();
        screen.mLayout.mUserAgreementCheck.performClick();
        screen.enterGame("face@example.com", "secret");
        Intent[] next = {null};
        // Either the game or the login screen may be the one that starts the face screen.
        assertTrue("face screen", PlatformLoginAccountTest.waitFor(() -> next[0] != null || (next[0] = started(game, login)) != null));
        assertEquals(FaceVerifyActivity.class.getName(), next[0].getStringExtra("model"));
        SdkActivity face = Robolectric.buildActivity(SdkActivity.class, next[0]).setup().get();
        View root = face.getWindow().getDecorView();

        find(root, "继续验证").performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());

        // The camera permission is granted before the second click. The first click was already
        // refused, on the agreement.
        shadowOf(face.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View agreement = find(root, "《用户协议》 《隐私政策》 《人脸识别服务协议》");
        ViewGroup row = (ViewGroup) agreement.getParent();
        // The tick box has no text of its own. It is the view just before the agreement label in
        // the same row.
        row.getChildAt(row.indexOfChild(agreement) - 1).performClick();
        // Cleared so the wait picks up the liveness screen rather than the face screen already
        // seen.
        next[0] = null;
        find(root, "继续验证").performClick();
        assertTrue("liveness screen", PlatformLoginAccountTest.waitFor(() -> next[0] != null || (next[0] = started(face)) != null));
        assertEquals(ALBiometricsActivity.class.getName(), next[0].getComponent().getClassName());
        // The ticket-for-token request must have reached the server before the liveness activity
        // is built.
        assertTrue(StubServer.get().requests.toString().contains("account/idverifier/idverifier/verifyRealperson"));
        Robolectric.buildActivity(ALBiometricsActivity.class, next[0]).setup();
        assertTrue("refused", PlatformLoginAccountTest.waitFor(() -> "人脸验证失败".equals(ShadowToast.getTextOfLatestToast())));
        // The refused check leaves the face screen open and reports no login.
        assertTrue(!face.isFinishing());
    }
}
