/*
 * Builds the play screen with a saved login and a dispatch extra, and follows it through the
 * engine that TestEngine installs. StandInWLCGGame.last() exposes the game object's recorded calls
 * and running flag. The floating ball's window is found by searching every window root through
 * reflection. Touches on that window are checked to reach the stream's intercept listener, and
 * back leads to an exit dialog that finishes the screen and stops the game. Other tests cover the
 * debug stats view's observer handling, a screen started without dispatch data, and the start
 * token's query parsing.
 */
package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static harness.TestEngine.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import app.util.HostUtils;
import app.base.ProfileStore;
import app.zennorio.report.LoginSession;

import com.landaren.gamecloud.playcenter.main.MainActivity;
import com.landaren.gamecloud.playcenter.view.DebugNetStateView;
import com.landaren.gamecloud.playcenter.view.FloatView;
import com.landaren.gamecloud.playcenter.view.ListenDispatchEventFrameLayout;
import com.sytarix.hotfix.sdk.StandInWLCGGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sdk.floatball.FloatBallWindow;


import harness.TestEngine;

/**
 * The play screen: the dispatch's sdk_msg starts the stream through the engine (its stand-in), the loaded game
 * ends the loading state and shows the floating ball with its panel; back asks to exit and the exit ends the
 * engine session with the player's exit type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCloudPlayScreenTest {
    /**
     * Intent extra that carries the dispatch JSON; the tests send only its sdk_msg field.
     */
    private static final String DISPATCH_KEY = "mihoyo_app_wl_dispatch";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // TestEngine.install must report 110 as its result code, or setup fails before any test
        // runs.
        assertEquals(110, TestEngine.install(app).installResultCode);
    }

    @After
    public void tearDown() {
        // FloatBallWindow is a singleton, so its view is removed after each test.
        FloatBallWindow.getInstance().removeView();
    }


    /**
     * Depth-first search that returns the first FloatView under view, the view itself included, or
     * null when there is none.
     */
    private static FloatView findFloatView(View view) {
        if (view instanceof FloatView) return (FloatView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FloatView found = findFloatView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The floating ball's own window over the play screen. */
    @SuppressWarnings("unchecked")
    private static FloatView floatBallWindowView() {
        try {
            // WindowManagerGlobal's private mViews list holds the root view of each added window.
            // It is copied before iterating, so windows added during the search do not disturb the
            // loop.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : new java.util.ArrayList<>((java.util.List<View>) views.get(global))) {
                FloatView found = findFloatView(root);
                if (found != null) return found;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // Wrapped so callers get an unchecked exception instead of declaring reflective ones.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theDispatchStartsTheStreamShowsTheBallAndBackExitsThroughTheDialog() throws Exception {
        // The login is saved before the screen is created.
        LoginSession.INSTANCE.saveLoginInfo("open-1", "combo-token", "channel-token", "10001", false, 1, 1);
        Intent intent = new Intent(app, MainActivity.class).putExtra(DISPATCH_KEY, "{\"sdk_msg\":\"session-1\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Polls until the engine's game object exists and reports running.
        waitFor(() -> StandInWLCGGame.last() != null && StandInWLCGGame.last().running);
        StandInWLCGGame game = StandInWLCGGame.last();
        assertTrue(game.calls.contains("startGame"));
        FrameLayout frame = activity.findViewById(com.landaRen.cloudgames.yt.R.id.sfv_game);
        assertTrue(frame.getChildCount() > 0);
        // the loaded game ends the loading state: the floating ball is laid over the screen
        waitFor(() -> floatBallWindowView() != null);
        // a tap off the ball goes through the ball's window to the stream below
        View ballWindow = floatBallWindowView().getRootView();
        // Centre of the ball's window; x > 0 confirms the window has been laid out with a width.
        float x = ballWindow.getWidth() / 2f, y = ballWindow.getHeight() / 2f;
        assertTrue(x > 0);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            ballWindow.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        }

        activity.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        // On this exit dialog the cancel button is the one that exits.
        exit.findViewById(com.landaRen.cloudgames.yt.R.id.message_view_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Exit type 1 is the value the test expects to be recorded for the player's exit.
        assertEquals(1, activity.getExitType());
        assertFalse(game.running);
    }

    @Test
    public void whileTheBallIsNotDraggableATapOffTheBallStillReachesTheStream() throws Exception {
        LoginSession.INSTANCE.saveLoginInfo("open-1", "combo-token", "channel-token", "10001", false, 1, 1);
        Intent intent = new Intent(app, MainActivity.class).putExtra(DISPATCH_KEY, "{\"sdk_msg\":\"session-1\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> floatBallWindowView() != null);
        ListenDispatchEventFrameLayout stream = activity.findViewById(com.landaRen.cloudgames.yt.R.id.sfv_game);
        java.util.List<Integer> seen = new java.util.ArrayList<>();
        // The stream's own intercept listener is kept and called from the wrapper, so behaviour is
        // unchanged while the actions are recorded.
        kotlin.jvm.functions.Function1<android.view.MotionEvent, Boolean> own = stream.getMInterceptListener();
        stream.setMInterceptListener(ev -> {
            seen.add(ev.getActionMasked());
            return own.invoke(ev);
        });
        // opening a recharge dialog from the ball's panel turns dragging off
        FloatBallWindow.getInstance().setDraggable(false);
        // Only a DOWN is sent; the check is that it reaches the stream's intercept listener.
        View ballWindow = floatBallWindowView().getRootView();
        float x = ballWindow.getWidth() / 2f, y = ballWindow.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        ballWindow.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(seen.contains(android.view.MotionEvent.ACTION_DOWN));
    }

    @Test
    public void theDebugStatsObserveOnlyTheLastStoreAndOnlyWhileAttached() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FrameLayout content = host.findViewById(android.R.id.content);
        DebugNetStateView view = new DebugNetStateView(host);
        content.addView(view);
        ProfileStore first = new ProfileStore();
        ProfileStore second = new ProfileStore();
        // Setting the second store must drop the observer on the first.
        view.setViewModel(first);
        view.setViewModel(second);
        assertFalse(first.getStates().hasObservers());
        assertTrue(second.getStates().hasObservers());
        // Detaching removes the observer, and re-attaching restores it on the last store set.
        content.removeView(view);
        assertFalse(second.getStates().hasObservers());
        content.addView(view);
        assertTrue(second.getStates().hasObservers());
    }

    @Test
    public void withoutDispatchDataTheScreenClosesWithoutStartingTheEngine() {
        LoginSession.INSTANCE.saveLoginInfo("open-1", "combo-token", "channel-token", "10001", false, 1, 1);
        // The last game object may come from earlier tests, so startGame calls are counted before
        // and after rather than expected to be absent.
        StandInWLCGGame game = StandInWLCGGame.last();
        long starts = game.calls.stream().filter("startGame"::equals).count();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        // The screen finishes during setup, and the startGame count must be the same as before.
        assertTrue(activity.isFinishing());
        assertEquals(starts, game.calls.stream().filter("startGame"::equals).count());
        assertFalse(game.running);
    }

    @Test
    public void theStartTokensParametersKeepTheEqualsSignsOfTheirValues() {
        // startGame reads the user id and log address from the start token's query string
        Map<String, String> params = HostUtils.parseQueryParams("u=10001&l=https://log.example/up?v=2&s=YWJjZA==");
        // Each pair is split at its first '=' only, so the l value keeps its inner '=' and the s
        // value keeps its two trailing '=' characters.
        assertEquals("10001", params.get("u"));
        assertEquals("https://log.example/up?v=2", params.get("l"));
        assertEquals("YWJjZA==", params.get("s"));
    }
}
