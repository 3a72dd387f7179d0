/*
 * Runs HotfixFacade against HotfixHandler on StubServer. The two install tests first add the env
 * asset that names this server's address and set the app's signing certificate in the package
 * manager. They then publish or configure a patch, call init and drive delegateInstallPatch,
 * polling the main looper until a result or a server report appears. The signed test steers the
 * server through system properties and clears them in a finally block. The last test checks
 * PatchDownloader alone against a local JDK HTTP server.
 */
package hotfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.obrevo.AppHolder;
import app.patch.PatchManager;
import app.runtime.PrefsUtil;
import selronex.HotfixFacade;
import selronex.SelronexConfig;
import server.HotfixHandler;
import server.StubServer;

/**
 * Hotfix install: the patch platform sends a patch for this app version; it is downloaded and
 * refused because it is not signed with the app's certificate, then black-listed, so the next
 * decision for the same patch stops before the download. A patch signed with the app's own certificate is
 * installed (the class it fixes goes to the patch) and reported applied; the platform then rolls it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotfixPatchInstallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Writes the assets, with this server's settings, into target/merged-assets once before
        // any test runs. addMergedAssets reads selronex_env.json from there.
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    @Test
    public void unsignedPatchIsRefusedAndBlackListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.INSTANCE.setPlayApp(app);
        addMergedAssets(app);
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app gets a single signature of four arbitrary bytes, which the unsigned jar cannot
        // match.
        own.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};

        HotfixHandler.clear();
        // The strategy's app version 1.0.0 and channel stub match the PatchManager built below. It
        // offers patch version 2 as patch_2.jar.
        HotfixHandler.publish(new HotfixHandler.Strategy(7, 1, "1.0.0", "stub", "2", "patch_2.jar", unsignedJar()));

        // Thread-safe lists, because the callbacks may be called on threads other than the test
        // thread.
        List<String> events = new CopyOnWriteArrayList<>();
        List<Integer> results = new CopyOnWriteArrayList<>();
        PatchManager repository = new PatchManager(app, "release", 1, "stub", "device-1", "1.0.0");
        HotfixFacade.instance().init(new SelronexConfig.Builder(app).setPatchManager(repository)
                .setReportListener((event, detail) -> events.add(event + ":" + detail)).build());

        HotfixFacade.instance().delegateInstallPatch(results::add);
        waitFor(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(15), results.get(0)); // ERR_SIGNATURE_MISMATCH
        // The black list has the same comma-terminated format as the degrade list, stored under
        // BLACK_LIST_TYPE.
        assertEquals("2,", PrefsUtil.getPrefIn(app, PatchManager.BLACK_LIST_TYPE, PatchManager.DEGRADE_PVER_KEY));
        assertTrue(!new File(app.getCacheDir(), "selronex/patch_2.jar").exists()); // a refused patch is deleted

        // The second decision stops at the black-list check: the listener gets the black-list info
        // event and no second result is added.
        HotfixFacade.instance().delegateInstallPatch(results::add);
        waitFor(() -> events.contains("PATCH_INFO:patch in black list."));
        assertEquals(1, results.size());
        assertTrue(HotfixHandler.reports.size() >= 2); // download started, download finished
    }

    @Test
    public void patchSignedWithTheAppsCertificateIsInstalledAndThePlatformRollsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.INSTANCE.setPlayApp(app);
        addMergedAssets(app);
        // A new certificate becomes the app's only signature. Its PEM certificate and PKCS#8 key
        // go into start.signer below, so patch 3 can be signed with the same certificate.
        okhttp3.tls.HeldCertificate signer = new okhttp3.tls.HeldCertificate.Builder().commonName("app").build();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(signer.certificate().getEncoded())};
        String fixed = "com.landaren.zennorio.ui.UserInfoActivity";
        System.setProperty("start.signer", signer.certificatePem() + signer.privateKeyPkcs8Pem());
        // Together these properties make the server offer patch 3, signed and fixing
        // UserInfoActivity, and roll it back on the next decision.
        System.setProperty("stub.patch", "3");
        System.setProperty("stub.patchSigned", "true");
        System.setProperty("stub.patchRollback", "true");
        System.setProperty("stub.patchFix", fixed);
        try {
            HotfixHandler.clear();
            List<Integer> results = new CopyOnWriteArrayList<>();
            PatchManager repository = new PatchManager(app, "release", 1, "stub", "device-1", "1.0.0");
            HotfixFacade.instance().init(new SelronexConfig.Builder(app).setPatchManager(repository).build());
            // The fixed class's static m__m field is looked up before the install. It must hold a
            // RuntimeDirector while the patch is live and be null after the rollback.
            java.lang.reflect.Field hook = Class.forName(fixed).getDeclaredField("m__m");

            HotfixFacade.instance().delegateInstallPatch(results::add);
            // All reports are joined and searched for step 4 before the applied patch is checked;
            // step 5 below is awaited for the rollback.
            waitFor(() -> String.join("", HotfixHandler.reports).contains("\"step\":4"));
            assertEquals(List.of(0), results);
            assertEquals("3", HotfixFacade.instance().currentPatch().getVersion());
            assertTrue(hook.get(null) instanceof com.landaren.hotfix.runtime.patch.RuntimeDirector);

            HotfixFacade.instance().delegateInstallPatch(results::add);
            waitFor(() -> String.join("", HotfixHandler.reports).contains("\"step\":5"));
            assertEquals(null, HotfixFacade.instance().currentPatch());
            assertEquals(null, hook.get(null));
        } finally {
            // Each key is cleared even when an assertion fails, so these settings do not reach
            // later tests in the same JVM.
            for (String key : new String[]{"start.signer", "stub.patch", "stub.patchSigned", "stub.patchRollback", "stub.patchFix"}) {
                System.clearProperty(key);
            }
        }
    }

    @Test
    public void patchSentWithoutAContentLengthIsSavedWhole() throws Exception {
        byte[] patch = unsignedJar();
        // Port 0 lets the OS choose a free port, which is read back through getAddress for the
        // URL.
        com.sun.net.httpserver.HttpServer http =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> { // length 0: the body goes chunked
            // With no Content-Length, the downloader can only tell the body has ended by reaching
            // end of stream. The byte comparison below fails if it stops early.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(patch);
            exchange.close();
        });
        http.start();
        try {
            File file = selronex.patch.PatchDownloader.download("http://127.0.0.1:" + http.getAddress().getPort()
                    + "/patch_4.jar", RuntimeEnvironment.getApplication().getCacheDir(), "patch_4.jar");
            assertArrayEquals(patch, java.nio.file.Files.readAllBytes(file.toPath()));
        } finally {
            http.stop(0);
        }
    }

    /**
     * Robolectric reads assets only from the resources APK, where the settings still name
     * http://stub.server: the settings with this server's address are added as an asset path.
     */
    private static void addMergedAssets(Application app) throws Exception {
        // The zip holds one entry, put under assets/ the way an APK lays out its assets.
        File zip = new File("target/hotfix-assets.zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/selronex_env.json"));
            out.write(java.nio.file.Files.readAllBytes(new File("target/merged-assets/selronex_env.json").toPath()));
            out.closeEntry();
        }
        // addAssetPath is called by reflection. The added zip's selronex_env.json then becomes
        // readable through app.getAssets().
        android.content.res.AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(app.getAssets(), zip.getAbsolutePath());
    }

    /**
     * A zip with one four-byte classes.dex entry and no other entries, so it carries no
     * certificate that could match the app's.
     */
    private static byte[] unsignedJar() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{0x64, 0x65, 0x78, 0x0a});
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Polls up to 500 rounds of main-looper idle plus a 10 ms sleep, about five seconds, then
     * asserts the condition so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
