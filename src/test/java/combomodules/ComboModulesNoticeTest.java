package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.torvinor.framework.TorviNor;
import com.torvinor.module.notice.NoticeDialog;
import com.torvinor.module.platform.data.SDKData;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Notices as the game calls them: without a region the notice stays closed; with the server id set,
 * notice_show_notice opens the notice page (the set URL with the game and language added) in the
 * notice dialog, and notice_close_notice closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesNoticeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    @Test
    public void noticeOpensOnlyWithARegionAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TorviNor.attachBaseContext(RuntimeEnvironment.getApplication());
        TorviNor.init(host, (funcName, result) -> { });
        SDKData.Companion.getInstance().getGameData().setServerId("");
        String page = StubServer.get().baseUrl() + "/notice/index.html?auth_appid=announcement";
        TorviNor.invoke("notice_set_notice_url", page);

        TorviNor.invoke("notice_show_notice", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        TorviNor.invoke("login_set_server_id", "cn_gf01");
        TorviNor.invoke("notice_show_notice", "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        assertTrue(dialog.isShowing());
        NoticeDialog notice = (NoticeDialog) dialog;
        assertTrue(notice.getUrl(), notice.getUrl().startsWith(page) && notice.getUrl().contains("game_biz="));
        assertEquals(notice.getUrl(), shadowOf(notice.getWebView().webView).getLastLoadedUrl());

        TorviNor.invoke("notice_close_notice", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
