/*
 * Tests CostNoticeDialog with RxJava's schedulers replaced: computation work runs on a
 * TestScheduler whose clock the test moves, and io work runs inline on trampoline. Each callback
 * appends a line to results, "enter <noLonger>" or "cancel <timedOut> <noLonger>", so one list
 * comparison checks which callback ran and with what arguments. resetSchedulers restores the
 * RxJava defaults after each test.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.common.util.AppUtil;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.main.startup.task.CostNoticeDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Unit;

/** The cost notice before a game starts: the choice "don't show again" goes with the button the user presses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppScreensCostNoticeTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Virtual clock: nothing timed on it fires until advanceTimeBy moves it.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetSchedulers() {
        // RxJavaPlugins handlers are global, so without this reset later tests would still run on
        // the TestScheduler and trampoline.
        RxJavaPlugins.reset();
    }

    private CostNoticeDialog open(boolean cardAvailable) {
        AppUtil.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // the app's boot starts the tracker; the dialog reports its showing through it
        harness.TestTracker.start(RuntimeEnvironment.getApplication());
        // The handlers are set before the dialog is created, so its countdown is scheduled on the
        // virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io tasks at once on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CostNoticeDialog dialog = new CostNoticeDialog(activity,
                noLonger -> { results.add("enter " + noLonger); return Unit.INSTANCE; },
                cardAvailable,
                (timedOut, noLonger) -> { results.add("cancel " + timedOut + " " + noLonger); return Unit.INSTANCE; });
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void enterGameCarriesTheDontShowAgainChoice() {
        CostNoticeDialog dialog = open(false);
        assertEquals(dialog.getContext().getString(R.string.zennorio_cost_notice),
                ((TextView) dialog.findViewById(R.id.tvCostNotice)).getText().toString());
        // Clicking the row, not the checkbox itself, toggles the checkbox.
        dialog.findViewById(R.id.llNoLongerNotice).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbNoLongerNotice)).isChecked());
        dialog.findViewById(R.id.message_view_confirm).performClick();
        // The confirm button passes the checked state, true, to the enter callback.
        assertEquals(List.of("enter true"), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void countdownRunsOutAsATimedOutCancel() {
        CostNoticeDialog dialog = open(true);
        assertEquals(dialog.getContext().getString(R.string.zennorio_cost_notice_card_available),
                ((TextView) dialog.findViewById(R.id.tvCostNotice)).getText().toString());
        // At 10 s the countdown has not run out yet.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        // At 31 s in total it has run out, which counts as a timed-out cancel with the box left
        // unchecked.
        clock.advanceTimeBy(21, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel true false"), results);
        assertFalse(dialog.isShowing());
    }
}
