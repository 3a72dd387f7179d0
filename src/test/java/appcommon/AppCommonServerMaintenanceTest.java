/*
 * Sets stub handler flags so the cloud login answers with a maintenance notice. It calls
 * GameLoginService.requestLogin with an ErrorHandler that records each code, then pumps the main
 * looper until PopupManager holds a popup. The error must arrive once, as -104999. The popup must
 * be the app_maintenance one, with the notice's first part as its title and "退出游戏" on the confirm
 * button.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.cloud.api.ErrorHandler;
import app.cloud.api.GameLoginService;
import app.common.popup.PopupManager;
import app.common.popup.PriorityPopup;
import app.network.RetrofitClient;
import server.AppCommonHandler;
import server.GameCloudHandler;
import server.StubServer;

/**
 * A global maintenance that starts while the app runs: the cloud API answers retcode -104999, which the app's
 * HTTP client hands to the error handler as that code; the handler asks the maintenance check and queues the
 * blocking popup with the server's notice, on the activity the app follows from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCommonServerMaintenanceTest {

    @Test
    public void retcodeMinus104999OpensTheServersMaintenanceNotice() throws Exception {
        StubServer.get();
        RetrofitClient.setBaseUrl("http://stub.server/");
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity must be created with an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        controller.setup();
        List<Integer> codes = new ArrayList<>();
        // The notice holds two parts split by a bar; only the part before it is checked, as the
        // popup title.
        AppCommonHandler.later = "Down for service|Back at 18:00";
        AppCommonHandler.started = true;
        GameCloudHandler.maintenance = AppCommonHandler.later;
        // The finally block resets these static flags so later tests on the same stub server get
        // normal answers.
        try {
            // The success consumer adds 0, so a login that unexpectedly succeeded would show up in
            // codes.
            new GameLoginService().requestLogin().subscribe(bean -> codes.add(0), new ErrorHandler(false, false, (code, message) -> {
                codes.add(code);
                return kotlin.Unit.INSTANCE;
            }));
            // At most 500 rounds of idling plus a 10 ms sleep, waiting for the error path to queue
            // the popup.
            for (int i = 0; i < 500 && PopupManager.INSTANCE.getCurrentPopup() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            AppCommonHandler.later = null;
            AppCommonHandler.started = false;
            GameCloudHandler.maintenance = null;
        }
        // Exactly one error carrying the maintenance code, and no success.
        assertEquals(List.of(-104999), codes);
        PriorityPopup popup = (PriorityPopup) PopupManager.INSTANCE.getCurrentPopup();
        assertTrue(popup.isShowing());
        assertEquals("app_maintenance", popup.getTag());
        TextView title = popup.findViewById(com.landaRen.cloudgames.yt.R.id.message_view_title);
        assertEquals("Down for service", title.getText().toString());
        TextView confirm = popup.findViewById(com.landaRen.cloudgames.yt.R.id.message_view_confirm);
        assertEquals("退出游戏", confirm.getText().toString());
    }
}
