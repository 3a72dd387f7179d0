/*
 * Drives PopupManager through its static show, dismiss and switchEnabled calls and reads its state
 * through INSTANCE, while each test popup writes a line to a shared log when it is shown or
 * hidden. Queued work runs only when idle() drains the main looper, so every check follows an
 * idle(). The expected logs fix the rules: a popup shown first stays up even when higher-priority
 * ones are queued after it, a repeated tag is dropped while its first holder waits, and clearAll
 * hides the current popup and forgets the tags.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.common.popup.Popup;
import app.common.popup.PopupManager;

/** Popup queue: priority order, one at a time, tag dedupe, disabled state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonPopupManagerTest {

    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Test popup whose only effect is logging; shouldSkip always answers false, so none is skipped
     * by that check.
     */
    private class P implements Popup {
        final String name, tag;
        final int priority;
        P(String name, String tag, int priority) { this.name = name; this.tag = tag; this.priority = priority; }
        @Override public String getTag() { return tag; }
        @Override public int getPriority() { return priority; }
        @Override public boolean shouldSkip() { return false; }
        @Override public void showPopup() { log.add("show " + name); }
        @Override public void hidePopup() { log.add("hide " + name); }
    }

    private static void idle() { Shadows.shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void showsByPriorityOneAtATimeAndDropsRepeatedTags() {
        P low = new P("low", "", PopupManager.PRIORITY_LOW);
        P high = new P("high", "upgrade", PopupManager.PRIORITY_HIGH);
        P sameTag = new P("again", "upgrade", PopupManager.PRIORITY_HIGHEST);
        P medium = new P("medium", "", PopupManager.PRIORITY_MEDIUM);
        PopupManager.show(low);
        PopupManager.show(medium);
        PopupManager.show(high);
        // This popup has the same tag as high and a higher priority, yet it is dropped: the
        // expected log never shows it.
        PopupManager.show(sameTag);
        idle();
        assertSame(low, PopupManager.INSTANCE.getCurrentPopup());
        PopupManager.dismiss(low);
        idle();
        PopupManager.dismiss(high);
        idle();
        // While the manager is disabled, dismissing medium still logs its hide, but the late popup
        // waits until the manager is enabled again.
        PopupManager.switchEnabled(false);
        PopupManager.dismiss(medium);
        PopupManager.show(new P("late", "", PopupManager.PRIORITY_LOW));
        idle();
        PopupManager.switchEnabled(true);
        idle();
        assertEquals(List.of("show low", "hide low", "show high", "hide high", "show medium",
                "hide medium", "show late"), log);
    }

    @Test
    public void dismissingAQueuedPopupKeepsTheShownOneAndNeverShowsTheDismissedOne() {
        PopupManager.INSTANCE.clearAll();
        P shown = new P("shown", "", PopupManager.PRIORITY_MEDIUM);
        P queued = new P("queued", "", PopupManager.PRIORITY_HIGH);
        PopupManager.show(shown);
        PopupManager.show(queued);
        idle();
        // Dismissing a popup that never showed still calls its hidePopup, as the log shows, and
        // the shown popup stays current.
        PopupManager.dismiss(queued);
        idle();
        assertSame(shown, PopupManager.INSTANCE.getCurrentPopup());
        assertEquals(List.of("show shown", "hide queued"), log);
        PopupManager.dismiss(shown);
        idle();
    }

    @Test
    public void aTaggedPopupCanBeShownAgainAfterClearAll() {
        PopupManager.INSTANCE.clearAll();
        PopupManager.show(new P("first", "notice", PopupManager.PRIORITY_MEDIUM));
        PopupManager.show(new P("queued", "upgrade", PopupManager.PRIORITY_LOW));
        idle();
        // clearAll hides first and drops queued without a hide; afterwards both the notice and
        // upgrade tags are accepted again.
        PopupManager.INSTANCE.clearAll();
        P again = new P("again", "notice", PopupManager.PRIORITY_MEDIUM);
        PopupManager.show(again);
        PopupManager.show(new P("queued again", "upgrade", PopupManager.PRIORITY_LOW));
        idle();
        assertSame(again, PopupManager.INSTANCE.getCurrentPopup());
        PopupManager.dismiss(again);
        idle();
        assertEquals(List.of("show first", "hide first", "show again", "hide again", "show queued again"), log);
        PopupManager.INSTANCE.clearAll();
    }
}
