/*
 * Tests SchemaActivity routing: open builds it from an ACTION_VIEW intent for a url, and the
 * assertions read the next activity started on the application. The setup copies parts of app
 * boot: assets are written, AppUtil and ConfigCenter are initialised, and the lifecycle observer
 * is registered so toasts can show.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import android.widget.TextView;

import app.common.util.AppLifecycleObserver;
import app.common.util.AppUtil;
import com.landaRen.cloudgames.yt.R;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.SchemaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Deep links: the link screen hands the url to the router, which opens the page it names, and always closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppDeepLinkTest {

    private SchemaActivity open(String url) {
        return Robolectric.buildActivity(SchemaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
    }

    @Test
    public void aLinkOpensItsPageAndAnUnknownOneOnlyTellsTheUser() throws Exception {
        // The stub server writes the app's assets into the merged folder before ConfigCenter.init
        // runs.
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        ConfigCenter.INSTANCE.init(app);
        AppLifecycleObserver.Companion.register(app); // as CloudApplication does: app toasts show only in the foreground

        // The home link starts the main activity, and the link screen finishes itself.
        SchemaActivity home = open("cloudys://home");
        assertEquals(MiHoYoCloudMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // An https link is routed to the in-app web activity.
        open("https://app.example/notice");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(ZennoRioWebActivity.class.getName(), web.getComponent().getClassName());

        SchemaActivity unknown = open("cloudys://nowhere");
        // No new activity means the queue is empty, which also shows that the two earlier starts
        // were each consumed by their own check.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The toast uses a custom view, so its text is read through the view's TextView id.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.mToastTv);
        assertEquals("当前版本不支持该功能，请升级到最新版本", toast.getText().toString());
        assertTrue(unknown.isFinishing());
    }
}
