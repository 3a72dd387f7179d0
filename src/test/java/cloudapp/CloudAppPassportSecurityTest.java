/*
 * Drives the account security screen in Robolectric and checks the intents it starts. Clicking
 * either of its two buttons must start the web screen with a URL extra that holds the matching
 * page fragment. A hotfix director set on the screen's static field for index 0 must not be
 * dispatched while the cutout padding is still applied. Both tests prepare the stub server's
 * assets, the application and the config center in the same order before building the screen.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;

import app.common.util.AppUtil;
import com.landaRen.cloudgames.yt.R;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity;
import com.landaren.zennorio.ui.PassportSecurityActivity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The account security screen: each row opens its account web page in the web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppPassportSecurityTest {

    @Test
    public void theRowsOpenTheirAccountPages() throws Exception {
        // All of this runs before buildActivity(...).setup() takes the screen through creation, so
        // the shared application and config center are already set by then.
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        ConfigCenter.INSTANCE.init(app);
        PassportSecurityActivity screen = Robolectric.buildActivity(PassportSecurityActivity.class).setup().get();

        screen.findViewById(R.id.mBtnChangePassword).performClick();
        // getNextStartedActivity removes the intent it returns, so after the second click the next
        // call yields that click's intent and not the first one.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZennoRioWebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("activity_web_view_url");
        assertTrue(url, url.contains("#/changePassword"));

        screen.findViewById(R.id.mBtnSecuritySettings).performClick();
        url = shadowOf(screen).getNextStartedActivity().getStringExtra("activity_web_view_url");
        assertTrue(url, url.contains("#/accountSafety"));
    }

    @Test
    public void aPatchOfStartLeavesTheCutoutPaddingToTheScreen() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        ConfigCenter.INSTANCE.init(app);
        List<Integer> dispatched = new ArrayList<>();
        // a hotfix patch that redirects start, index 0, and nothing else
        PassportSecurityActivity.runtimeDirector = new RuntimeDirector() {
            @Override public boolean isRedirect(int index) { return index == 0; }
            @Override public Object invocationDispatch(int index, Object receiver, Object... args) {
                dispatched.add(index);
                return null;
            }
        };
        try {
            PassportSecurityActivity screen = Robolectric.buildActivity(PassportSecurityActivity.class).setup().get();
            // Rect(0, 0, 80, 40) has left 0 and right 80, and the test expects the title bar's
            // left padding to be 80. The empty dispatch list shows index 0 was never routed to the
            // patch.
            screen.onCutoutChanged(new Rect(0, 0, 80, 40));
            assertEquals(new ArrayList<Integer>(), dispatched);
            assertEquals(80, screen.findViewById(R.id.titleBarRoot).getPaddingLeft());
        } finally {
            PassportSecurityActivity.runtimeDirector = null;
        }
    }
}
