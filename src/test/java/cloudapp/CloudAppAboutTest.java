/*
 * Starts the About screen under Robolectric after the setup the app's boot does: assets written
 * out, the application set on AppUtil, and ConfigCenter and SDKInfo initialised. One test checks
 * the name and version labels and that the user-agreement button starts the web screen with an
 * http URL. The other installs a hotfix RuntimeDirector and checks that a cutout still sets the
 * title bar's padding.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import app.common.util.AppUtil;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity;
import com.landaren.zennorio.ui.AboutActivity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.config.ConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The About screen: app name and version; the user-agreement link opens the SDK's agreement page in the web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppAboutTest {

    @Test
    public void showsNameAndVersionAndOpensTheAgreement() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        // the SDK's config and info, as the app's boot sets them up
        ConfigCenter.INSTANCE.init(app);
        SDKInfo.INSTANCE.initSDKInfo(app);
        // setup() takes the activity through create, start and resume, so the labels are filled in
        // before they are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("当前版本2.2.0", ((TextView) about.findViewById(R.id.mAppVersion)).getText().toString());
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.mAppName)).getText().toString());

        about.findViewById(R.id.mBtnUserProtocol).performClick();
        // Runs the work the click posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(ZennoRioWebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("activity_web_view_url");
        // The url doubles as the failure message, so a wrong value shows up in the report.
        assertTrue(url, url.startsWith("http"));
    }

    @Test
    public void aPatchOfStartLeavesTheCutoutPaddingToTheScreen() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        ConfigCenter.INSTANCE.init(app);
        SDKInfo.INSTANCE.initSDKInfo(app);
        List<Integer> dispatched = new ArrayList<>();
        // a hotfix patch that redirects start, index 0, and nothing else
        AboutActivity.runtimeDirector = new RuntimeDirector() {
            @Override public boolean isRedirect(int index) { return index == 0; }
            @Override public Object invocationDispatch(int index, Object receiver, Object... args) {
                dispatched.add(index);
                return null;
            }
        };
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.onCutoutChanged(new Rect(0, 0, 80, 40));
            // The recorded list stays empty, so no call went through invocationDispatch, and the
            // 80-pixel-wide cutout at the left becomes an 80-pixel left padding.
            assertEquals(new ArrayList<Integer>(), dispatched);
            assertEquals(80, about.findViewById(R.id.titleBarRoot).getPaddingLeft());
        } finally {
            // The director is a static field, so it is reset here to keep it from reaching later
            // tests.
            AboutActivity.runtimeDirector = null;
        }
    }
}
