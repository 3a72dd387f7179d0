/*
 * Runs MaintenanceDialog.checkMaintenance against the stub server and checks the popup it queues.
 * The main looper is pumped until PopupManager holds a popup. That popup must be showing, tagged
 * app_maintenance, with a "退出游戏" confirm and a hidden cancel. Clicking confirm must run the
 * caller's callback exactly once.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import app.common.popup.PopupManager;
import app.common.popup.PriorityPopup;
import app.maintenance.MaintenanceDialog;
import app.network.RetrofitClient;
import server.StubServer;

/**
 * Maintenance check: the maintenance API answers without a notice of its own, so the default
 * blocking popup ("退出游戏", no cancel) is queued; its confirm hands control back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonMaintenanceTest {

    @Test
    public void maintenanceShowsBlockingExitPopup() throws Exception {
        // The stub server is obtained first and RetrofitClient is then pointed at its base URL, so
        // the check's request goes to it.
        StubServer.get();
        RetrofitClient.setBaseUrl("http://stub.server/");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity must be created with an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();

        // Counts callback runs, so a double invocation would fail the final assertion.
        AtomicInteger confirmed = new AtomicInteger();
        MaintenanceDialog.INSTANCE.checkMaintenance(activity, () -> {
            confirmed.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds of sleeping, waiting
        // for the answer to queue a popup.
        for (int i = 0; i < 500 && PopupManager.INSTANCE.getCurrentPopup() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PriorityPopup popup = (PriorityPopup) PopupManager.INSTANCE.getCurrentPopup();
        assertTrue(popup.isShowing());
        assertEquals("app_maintenance", popup.getTag());
        TextView confirm = popup.findViewById(com.landaRen.cloudgames.yt.R.id.message_view_confirm);
        assertEquals("退出游戏", confirm.getText().toString());
        assertEquals(android.view.View.GONE,
                popup.findViewById(com.landaRen.cloudgames.yt.R.id.message_view_cancel).getVisibility());
        confirm.performClick();
        // Lets work the click posted to the main thread run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.get());
    }
}
