/*
 * Counts how often the login step handed to the agreement alert runs. The alert is shown twice on
 * a plain host activity on which the SDK was initialised. The alert is its own activity started
 * from the host; the alert helper reads that intent and builds it. After the first, refused,
 * round, the alert is torn down and the host resumed so the second alert can start from it. That
 * second, agreed, round must run the step exactly once, and only after the main looper has run.
 */
package sdkrest;

import static harness.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landaRen.sdk.platform.common.utils.AgreeAlertManager;
import com.landaRen.sdk.platform.common.view.AgreeAlertActivity;
import com.landaren.torvinor.ComboForUnity;
import com.torvinor.openapi.ComboApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The login's agreement alert: agree closes it and lets the login go on; disagree closes it and stops there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class SdkRestAgreeAlertTest {

    /**
     * The step returns kotlin.Unit.INSTANCE because it is passed as a Kotlin function returning
     * Unit. passed is an array so that the lambda can increment it.
     */
    private static ActivityController<AgreeAlertActivity> alert(Activity host, int[] passed) {
        AgreeAlertManager.showRegisterAgreeAlert(() -> {
            passed[0]++;
            return kotlin.Unit.INSTANCE;
        });
        // The intent is read from the shadow of the host given to init. A null here would fail on
        // getComponent rather than on the assertion.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AgreeAlertActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AgreeAlertActivity.class, started).setup();
    }

    @BeforeClass
    public static void server() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    @Test
    public void agreeRunsTheLoginStepDisagreeDoesNot() {
        ActivityController<Activity> hostScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostScreen.get();
        new ComboForUnity().init(host);
        int[] passed = {0};

        ActivityController<AgreeAlertActivity> shown = alert(host, passed);
        AgreeAlertActivity page = shown.get();
        find(page.getWindow().getDecorView(), "不同意").performClick();
        // Idling the main looper for up to one second lets the posted close and callback work run
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
        assertEquals(0, passed[0]);
        // The first alert is fully torn down and the host paused and resumed, so the host is in
        // front again when the second alert starts.
        shown.pause().stop().destroy();
        hostScreen.pause().resume();

        page = alert(host, passed).get();
        find(page.getWindow().getDecorView(), "同意").performClick();
        assertEquals("the login step waits until the alert is closing", 0, passed[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
        // The step ran exactly once, after the idle, even though the agree button was clicked
        // before it.
        assertEquals(1, passed[0]);
    }
}
