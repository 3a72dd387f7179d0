/*
 * Robolectric test of the debug tool overlay. It seeds WolfStorage with one HTTP log row, builds a
 * menu with a single entry that opens HttpLogPage, and initialises WolfUiKernel with the root
 * config. It then checks the overlay's child count as that page is pushed and popped. The log list
 * fills asynchronously, so the test polls the adapter while idling the main looper, and findText
 * walks view trees to find labels to click or check.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landaRen.cloudgames.yt.R;
import com.landaren.wolf.base.entities.WolfHttpLogInfo;
import com.landaren.wolf.ui.WolfUiKernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config2.MenuItem2;
import app.config2.StorageConfig;
import app.obrevo.AppHolder;
import app.storage2.WolfStorage;
import kotlin.Unit;
import wolf.core.kernel.init.KernelInitConfig;
import wolf.debug.page.BasePage;
import wolf.debug.page.HttpLogPage;

/** Debug tool overlay: the menu page opens the HTTP log page over the stored rows; back pops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonWolfOverlayTest {

    @Test
    public void menuOpensHttpLogPageAndBackPopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app holder and storage are set up before anything is saved or any page queries the
        // storage.
        AppHolder.INSTANCE.setPlayApp(app);
        WolfStorage.INSTANCE.init(app, new StorageConfig(new ArrayList<>(), new HashMap<>(), new ArrayList<>()));
        // The only stored row: GET, status 500, 12 ms, which the bound row later shows as "GET 500
        // 12ms".
        WolfStorage.INSTANCE.save(new WolfHttpLogInfo(null, "http://h.example/api/x", "/api/x", "GET", 500,
                "", "err", null, 12L, System.currentTimeMillis(), "Main"));

        List<MenuItem2> items = new ArrayList<>();
        items.add(new MenuItem2("网络请求", R.drawable.wolf_icon_http, HttpLogPage.class, () -> Unit.INSTANCE));
        // The root config is itself the overlay's first view, which is why its parent is cast to
        // the overlay ViewGroup below.
        KernelInitConfig root = new KernelInitConfig(app, items, () -> Unit.INSTANCE);
        WolfUiKernel.INSTANCE.init(app, root);
        WolfUiKernel.INSTANCE.updateVisibility();
        // isShowing reflects the state only after updateVisibility has run.
        assertTrue(WolfUiKernel.INSTANCE.isShowing());
        ViewGroup overlay = (ViewGroup) root.getParent();
        assertEquals(1, overlay.getChildCount());

        // A class that is no page is not shown.
        WolfUiKernel.INSTANCE.showPage(TextView.class, null);
        // Asking for TextView, which is not a page, must leave the stack at the root alone.
        assertEquals(1, overlay.getChildCount());

        // Clicking the menu label pushes the page class mapped to that entry as the overlay's
        // second child.
        findText(root, "网络请求").performClick();
        assertEquals(2, overlay.getChildCount());
        BasePage page = (BasePage) overlay.getChildAt(1);
        RecyclerView list = page.findViewById(R.id.mHttpLogRv);
        // Polls at most 200 rounds of 10 ms, about 2 s, until the asynchronous load puts a row in
        // the adapter.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // A holder is created and bound by hand, so the row's texts can be checked without
        // depending on the list's layout pass.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        assertTrue(findText((ViewGroup) holder.itemView, "http://h.example/api/x") != null);
        assertTrue(findText((ViewGroup) holder.itemView, "GET 500 12ms") != null);

        // The page's back label pops it and leaves only the root.
        findText(page, "返回").performClick();
        assertEquals(1, overlay.getChildCount());
        WolfUiKernel.INSTANCE.updateVisibility();
        assertFalse(WolfUiKernel.INSTANCE.isShowing());
    }

    /**
     * Depth-first search over the children only, not the group itself, for a TextView whose text
     * equals the string exactly; returns null if none matches.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
            if (child instanceof ViewGroup) {
                View found = findText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
