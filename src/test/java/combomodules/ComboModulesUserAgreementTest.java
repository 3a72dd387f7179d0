package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.landaren.combo.interf.IUAModule;
import com.torvinor.framework.base.SDKConfig;
import com.torvinor.module.ua.UAModule;
import com.torvinor.module.ua.UserAgreementActivity;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.config.ConfigCenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The user agreement gate: first run shows the page, accept is stored, refuse keeps it pending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesUserAgreementTest {
    private final List<String> events = new ArrayList<>();
    private Activity host;
    private final IUAModule.IUACallback callback = new IUAModule.IUACallback() {
        @Override public void onSkip(String reason) { events.add("skip"); }
        @Override public void onAccept() { events.add("accept"); }
        @Override public void onRefuse() { events.add("refuse"); }
        @Override public void onShown() { events.add("shown"); }
    };

    @BeforeClass
    public static void server() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigCenter.INSTANCE.init(host);
        SDKInfo.INSTANCE.initSDKInfo(host);
        SDKConfig.Companion.getInstance().setActivity(host);
    }

    private UserAgreementActivity openShown() {
        UAModule.INSTANCE.show(callback);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get();
    }

    @Test
    public void acceptIsStoredAndTheNextStartSkips() {
        UserAgreementActivity page = openShown();
        page.onAccept(false);
        assertTrue(page.isFinishing());
        UAModule.INSTANCE.show(callback);
        assertEquals(List.of("shown", "accept", "skip"), events);
    }

    @Test
    public void withTokenEmptyParamsSkips() {
        UAModule.INSTANCE.showWithToken("", callback);
        assertEquals(List.of("skip"), events);
    }
}
