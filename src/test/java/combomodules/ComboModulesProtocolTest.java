/*
 * Exercises the ProtocolActivity agreement screen that ProtocolManager.showAgreement opens. A
 * callback registered on CallbackManager logs "skip", "accept", "refuse" or "shown" into events.
 * Each test binds a host through ComboForUnity, follows the started intents with Robolectric, and
 * clicks buttons found by their text from the UPTools string table. Accept finishes the screen
 * with one "accept". Refuse first opens ConfirmActivity, and only its exit button finishes both
 * screens with one "refuse".
 */
package combomodules;

import static harness.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.landaren.combo.ConfirmActivity;
import com.landaren.combo.interf.IUAModule;
import com.landaren.torvinor.ComboForUnity;
import com.torvinor.module.ua.CallbackManager;
import com.torvinor.module.ua.ProtocolActivity;
import com.torvinor.module.ua.ProtocolManager;
import com.torvinor.module.ua.utils.UPTools;
import com.torvinor.openapi.ComboApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agreement screen of the Protocol flow: accept closes it; refuse asks first, and exit refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ComboModulesProtocolTest {
    /**
     * The asserts compare against the exact list, so no other callback, "shown" included, may fire
     * during a test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;

    @BeforeClass
    public static void server() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        new ComboForUnity().init(host);
        // Registered after binding in every test, so each one listens from its own fresh events
        // list.
        CallbackManager.INSTANCE.registerCallback(new IUAModule.IUACallback() {
            @Override public void onSkip(String reason) { events.add("skip"); }
            @Override public void onAccept() { events.add("accept"); }
            @Override public void onRefuse() { events.add("refuse"); }
            @Override public void onShown() { events.add("shown"); }
        });
    }

    /**
     * Consumes the next intent started by from and checks its target class. It then builds that
     * activity from the intent so the intent's extras reach it.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void acceptClosesTheScreenAndAccepts() {
        // With false the page shows user_agreement_title; the second test passes true and gets
        // user_agreement_update_title.
        ProtocolManager.INSTANCE.showAgreement("u1", "t1", false);
        ProtocolActivity page = next(host, ProtocolActivity.class);
        View root = page.getWindow().getDecorView();
        assertTrue(find(root, UPTools.INSTANCE.getString("user_agreement_title")) != null);
        find(root, UPTools.INSTANCE.getString("accept")).performClick();
        // The idle runs the work posted by the click before finishing and the callback are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(List.of("accept"), events);
    }

    @Test
    public void refuseAsksFirstAndExitRefuses() {
        ProtocolManager.INSTANCE.showAgreement("u2", "t2", true);
        ProtocolActivity page = next(host, ProtocolActivity.class);
        View root = page.getWindow().getDecorView();
        assertTrue(find(root, UPTools.INSTANCE.getString("user_agreement_update_title")) != null);
        find(root, UPTools.INSTANCE.getString("refuse")).performClick();
        // The refuse click reports nothing by itself; it only opens the confirm page.
        assertTrue(events.isEmpty());

        ConfirmActivity confirm = next(page, ConfirmActivity.class);
        find(confirm.getWindow().getDecorView(), UPTools.INSTANCE.getString("exit")).performClick();
        // The exit click finishes the confirm page and the agreement page together, and reports
        // one "refuse".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isFinishing());
        assertTrue(page.isFinishing());
        assertEquals(List.of("refuse"), events);
    }
}
