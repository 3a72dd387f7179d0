package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.buildinfo.ServiceLocator;
import app.common.util.AppUtil;
import app.dialog.ImageNoticeDialog;
import app.network.RetrofitClient;
import app.obrevo.AppHolder;
import app.pay.order.recharge.RechargeDialog;
import app.pay.select.PayWaySelectDialog;
import app.zennorio.report.LoginSession;
import com.landaRen.sdk.platform.module.pay.PayManager;
import com.landaRen.sdk.platform.module.web.webclient.WXPayWebClient;
import com.alipay.sdk.app.PayTask;
import com.landaren.zennorio.interfaces.pay.PayResult;
import com.landaren.zennorio.interfaces.pay.PayService;
import com.landaren.zennorio.track.TrackPlayerRecharge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import server.PayHandler;
import server.StubServer;

/**
 * The in-game recharge: PayService.pay → wallet, tiers and goods from the server → the recharge dialog →
 * pay way select → a signed order on the server → the pay platform → order polling → the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCloudRechargeTest {
    /**
     * Only the success callback passed to pay adds to this list; the error and cancel callbacks
     * drop what they get. An empty list therefore means no success was reported.
     */
    private final List<PayResult> results = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        // what CloudApplication sets at boot (the HTTP client's debug hook reads it)
        AppHolder.INSTANCE.setPlayApp(app);
        StubServer.get();
        RetrofitClient.setBaseUrl("http://stub.server/");
        // This is the key the signed orders on the server go by.
        LoginSession.INSTANCE.setAppKey("test-sign-key");
        LoginSession.INSTANCE.saveLoginInfo("open-1", "combo-token", "channel-token", "10001", false, 1, 1);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompat views need an AppCompat theme when the activity creates them, so the theme is
        // set before setup(); setting it afterwards would be too late.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        // Without this reset, one test's billing flag and orders would leak into the next, and the
        // orders.size() checks would count them.
        PayHandler.billingPays = false;
        PayHandler.orders.clear();
    }

    /**
     * This runs up to 500 rounds, each moving the looper 20 ms and sleeping 10 ms. That gives
     * about 10 seconds of looper time and at least 5 seconds of real time for network threads. The
     * final assertTrue turns a time-out into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the recharge on the coin tab, takes its goods and reaches the pay way dialog. */
    private PayWaySelectDialog openPayWays() throws Exception {
        PayService service = ServiceLocator.get(PayService.class);
        // The coin tab and the float view's coin button are the source the recharge opens with.
        service.pay(activity, r -> { results.add(r); return Unit.INSTANCE; }, e -> Unit.INSTANCE, () -> Unit.INSTANCE,
                PayService.TAB_PLAY_COIN, TrackPlayerRecharge.Source.FloatViewCloudCoinButton);
        // The dialog opens only after the wallet, tiers and goods arrive from the server, so the
        // test polls for its type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        Dialog recharge = ShadowDialog.getLatestDialog();
        RecyclerView goods = recharge.findViewById(app.pay.R.id.rv_recharge_goods);
        // The goods list fills asynchronously, after the dialog is already showing.
        waitFor(() -> goods.getAdapter().getItemCount() > 0);
        // the coin tab lists the coin pack only; binding the selected row hands it to the pay button
        assertEquals(1, goods.getAdapter().getItemCount());
        // A RecyclerView with no size binds no rows. Measuring it to 1080 by 600 and laying it out
        // makes it bind, and the idle then runs the work that binding posted.
        goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 600);
        shadowOf(Looper.getMainLooper()).idle();
        recharge.findViewById(app.pay.R.id.tv_recharge_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayWaySelectDialog);
        PayWaySelectDialog ways = (PayWaySelectDialog) ShadowDialog.getLatestDialog();
        // The amount label of the pay-way dialog is checked as a fixed text for the 600-coin pack.
        assertEquals("600米云币", ((TextView) ways.findViewById(app.cloud.pay.core.R.id.tvGoodsAmount)).getText().toString());
        assertEquals(View.VISIBLE, ways.findViewById(app.cloud.pay.core.R.id.pv_huabei).getVisibility());
        // the dialog preselects the way of the last pay (kept across tests): each test picks its own
        ways.findViewById(app.cloud.pay.core.R.id.pv_alipay).performClick();
        return ways;
    }

    @Test
    public void paidOrderIsPolledUntilTheServerConfirmsIt() throws Exception {
        PayWaySelectDialog ways = openPayWays();
        // only this test's calls let the pay platform and its billing report the order paid
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        PayHandler.billingPays = true;
        ways.findViewById(app.cloud.pay.core.R.id.tv_pay).performClick();
        // The wait ends at the first success result, after the order polling.
        waitFor(() -> !results.isEmpty());

        assertEquals(0, results.get(0).getCode());
        assertEquals(1, PayHandler.orders.size());
        JSONObject order = PayHandler.orders.values().iterator().next();
        // The recorded order shows what the server received: goods id, amount 6000 and the chosen
        // platform.
        assertEquals("coin600", order.getString("goods_id"));
        assertEquals(6000, order.getInt("amount"));
        assertEquals("alipay", order.getString("pay_plat"));
        // The notice must be showing and carry the success title, not just exist.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageNoticeDialog && ShadowDialog.getLatestDialog().isShowing()
                && "Payment succeeded".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.landaRen.cloudgames.yt.R.id.image_notice_title)).getText().toString()));
    }

    @Test
    public void weChatOrderIsCheckedOnlyWhenTheUserIsBackFromWeChat() throws Exception {
        PayWaySelectDialog ways = openPayWays();
        // Clearing the callback first means the wait below sees the one this pay sets, not one
        // left by an earlier test.
        PayManager.Companion.getInstance().setCallback(null);
        ways.findViewById(app.cloud.pay.core.R.id.pv_wechat).performClick();
        // Billing is enabled after WeChat is picked and before the order is made, so this order is
        // reported paid.
        PayHandler.billingPays = true;
        ways.findViewById(app.cloud.pay.core.R.id.tv_pay).performClick();
        waitFor(() -> PayManager.Companion.getInstance().getCallback() != null);
        // The order number is reused below as the prepay_id in the WeChat link.
        String orderNo = PayHandler.orders.keySet().iterator().next();
        assertEquals("weixin", PayHandler.orders.get(orderNo).getString("pay_plat"));
        // the order's pay page sends the browser to WeChat: WeChat opens, the result is not known yet
        new WXPayWebClient(activity).shouldOverrideUrlLoading(new WebView(activity), "weixin://wap/pay?prepay_id=" + orderNo);
        // The web client must start an activity for the weixin link rather than load it in the
        // page.
        assertEquals("weixin", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // This lets 5 seconds of looper time pass (50 × 100 ms) with about 1 second of real sleep.
        // No result may come in that time, because the check waits for the focus.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(results.isEmpty());
        // back from WeChat, the dialog has the focus again: the order is checked and found paid
        ways.onWindowFocusChanged(true);
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void failedPaymentShowsThePayFailedNotice() throws Exception {
        PayWaySelectDialog ways = openPayWays();
        // Alipay's 4000: the order's payment failed
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "4000"));
        // Billing stays off here, so the server has no paid order to report.
        ways.findViewById(app.cloud.pay.core.R.id.tv_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageNoticeDialog && ShadowDialog.getLatestDialog().isShowing()
                && "Payment failed".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.landaRen.cloudgames.yt.R.id.image_notice_title)).getText().toString()));
        // A failed payment shows its notice without calling the success callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancelledPaymentLeavesTheOrderUnpaid() throws Exception {
        PayWaySelectDialog ways = openPayWays();
        // This is the result the test treats as a cancel.
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "6001"));
        ways.findViewById(app.cloud.pay.core.R.id.tv_pay).performClick();
        TextView notice = ways.findViewById(app.cloud.pay.core.R.id.tv_third_pay_cancel);
        // The wait ends once the cancel notice in the pay-way dialog has any text.
        waitFor(() -> notice.getText().length() > 0);

        assertEquals("The payment was cancelled", notice.getText().toString());
        assertTrue(results.isEmpty());
        assertEquals(1, PayHandler.orders.size());
        // The single order stays on the server with status 1.
        assertEquals(1, PayHandler.orders.values().iterator().next().getInt("status"));
    }
}
