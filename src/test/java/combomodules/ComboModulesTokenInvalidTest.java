/*
 * Checks TokenInvalidAction's prompt dialog under Robolectric. The first invalid token shows a
 * dialog with the given message, and a second call while it is up reuses it. Clicking its button
 * closes it and runs the callback passed with the first call. Dialog contents are found by walking
 * the decor view tree with collect.
 */
package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landaren.torvinor.ComboForUnity;
import com.torvinor.module.platform.TokenInvalidAction;
import com.torvinor.openapi.ComboApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An invalid token: one "login again" prompt at a time; its button drops the login and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ComboModulesTokenInvalidTest {

    @BeforeClass
    public static void server() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    /**
     * Depth-first, each parent before its children, so every view under the given view ends up in
     * one flat list.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void onePromptAtATimeAndItsButtonRunsTheCallbackAfterClosing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ComboForUnity().init(activity);
        List<String> calls = new ArrayList<>();

        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        TokenInvalidAction.INSTANCE.invoke(activity, "token expired", () -> { calls.add("relogin"); return Unit.INSTANCE; });
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        List<View> views = new ArrayList<>();
        collect(prompt.getWindow().getDecorView(), views);
        // The last Button met in traversal order is the one clicked, and the message is matched by
        // exact text.
        Button button = null;
        boolean message = false;
        for (View v : views) {
            if (v instanceof Button) button = (Button) v;
            else if (v instanceof TextView && "token expired".equals(((TextView) v).getText().toString())) message = true;
        }
        assertTrue(message);

        // a second invalid answer while the prompt is up opens no second one
        TokenInvalidAction.INSTANCE.invoke(activity, "again", null);
        // Only the callback from the first call is expected to run; this second call passes null.
        assertSame(prompt, ShadowDialog.getLatestDialog());

        button.performClick();
        assertFalse(prompt.isShowing());
        // The list holds exactly one entry, so the callback ran once for the one click.
        assertEquals(List.of("relogin"), calls);

        // after the button the next invalid token prompts again
        TokenInvalidAction.INSTANCE.invoke(activity, "expired again", null);
        // A different dialog instance is expected once the first has closed.
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
    }
}
