/*
 * Drives the upgrade flow against StubServer: a release is published on PluginsHandler,
 * UpgradeManager.checkUpgrade runs on a plain activity, and buttons in the dialogs it shows are
 * clicked. The first round expects the package saved as soda_download/9.9.9.apk under the cache
 * dir, a VIEW intent for that file and a strategy report that names step download and strategy 31.
 * The second round writes wrong bytes at the file name of the next version before clicking update.
 * check, findButton and waitFor poll the main looper between steps because the results arrive
 * later.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import app.common.util.AppUtil;
import app.network.RetrofitClient;
import app.upgrade.UpgradeCallback;
import app.upgrade.UpgradeManager;
import com.landaRen.cloudgames.yt.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.PluginsHandler;
import server.StubServer;

/**
 * App upgrade: the release server offers a newer package; the upgrade dialog's update button downloads it,
 * its MD5 is checked and the installer is started. A package that does not match its MD5 is deleted and
 * not installed; the download dialog then offers a retry. The dialog shows on the activity the app follows
 * from its start, with the debug tool off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    /**
     * Runs after each test so the trampoline IO scheduler set below does not carry over into other
     * test classes in the same JVM.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void releaseIsDownloadedCheckedAndInstalledAndADamagedOneIsNot() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Work the code puts on RxJava's IO scheduler runs on the calling thread instead of a
        // pool, so it runs inside the test's own looper idling.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RetrofitClient.setBaseUrl(StubServer.get().baseUrl() + "/");
        // An installer activity is registered that accepts VIEW intents for content URIs of the
        // APK MIME type, so the package manager has an activity for the install intent to resolve
        // to.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        // setup() takes the activity through create, start and resume, so it is the resumed
        // activity the upgrade dialog is shown on.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        byte[] apk = "the 9.9.9 package".getBytes();
        // Strategy 31 is the number the download report is later searched for.
        PluginsHandler.publishRelease(31, "9.9.9", 1, "9.9.9 is out", apk);
        Dialog upgrade = check(activity);
        assertEquals("9.9.9 is out", ((TextView) upgrade.findViewById(R.id.mUpgradeTitle)).getText().toString());
        upgrade.findViewById(R.id.mUpgradeDialogOK).performClick();
        // Where the download must land: the cache dir, then soda_download, then the version name
        // plus .apk.
        File file = new File(AppUtil.INSTANCE.getCacheDirPath(), "soda_download/9.9.9.apk");
        // getNextStartedActivity also takes the intent off the queue, so the later assertNull sees
        // only activities started after this point.
        Intent install = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString().endsWith("soda_download/9.9.9.apk"));
        assertTrue(file.exists());
        // The ternary gives null instead of false so that waitFor keeps polling until a matching
        // report arrives.
        assertTrue(waitFor(() -> PluginsHandler.strategyReports.stream()
                .anyMatch(r -> r.contains("StrategyStepDownload") && r.contains("31")) ? true : null));

        // a damaged package left from an earlier download: the install checks it, deletes it and offers a retry
        PluginsHandler.publishRelease(32, "9.9.10", 1, "9.9.10 is out", "the 9.9.10 package".getBytes());
        File damaged = new File(AppUtil.INSTANCE.getCacheDirPath(), "soda_download/9.9.10.apk");
        // Files.write creates or overwrites the file but needs soda_download to exist; the first
        // round's download created that folder.
        java.nio.file.Files.write(damaged.toPath(), "damaged".getBytes());
        // The second check offers 9.9.10, and clicking update finds the file already there with
        // bytes that do not match the published MD5.
        check(activity).findViewById(R.id.mUpgradeDialogOK).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog shown after update is clicked; clicking its button must delete the file,
        // start no activity and put the damaged-package message with the version in the text view
        // above the button.
        Dialog download = ShadowDialog.getLatestDialog();
        findButton(download).performClick();
        assertFalse(damaged.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The message is the first child of the layout that holds the button, in the same layout
        // order findButton relies on.
        assertEquals(app.getString(R.string.upgrade_download_damaged, "9.9.10"),
                ((TextView) ((LinearLayout) findButton(download).getParent()).getChildAt(0)).getText().toString());
    }

    private static Dialog check(AppCompatActivity activity) throws Exception {
        // Counting the dialogs shown before the call means only a dialog shown afterwards is
        // returned, not the one left from an earlier round.
        int before = ShadowDialog.getShownDialogs().size();
        UpgradeManager.INSTANCE.checkUpgrade(activity, new UpgradeCallback() {
            @Override public void onNoUpdate() { }
            @Override public void onAgreeResult(boolean isAgree) { }
            @Override public void onCancelled() { }
            @Override public void onFailed() { }
            @Override public void onDialogShown() { }
        }, false, false, 1);
        return waitFor(() -> ShadowDialog.getShownDialogs().size() > before ? ShadowDialog.getLatestDialog() : null);
    }

    private static Button findButton(Dialog dialog) {
        // Relies on the dialog's layout: the content frame's first child is a LinearLayout whose
        // third child (index 2) is the button. A change to that layout breaks this cast or index.
        LinearLayout content = (LinearLayout) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) content.getChildAt(2);
    }

    /**
     * Calls value up to 200 times, idling the main looper before each call and sleeping 50 ms
     * after each null, so it waits about ten seconds at most. It returns the first non-null value.
     */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T found = value.call();
            if (found != null) return found;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
