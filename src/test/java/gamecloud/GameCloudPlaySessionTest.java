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

import harness.TestEngine;

/**
 * A running session on the play screen: the engine's idle report shows the countdown banner and its idle close the
 * close-game dialog (exit type 8); a drop while offline offers the reconnect choice, whose exit leaves with type 3;
 * the game's text field opens the input box, whose text goes to the game.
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
        TestEngine.install(app);
        LoginSession.INSTANCE.saveLoginInfo("open-1", "combo-token", "channel-token", "10001", false, 1, 1);
        Intent intent = new Intent(app, MainActivity.class).putExtra("mihoyo_app_wl_dispatch", "{\"sdk_msg\":\"session-1\"}");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> StandInWLCGGame.last() != null && StandInWLCGGame.last().running);
        game = StandInWLCGGame.last();
    }

    private static void seconds(int n) {
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    @Test
    public void anIdlePlayerSeesTheCountdownThenTheCloseDialogAndLeavesWithTheIdleExit() {
        seconds(StandInWLCGGame.IDLE_LIMIT_S - 15);
        String banner = ((TextView) activity.findViewById(R.id.mNetChangeWifiView).findViewById(R.id.tv_title)).getText().toString();
        assertTrue(banner, banner.startsWith("由于您长时间未操作"));
        seconds(20);
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close.isShowing());
        assertTrue(text(close, R.id.message_view_message).toString().endsWith("错误码：1020"));
        close.findViewById(R.id.message_view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(8, activity.getExitType());
        assertEquals(1020, activity.getGameExitCode());
    }

    @Test
    public void aDropWhileOfflineOffersTheChoiceAndItsExitLeavesWithTheNetworkExit() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.dropStream(StandInWLCGGame.LOST, false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(text(choice, R.id.message_view_message).toString().endsWith("错误码：6043"));
        choice.findViewById(R.id.message_view_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(3, activity.getExitType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theGamesTextFieldOpensTheInputBoxAndTheTypedTextGoesToTheGame() {
        game.focusTextField("Traveler");
        seconds(1);
        Dialog input = ShadowDialog.getLatestDialog();
        TextView field = input.findViewById(R.id.gi_input);
        assertEquals("Traveler", field.getText().toString());
        field.setText("Lumine");
        assertTrue(game.sentMessages.contains("Lumine"));
    }
}
