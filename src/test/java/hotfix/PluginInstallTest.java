/*
 * Tests install plugins through AgilePluginManager and judge each outcome by the StateTimer that
 * the install helper collects from the listener. The helper idles the Robolectric main looper
 * until a callback arrives. Every install test first calls initPluginInfo on the shared manager,
 * then builds a PluginInfo with info(), which records the apk's md5 and size beside its path. The
 * last test builds a ProxyService directly and starts a binder call on a client thread before the
 * service's init runs.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.install.InstallStage;
import com.calbetra.agileplugin.runtime.PluginContext;
import com.sytarix.hotfix.sdk.GamePluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.model.PluginInfo;
import app.model.StateTimer;
import app.plugin.apk.FileDigest;
import app.plugin.core.PluginInstallListener;
import plugin.proxy.ProxyService;

/**
 * Plugin install: the engine plugin declared by the agileplugin.json asset (an apk made with aapt,
 * naming the engine plugin's Application) is copied into the plugin's version dir, its package read, its Application loaded and started; a
 * file that is no apk fails at the package stage (-104), a version that is no whole number fails (-1000). A
 * third-party plugin's contexts keep its own storage and it moves another context's database into it; a proxied service whose init fails lets a waiting binder call go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginInstallTest {

    @Test
    public void apkInstallsAndStartsItsApplicationAndABrokenOneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgilePluginManager manager = AgilePluginManager.instance();
        manager.initPluginInfo(app);

        // declared by the agileplugin.json asset, so installed from the apk asset it names
        StateTimer good = install(manager, info("com.sytarix.hotfix.sdk", PluginPatchTest.apk(app, 1)));
        // The stack trace of good.error is the assertion message, so a failed install shows where
        // it failed and not only its code.
        assertEquals(android.util.Log.getStackTraceString(good.error), 0, good.errorCode);
        assertEquals(InstallStage.INSTALL_COMPLETE, good.state);
        AgilePlugin plugin = manager.getPlugin("com.sytarix.hotfix.sdk");
        assertTrue(plugin.getApplication() instanceof GamePluginApplication);
        assertEquals("com.sytarix.hotfix.sdk", plugin.getPackageInfo().packageName);
        assertTrue(new File(plugin.getApkFilePath()).isFile());
        // Recomputes the digest of the copied apk and compares it with the md5 in the plugin's
        // PluginInfo, so a bad copy into the version dir fails here.
        assertEquals(plugin.getPluginInfo().md5, FileDigest.md5OfFile(new File(plugin.getApkFilePath())));
        // The recorded path is the asset form, not the absolute path info() set, because this name
        // matches the plugin declared in agileplugin.json.
        assertEquals("asset://com.sytarix.hotfix.sdk.apk", plugin.getPluginInfo().path);
        assertTrue(manager.isPluginReady("com.sytarix.hotfix.sdk"));

        // A plain text file named .apk; info() still computes a matching md5 and size for it, so
        // the install gets as far as reading the package and fails there with -104.
        File broken = new File(app.getCacheDir(), "broken.apk");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an apk".getBytes());
        }
        StateTimer bad = install(manager, info("broken.plugin", broken));
        assertEquals(-104, bad.errorCode);
        assertEquals(AgilePlugin.STATE_INSTALL_FAIL, manager.checkPluginState("broken.plugin"));

        // a version that is no whole number fails the install, which releases the install lock
        PluginInfo dotted = info("dotted.plugin", PluginPatchTest.apk(app, 1));
        // Replaces the "1" that info() sets.
        dotted.version = "1.0";
        assertEquals(-1000, install(manager, dotted).errorCode);
        // The lock is read straight off the plugin. tryLock from this thread waits up to five
        // seconds, so it fails only if another thread still holds the lock after the failed
        // install. unlock leaves the lock free again.
        ReentrantLock lock = manager.getPlugin("dotted.plugin").mInstallAndUpdateLock;
        assertTrue(lock.tryLock(5, TimeUnit.SECONDS));
        lock.unlock();
    }

    @Test
    public void aThirdPartyPluginKeepsItsOwnStorageInAConfigurationContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgilePluginManager manager = AgilePluginManager.instance();
        manager.initPluginInfo(app);
        PluginInfo third = info("third.plugin", PluginPatchTest.apk(app, 1));
        third.isThird = true;
        assertEquals(0, install(manager, third).errorCode);
        PluginContext context = manager.getPlugin("third.plugin").getPluginContext();
        // A configuration context made from the plugin context must report the plugin's files dir,
        // not fall back to the host application's.
        assertEquals(context.getFilesDir(), context.createConfigurationContext(new Configuration()).getFilesDir());
    }

    @Test
    public void aThirdPartyPluginMovesAnotherContextsDatabaseIntoItsOwnDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgilePluginManager manager = AgilePluginManager.instance();
        manager.initPluginInfo(app);
        PluginInfo third = info("db.plugin", PluginPatchTest.apk(app, 1));
        third.isThird = true;
        assertEquals(0, install(manager, third).errorCode);
        PluginContext context = manager.getPlugin("db.plugin").getPluginContext();
        File hostDb = app.getDatabasePath("notes.db");
        // mkdirs returns false when the dir already exists, so isDirectory covers a dir left by an
        // earlier run.
        assertTrue(hostDb.getParentFile().mkdirs() || hostDb.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(hostDb)) {
            out.write("rows".getBytes());
        }

        // The move reports success, the host's file is gone, and the plugin's own database path
        // now holds the four bytes of "rows".
        assertTrue(context.moveDatabaseFrom(app, "notes.db"));
        assertFalse(hostDb.exists());
        assertEquals(4, context.getDatabasePath("notes.db").length());
    }

    @Test
    public void aBinderCallWaitingForAProxiedServiceEndsWhenItsInitFails() throws Exception {
        // Only create() has run, so the service is not yet initialised when the binder call
        // starts.
        ProxyService service = Robolectric.buildService(ProxyService.class).create().get();
        service.pluginName = "com.sytarix.hotfix.sdk";
        // Names a service class that does not exist, so init() fails.
        service.serviceName = "com.sytarix.hotfix.sdk.NoSuchService";
        // ProxyBinder is an inner class, so it is created against this service instance.
        IBinder binder = service.new ProxyBinder(new Intent());
        Thread client = new Thread(() -> {
            try {
                // Transaction code 1 with empty parcels; the call parks until the service's init
                // has run.
                binder.transact(1, Parcel.obtain(), Parcel.obtain(), 0);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        });
        client.start();
        // Polls up to 500 times at 10 ms, about five seconds, for the client to park in WAITING,
        // so init runs after the call is already waiting. If it never parks, init still runs once
        // the bound is reached.
        for (int i = 0; i < 500 && client.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        service.init();
        // join gives up after five seconds, and isAlive then tells a released call from one still
        // blocked.
        client.join(5000);
        assertFalse(client.isAlive());
    }

    private static PluginInfo info(String name, File apk) {
        PluginInfo info = new PluginInfo();
        info.name = name;
        info.path = apk.getAbsolutePath();
        info.md5 = FileDigest.md5OfFile(apk);
        info.size = apk.length();
        info.version = "1";
        info.application = GamePluginApplication.class.getName();
        return info;
    }

    private static StateTimer install(AgilePluginManager manager, PluginInfo info) throws Exception {
        // A one-slot array lets the anonymous listener store the result, because it can only
        // capture effectively final locals.
        StateTimer[] result = new StateTimer[1];
        // Any of the three callbacks ends the wait, so the caller must check errorCode and state
        // itself.
        manager.install(info, new PluginInstallListener() {
            @Override
            public void onInitSuccess(StateTimer stateTimer) {
                result[0] = stateTimer;
            }

            @Override
            public void onInitFailure(StateTimer stateTimer) {
                result[0] = stateTimer;
            }

            @Override
            public void onInitSuspend(StateTimer stateTimer) {
                result[0] = stateTimer;
            }
        }, null);
        // Callbacks posted to the main looper run only when Robolectric idles it. Each pass drains
        // the looper, then sleeps so background install work can progress. 500 passes allow about
        // five seconds.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no install result", result[0]);
        return result[0];
    }
}
