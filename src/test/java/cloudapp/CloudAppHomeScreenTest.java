package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.network.RetrofitClient;
import app.zennorio.report.LoginSession;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The home screen of a logged-in player: its refresh shows the wallet, the announcement tip and the red dot the servers give. */
@RunWith(RobolectricTestRunner.class)
public class CloudAppHomeScreenTest {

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
        LoginSession.INSTANCE.saveLoginInfo("open1", "combo1", "chan1", "uid1", false, 4, 1);
        MiHoYoCloudMainActivity home = Robolectric.buildActivity(MiHoYoCloudMainActivity.class).setup().get();

        MiHoYoCloudMainActivity.Companion.refreshCurrentActivity();
        TextView tip = home.findViewById(R.id.tvAnnouncementTip);
        View redDot = home.findViewById(R.id.mMessageRedDot);
        TextView coins = home.findViewById(R.id.tvRemainingMiCoinNum);
        waitFor(() -> tip.getVisibility() == View.VISIBLE && redDot.getVisibility() == View.VISIBLE && coins.length() > 0);

        assertEquals("ID:uid1", ((TextView) home.findViewById(R.id.mTvPassId)).getText().toString());
        assertEquals("Welcome to the cloud game", tip.getText().toString());
        assertEquals(View.VISIBLE, redDot.getVisibility());
        assertEquals("0", coins.getText().toString());
        assertEquals("10 小时", ((TextView) home.findViewById(R.id.tvRemainingFreeTimeNum)).getText().toString().trim());
    }
}
