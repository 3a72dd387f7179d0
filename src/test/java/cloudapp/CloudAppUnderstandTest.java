package cloudapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import app.common.util.AppUtil;
import com.landaRen.cloudgames.yt.R;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.zennorio.commonlib.utils.LanguageManager;
import com.landaren.zennorio.ui.UnderstandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The "understand the app" page: its questions and answers come from the app's language table, filled with the app name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppUnderstandTest {

    @Test
    public void showsTheQuestionsAndAnswersOfTheLanguageTable() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.INSTANCE.setApplication(app);
        ConfigCenter.INSTANCE.init(app);
        // the language table as the app's start loads it: no saved table yet, so the assets' default
        // (the version server has nothing newer)
        LanguageManager.getInstance().checkLanguageUpdate(app, "http://stub.server/mi18n/version.json",
                "http://stub.server/mi18n/zh-cn.json", "zh-cn", "zh-cn.json", false);

        // Built after the language table is loaded, since the page reads its texts as it sets up.
        UnderstandActivity page = Robolectric.buildActivity(UnderstandActivity.class).setup().get();

        // The title view sits inside the title bar, so it is looked up there.
        assertEquals("About Cloud Games", text(page.findViewById(R.id.titleBar).findViewById(R.id.tvTitle)));
        assertEquals("What is Cloud Games?", text(page.findViewById(R.id.tvQ1)));
        // Only a sample of the rows is checked: Q1, A2 and Q3.
        assertEquals("Cloud Games gives free time every day. When it runs out, Cloud Games charges coins for each minute played.",
                text(page.findViewById(R.id.tvA2)));
        assertEquals("What does Cloud Games need?", text(page.findViewById(R.id.tvQ3)));
    }

    /**
     * Takes Object so a findViewById result goes in without a cast at each call.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
