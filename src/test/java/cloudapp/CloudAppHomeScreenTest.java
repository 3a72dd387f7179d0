/*
 * Robolectric tests of the home screen against a stub HTTP server. Each test starts StubServer and
 * points RetrofitClient at it; the home-screen tests also write assets, and the refresh test saves
 * a login in LoginSession. Replies arrive asynchronously, so waitFor idles the main looper in 10
 * ms steps until a condition holds before the assertions run. The tests cover the home refresh, a
 * RewardDialog, and an UpgradeDialog offered after PluginsHandler publishes a release.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.popup.PopupManager;
import app.dialog.LoadingDialog;
import app.network.RetrofitClient;
import app.upgrade.dialog.UpgradeDialog;
import app.zennorio.reward.RewardDialog;
import app.zennorio.report.LoginSession;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.interfaces.NotificationMsg;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.PluginsHandler;
import server.StubServer;

/**
 * The home screen of a logged-in player: its refresh shows the wallet, the announcement tip and the red dot the servers give;
 * a reward notification pops up what was granted; an offered upgrade put off closes the home's loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAppHomeScreenTest {

    /**
     * Up to 1000 rounds of 10 ms, about 10 s; on timeout it returns quietly and the assertions
     * that follow report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void refreshShowsWalletAnnouncementTipAndRedDot() throws Exception {
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        RetrofitClient.setBaseUrl("http://stub.server/");
        // The login is saved before the activity is built, so the screen shows this uid.
        LoginSession.INSTANCE.saveLoginInfo("open1", "combo1", "chan1", "uid1", false, 4, 1);
        MiHoYoCloudMainActivity home = Robolectric.buildActivity(MiHoYoCloudMainActivity.class).setup().get();

        // The refresh goes through the companion, which acts on the current activity, the one just
        // built.
        MiHoYoCloudMainActivity.Companion.refreshCurrentActivity();
        TextView tip = home.findViewById(R.id.tvAnnouncementTip);
        View redDot = home.findViewById(R.id.mMessageRedDot);
        TextView coins = home.findViewById(R.id.tvRemainingMiCoinNum);
        // Waits until the tip, the red dot and the coin count have all been filled in from the
        // server replies.
        waitFor(() -> tip.getVisibility() == View.VISIBLE && redDot.getVisibility() == View.VISIBLE && coins.length() > 0);

        assertEquals("ID:uid1", ((TextView) home.findViewById(R.id.mTvPassId)).getText().toString());
        assertEquals("Welcome to the cloud game", tip.getText().toString());
        assertEquals(View.VISIBLE, redDot.getVisibility());
        assertEquals("0", coins.getText().toString());
        // trim removes surrounding whitespace, so only the number and unit are compared.
        assertEquals("10 小时", ((TextView) home.findViewById(R.id.tvRemainingFreeTimeNum)).getText().toString().trim());
    }

    @Test
    public void rewardPopupShowsTheGrant() throws Exception {
        // The server is started, but no assets are written for this case.
        StubServer.get();
        RetrofitClient.setBaseUrl("http://stub.server/");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because the layout inflates during creation, and AppCompat
        // widgets need an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();

        // The expected product name below is the wallet free-time string for this message.
        RewardDialog reward = new RewardDialog(activity, 7L, new NotificationMsg("New player reward", 2, 600L, 0L));
        reward.show();
        waitFor(reward::isShowing);
        assertEquals("New player reward", ((TextView) reward.findViewById(R.id.mTvPopTitle)).getText().toString());
        assertEquals(activity.getString(R.string.zennorio_wallet_free_time),
                ((TextView) reward.findViewById(R.id.mTvProductName)).getText().toString());
    }

    @Test
    public void upgradePutOffClosesTheLoading() throws Exception {
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        RetrofitClient.setBaseUrl("http://stub.server/");
        // PopupManager is a singleton, so pop-ups queued by an earlier test would otherwise show
        // before the upgrade dialog.
        PopupManager.INSTANCE.clearAll(); // pop-ups an earlier case left queued
        // The published release must be newer than the installed app, or no upgrade dialog would
        // be offered.
        PluginsHandler.publishRelease(41, "9.9.9", 1, "9.9.9 is out", "the 9.9.9 package".getBytes());
        Robolectric.buildActivity(MiHoYoCloudMainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade instanceof UpgradeDialog);

        upgrade.findViewById(R.id.mUpgradeDialogCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks every dialog shown so far, because the loading dialog is not the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }
}
