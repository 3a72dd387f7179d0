/*
 * Tests open the pay cashier through openCashier. It points KibanaTrack's network at the
 * StubServer, initialises Lasion, configures the cashier and calls startPay, then builds the
 * cashier activity from the intent the game started. The returned controller lets tests read
 * views, recreate the activity or drive its lifecycle. Pay outcomes are collected as strings in
 * the list the caller passes in, and server requests are read from the shared StubServer held in a
 * static field.
 */
package sdkrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.landaren.sdk.payplatform.Lasion;
import com.landaren.sdk.payplatform.caller.LasionCallBack;
import com.landaren.sdk.payplatform.caller.LasionEnv;
import com.landaren.sdk.payplatform.caller.LasionOrderInfo;
import com.landaren.sdk.payplatform.cashier.view.ActivityCashierContainer;
import com.landaren.sdk.payplatform.cashier.view.DialogNetErrorTip;
import com.landaren.sdk.payplatform.kibana.KibanaTrack;
import com.landaren.sdk.payplatform.lasion.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Pay cashier: Lasion.startPay opens the native cashier, which lists the pay platforms from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkRestCashierTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Kept for the class because tests read its base URL and its recorded requests.
        server = StubServer.get();
    }

    private ActivityController<ActivityCashierContainer> openCashier(String jwt, List<String> results) {
        // Set before init and startPay, so tracking calls made during them go to the server's base
        // URL.
        KibanaTrack.INSTANCE.setNetInterceptor(SdkRestTestSupport.toStubServer(server.baseUrl()));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Lasion.INSTANCE.init(game, "wx_stub_app", "stub_game", LasionEnv.PROD);
        // block the H5 cashier: WebView pages do not run here, the native cashier is the one shown
        Lasion.INSTANCE.configCashier("cashier_stub", true, 3, "zh-cn", true, false, false);
        // The order's amount of 600 is shown on the cashier as "6.00".
        Lasion.INSTANCE.startPay(game, jwt, "life-1",
                new LasionOrderInfo("order-1", "60 Gems", 600, "gem_60", 1, ""),
                new LasionCallBack() {
                    @Override
                    public void onFailed(int code, String msg) {
                        results.add("failed " + code);
                    }

                    @Override
                    public void onSuccess() {
                        results.add("success");
                    }
                });
        // The intent startPay sent from the game. Checking its target class makes a wrong target
        // fail here rather than inside buildActivity.
        Intent intent = org.robolectric.Shadows.shadowOf(game).getNextStartedActivity();
        assertNotNull("startPay starts the cashier", intent);
        assertEquals(ActivityCashierContainer.class.getName(), intent.getComponent().getClassName());
        // setup() drives the cashier through create, start and resume before it is returned.
        return Robolectric.buildActivity(ActivityCashierContainer.class, intent).setup();
    }

    @Test
    public void startPayShowsNativeCashierWithServerPayPlatforms() throws Exception {
        List<String> results = new ArrayList<>();
        ActivityCashierContainer cashier = openCashier("jwt-stub-token", results).get();
        assertTrue("pay channels arrive", SdkRestTestSupport.waitFor(() -> {
            // The first channel view may not be filled until the server's list arrives, so each
            // lookup is null-checked before reading the name.
            TextView name = cashier.findViewById(R.id.cashierPayChannelFirst) == null ? null
                    : cashier.findViewById(R.id.cashierPayChannelFirst).findViewById(R.id.payChannelName);
            return name != null && "支付宝".contentEquals(name.getText());
        }, 10000));
        TextView amount = cashier.findViewById(R.id.cashierCommodityAmount);
        assertEquals("6.00", amount.getText().toString());
        View second = cashier.findViewById(R.id.cashierPayChannelSecond);
        assertEquals("微信支付", ((TextView) second.findViewById(R.id.payChannelName)).getText().toString());
        // Requests are recorded as method and path. This confirms the channels came from the
        // listPayPlat call.
        assertTrue(server.requests.contains("GET /plutus/api/v2/listPayPlat"));
    }

    @Test
    public void theNetErrorTipKeepsItsMessageWhenTheCashierIsRecreated() throws Exception {
        ActivityController<ActivityCashierContainer> controller = openCashier("jwt-stub-token", new ArrayList<>());
        // Shown through the cashier's support fragment manager under the tag "netError", so the
        // same lookup finds it after recreate.
        new DialogNetErrorTip("7200", "网络不给力").show(controller.get().getSupportFragmentManager(), "netError");
        // recreate destroys and rebuilds the activity. The restored dialog must show the same
        // message, so it has to survive the saved state.
        controller.recreate();
        DialogFragment tip = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("netError");
        assertNotNull(tip);
        assertEquals("网络不给力", ((TextView) tip.requireDialog().findViewById(R.id.netErrorTip)).getText().toString());
    }

    @Test
    public void tokenRefusedByServerClosesCashierWithFailure() throws Exception {
        List<String> results = new ArrayList<>();
        // An empty token, which the server refuses, so the cashier finishes itself.
        ActivityController<ActivityCashierContainer> controller = openCashier("", results);
        assertTrue("cashier closes", SdkRestTestSupport.waitFor(() -> controller.get().isFinishing(), 10000));
        // Runs the rest of the lifecycle before checking, so a callback delivered on pause, stop
        // or destroy is also counted. The result must then be exactly one failure with code 7100
        // and no success.
        controller.pause().stop().destroy();
        assertEquals("[failed 7100]", results.toString());
    }
}
