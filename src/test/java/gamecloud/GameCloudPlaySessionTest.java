package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static harness.TestEngine.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import app.zennorio.report.LoginSession;

import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.http.entity.WalletInfo;
import com.landaren.zennorio.commonlib.http.entity.WalletStatus;
import com.torvinor.framework.base.SDKConfig;
import com.landaren.gamecloud.playcenter.main.MainActivity;
import com.sytarix.hotfix.sdk.StandInWLCGGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Map;

import harness.TestEngine;

/**
 * A running session on the play screen: the engine's idle report shows the countdown banner and its idle close the
 * close-game dialog (exit type 8); a drop while offline offers the reconnect choice, whose exit leaves with type 3;
 * the game's text field opens the input box, whose text goes to the game; the server's time-out offers the charge
 * (exit type 2, result 10), its other messages leave with type 4; a bad network shows its tip; a wallet whose free
 * time ran out shows its banner; the SDK's windows open on the play screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCloudPlaySessionTest {
    private Application app;
    private MainActivity activity;
    private StandInWLCGGame game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The configs are in place before the engine is installed and the activity is built;
        // aBadNetworkShowsItsDelayAndTheTip expects the tip, which enable_bad_network_tip turns on
        // here.
        Box.INSTANCE.setConfigs(Map.of("enable_bad_network_tip", true, "length_point_queue", 10));
        TestEngine.install(app);
        // The login is saved before MainActivity is built, so the screen starts with a logged-in
        // session.
        LoginSession.INSTANCE.saveLoginInfo("open-1", "combo-token", "channel-token", "10001", false, 1, 1);
        // The screen receives the dispatch extra as a JSON text holding sdk_msg.
        Intent intent = new Intent(app, MainActivity.class).putExtra("mihoyo_app_wl_dispatch", "{\"sdk_msg\":\"session-1\"}");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // game is set only after this wait, so every test starts with a running game.
        waitFor(() -> StandInWLCGGame.last() != null && StandInWLCGGame.last().running);
        game = StandInWLCGGame.last();
    }

    /**
     * Moves the main looper's clock one second at a time and runs what falls due at each step.
     * Timers therefore fire tick by tick rather than in one jump. For example, seconds(3) makes
     * three idleFor(1s) calls.
     */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The id must exist in the dialog and be a TextView; a missing id gives a NullPointerException
     * here rather than a failed assertion.
     */
    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    @Test
    public void anIdlePlayerSeesTheCountdownThenTheCloseDialogAndLeavesWithTheIdleExit() {
        // This stops 15 seconds short of the idle limit, inside the countdown. The seconds(20)
        // below then passes the limit by 5. If IDLE_LIMIT_S were 300, this runs 285 ticks and the
        // total reaches 305.
        seconds(StandInWLCGGame.IDLE_LIMIT_S - 15);
        // The countdown uses the same title view inside mNetChangeWifiView that banner() reads.
        String banner = ((TextView) activity.findViewById(R.id.mNetChangeWifiView).findViewById(R.id.tv_title)).getText().toString();
        assertTrue(banner, banner.startsWith("由于您长时间未操作"));
        seconds(20);
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close.isShowing());
        // The code at the end of the message is the same 1020 that getGameExitCode must report
        // after the confirm.
        assertTrue(text(close, R.id.message_view_message).toString().endsWith("错误码：1020"));
        close.findViewById(R.id.message_view_confirm).performClick();
        // The click's posted work must run before the activity can be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(8, activity.getExitType());
        assertEquals(1020, activity.getGameExitCode());
    }

    @Test
    public void aDropWhileOfflineOffersTheChoiceAndItsExitLeavesWithTheNetworkExit() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the drop below is handled as one
        // without network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The second argument is the game's online flag, kept false to match the device.
        game.dropStream(StandInWLCGGame.LOST, false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(text(choice, R.id.message_view_message).toString().endsWith("错误码：6043"));
        // Cancel is the exit choice of this dialog; it leads to exit type 3.
        choice.findViewById(R.id.message_view_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(3, activity.getExitType());
        // A connected Wi-Fi network is restored once the checks are done.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theGamesTextFieldOpensTheInputBoxAndTheTypedTextGoesToTheGame() {
        // One second of clock lets the input box open before it is looked up.
        game.focusTextField("Traveler");
        seconds(1);
        Dialog input = ShadowDialog.getLatestDialog();
        TextView field = input.findViewById(R.id.gi_input);
        assertEquals("Traveler", field.getText().toString());
        // The check follows setText with no looper idle, so the text must reach the game's
        // sentMessages within the setText call itself.
        field.setText("Lumine");
        assertTrue(game.sentMessages.contains("Lumine"));
    }

    private String banner() {
        return ((TextView) activity.findViewById(R.id.mNetChangeWifiView).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theServersTimeOutOffersTheChargeAndChargingLeavesWithTheTimeOutExit() {
        // A SERVER_CLOSE start error whose JSON has type 1 takes the charge path; its title
        // becomes the dialog title.
        game.deliverStartError(StandInWLCGGame.SERVER_CLOSE, "closed", "{\"title\":\"Play time is up\",\"msg\":\"No time left\",\"type\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog timeOut = ShadowDialog.getLatestDialog();
        assertEquals("Play time is up", text(timeOut, R.id.message_view_title).toString());
        // Confirming the charge finishes the screen with exit type 2 and result code 10.
        timeOut.findViewById(R.id.message_view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(2, activity.getExitType());
        assertEquals(10, shadowOf(activity).getResultCode());
    }

    @Test
    public void anotherServerMessageLeavesWithItsCode() {
        // With type 2, the JSON's msg shows as the dialog message, and confirming leaves with exit
        // type 4 and code 1001.
        game.deliverStartError(StandInWLCGGame.SERVER_CLOSE, "closed", "{\"title\":\"Removed\",\"msg\":\"The server ended the game\",\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("The server ended the game", text(exit, R.id.message_view_message).toString());
        exit.findViewById(R.id.message_view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.getExitType());
        assertEquals(1001, activity.getGameExitCode());
    }

    @Test
    public void aBadNetworkShowsItsDelayAndTheTip() {
        // The delay lives only as long as the 12 seconds of clock; finally clears it so later
        // tests never see it.
        System.setProperty("stub.netDelay", "250");
        try {
            seconds(12);
        } finally {
            System.clearProperty("stub.netDelay");
        }
        // The ping label must end with the 250 set above.
        assertTrue(((TextView) activity.findViewById(R.id.tv_ping)).getText().toString().endsWith("250ms"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.mNetChangeWifiView).getVisibility());
    }

    @Test
    public void aWalletWhoseFreeTimeRanOutShowsItsBanner() {
        // A status 0 with no message comes first, then status 2 with a message. Only the last
        // value's message is expected on the banner.
        activity.viewModel.getWalletData().setValue(wallet(0, null));
        activity.viewModel.getWalletData().setValue(wallet(2, "Coins are now spent"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coins are now spent", banner());
    }

    /**
     * Builds a WalletInfo whose only content is a status with the given code and message.
     */
    private static WalletInfo wallet(int code, String msg) {
        WalletStatus status = new WalletStatus();
        status.setStatus(code);
        status.setMsg(msg);
        WalletInfo wallet = new WalletInfo();
        wallet.setStatus(status);
        return wallet;
    }

    @Test
    public void theSdksWindowsOpenOnThePlayScreen() {
        // The SDK's singleton config must hold this play screen as its activity.
        assertEquals(activity, SDKConfig.Companion.getInstance().getActivity());
    }
}
