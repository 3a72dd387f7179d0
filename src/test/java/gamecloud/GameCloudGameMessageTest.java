/*
 * Builds a WLSdkHolder on a WalletViewModel tied to a test activity and sends it two game
 * messages. The first, cloud_set_data, must write each key of its JSON payload as its own file
 * under the app's cloud_game_data folder. The second, an invoke of login_switch_role, must finish
 * the activity. It must also show the app's custom toast with text from the language table loaded
 * beforehand.
 */
package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.base.WalletViewModel;
import app.common.util.AppLifecycleObserver;
import app.common.util.AppUtil;
import com.landaRen.cloudgames.yt.R;
import com.landaren.gamecloud.playcenter.entity.GameDataEntity;
import com.landaren.gamecloud.playcenter.third.WLSdkHolder;
import com.landaren.zennorio.commonlib.utils.LanguageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Game to app messages: the play holder keeps the game's data on the device, and a role switch closes the play screen with the language table's toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCloudGameMessageTest {

    /**
     * Sets the entity through setF, setP and setI with the given values, in that order.
     */
    private static GameDataEntity message(String f, String p, int i) {
        GameDataEntity entity = new GameDataEntity();
        entity.setF(f);
        entity.setP(p);
        entity.setI(i);
        return entity;
    }

    @Test
    public void gameDataIsStoredAndARoleSwitchClosesThePlayScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        AppLifecycleObserver.Companion.register(app); // as CloudApplication does: app toasts show only in the foreground
        // The stub server is obtained first so the language table requests below can be answered.
        server.StubServer.get();
        // the app's language table as its start loads it (the assets' default)
        LanguageManager.getInstance().checkLanguageUpdate(app, "http://stub.server/mi18n/version.json",
                "http://stub.server/mi18n/zh-cn.json", "zh-cn", "zh-cn.json", false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WalletViewModel viewModel = new WalletViewModel();
        viewModel.setActivity(activity);
        // The holder gets the view model both at construction and in init, together with the
        // trans-1 id.
        WLSdkHolder holder = new WLSdkHolder(viewModel);
        holder.init(viewModel, "trans-1");

        // Each key of the payload becomes a file named after the key, holding its value as UTF-8
        // text.
        holder.dispatchGameData(message("cloud_set_data", "{\"save_slot\":\"level-3\",\"volume\":\"7\"}", 1), "");
        File store = new File(app.getFilesDir(), "cloud_game_data");
        assertEquals("level-3", new String(Files.readAllBytes(new File(store, "save_slot").toPath()), StandardCharsets.UTF_8));
        assertEquals("7", new String(Files.readAllBytes(new File(store, "volume").toPath()), StandardCharsets.UTF_8));
        assertFalse(activity.isFinishing());

        // The nested JSON names the function login_switch_role with an empty parameter.
        holder.dispatchGameData(message("invoke", "{\"f\":\"login_switch_role\",\"p\":\"\"}", 2), "");
        assertTrue(activity.isFinishing());
        // The app's toast uses a custom view, so its text is read from mToastTv rather than from
        // the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.mToastTv);
        assertEquals("The game has logged out; please enter the game again", toast.getText().toString());
    }
}
