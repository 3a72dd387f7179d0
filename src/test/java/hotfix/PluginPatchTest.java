/*
 * Initializes WLCGGameService against the stub server and waits through PluginUpdateTest.waitFor
 * for the base plugin install. updatePlugin then gets two requests built by patchUpdate. The first
 * is a file that has the bsdiff magic followed only by text. The second is a real patch that diff
 * makes from the bundled base apk to a version 2 apk built with aapt. VersionStore must still
 * report version 1 after the failure and report 2 after the success.
 */
package hotfix;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginInstallResult;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;
import com.sytarix.hotfix.sdk.GamePluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import app.plugin.apk.FileDigest;
import app.plugin.core.path.VersionStore;

/**
 * Plugin patch update: the engine SDK installs the base plugin of the agileplugin.json asset (110); a patch is
 * applied through the native HDiff library (its stand-in) to make version 2, which the whole-package updater
 * then checks and switches to (the SDK reports a patch update as 260); a patch whose bytes are not a patch fails
 * in the patcher (270, -3104).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginPatchTest {
    private static final String NAME = "com.sytarix.hotfix.sdk";

    @Test
    public void patchMakesVersionTwoAndABrokenPatchFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's free space, which the update checks before it patches (4 GB)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        WLPluginInstallResult[] installed = new WLPluginInstallResult[1];
        WLCGGameService.getInstance().init(app, "http://stub.server", "tenant", "test", result -> installed[0] = result);
        PluginUpdateTest.waitFor(installed);
        assertEquals(110, installed[0].installResultCode);
        assertEquals("1", VersionStore.getVersion(app, NAME));

        byte[] old = readAsset(app, "com.sytarix.hotfix.sdk.apk");
        // old is the base plugin read from the assets and target is the version 2 apk; diff needs
        // both.
        byte[] target = Files.readAllBytes(apk(app, 2).toPath());
        File broken = new File(app.getCacheDir(), "broken.patch");
        // After the magic comes text in place of the sizes and control block that diff() writes,
        // so the patcher must fail on it.
        Files.write(broken.toPath(), "ENDSLEY/BSDIFF43 but no more".getBytes());
        WLPluginUpdateResult failed = update(app, patchUpdate(broken));
        assertEquals(270, failed.updateResultCode);
        assertEquals(-3104, failed.errorCode);
        // A failed patch must leave the stored version unchanged.
        assertEquals("1", VersionStore.getVersion(app, NAME));

        File patch = new File(app.getCacheDir(), "v2.patch");
        Files.write(patch.toPath(), diff(old, target));
        WLPluginUpdateResult result = update(app, patchUpdate(patch));
        assertEquals(260, result.updateResultCode);
        assertEquals("2", VersionStore.getVersion(app, NAME));
    }

    private static WLPatchPluginUpdate patchUpdate(File patch) {
        WLPatchPluginUpdate update = new WLPatchPluginUpdate();
        update.setPluginName(NAME);
        update.setUpdateType(0);
        // Version code 2 matches the versionCode that aapt writes into the target apk.
        update.setVersionCode(2);
        update.setPatchPath(patch.getAbsolutePath());
        // MD5 and size come from the file as written, so they always match and only the patch
        // contents decide the result. The int cast limits patches to under 2 GiB.
        update.setPatchMD5(FileDigest.md5OfFile(patch));
        update.setPatchFileSize((int) patch.length());
        return update;
    }

    /** One bsdiff control block: the bytes both files share in place as differences, the rest as extra. */
    private static byte[] diff(byte[] old, byte[] target) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int common = Math.min(old.length, target.length);
        out.write("ENDSLEY/BSDIFF43".getBytes("US-ASCII"));
        // After the magic come the new file's length and one control triple: bytes to add from
        // old, bytes to copy as extra, and an old-file seek of 0. Each is written as 8
        // little-endian bytes. For example, old 100 bytes and target 120 give 120, 100, 20, 0.
        for (long n : new long[]{target.length, common, target.length - common, 0}) {
            for (int i = 0; i < 8; i++) out.write((int) (n >>> (8 * i)));
        }
        // Differences wrap modulo 256 because write keeps the low 8 bits. For example, old 0xF0
        // and target 0x10 write 0x20, and 0xF0 + 0x20 wraps back to 0x10.
        for (int i = 0; i < common; i++) out.write(target[i] - old[i]);
        // The target's bytes past the shared length go out unchanged as the extra block; when the
        // target is shorter, there are none.
        out.write(target, common, target.length - common);
        return out.toByteArray();
    }

    /** A plugin apk of the given version made with aapt, naming the engine plugin's Application. */
    static File apk(Application app, int version) throws Exception {
        // Each version gets its own cache folder, so the manifests and apks of different versions
        // do not overwrite each other.
        File dir = new File(app.getCacheDir(), "plugin_v" + version);
        dir.mkdirs();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileOutputStream out = new FileOutputStream(manifest)) {
            out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + NAME
                    + "\" android:versionCode=\"" + version + "\" android:versionName=\"" + version + ".0\">"
                    + "<application android:name=\"" + GamePluginApplication.class.getName() + "\"/></manifest>").getBytes());
        }
        File apk = new File(dir, "plugin.apk");
        // Needs aapt on the PATH and the framework resources at that fixed path. A non-zero exit
        // fails the assertion below.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    private static byte[] readAsset(Application app, String name) throws Exception {
        // Reads the whole bundled base plugin apk into memory as the old side of the diff.
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static WLPluginUpdateResult update(Application app, WLPatchPluginUpdate update) throws Exception {
        WLPluginUpdateResult[] result = new WLPluginUpdateResult[1];
        // updatePlugin reports through a callback. The one-element array carries the result out of
        // the lambda, and PluginUpdateTest.waitFor polls until it is set.
        WLCGGameService.getInstance().updatePlugin(update, updateResult -> result[0] = updateResult);
        PluginUpdateTest.waitFor(result);
        return result[0];
    }
}
