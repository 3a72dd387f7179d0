/*
 * Drives scan-to-login end to end under Robolectric against the stub server. The SDK is first
 * initialised and signed in as uid 2002. The game's login_scan_code call is then expected to start
 * CaptureActivity, and two helpers grant the camera and feed it synthetic NV21 preview frames that
 * encode chosen text. A plain-text frame must raise a toast and keep the scanner open. A login
 * code with a ticket must close the scanner and bring up a confirmation dialog, and once confirmed
 * QrHandler must hold the ticket against uid 2002. Showing the same ticket to a reopened scanner
 * must be refused with a toast while the scanner stays open.
 */
package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;
import com.torvinor.framework.TorviNor;
import com.torvinor.module.platform.PlatformHandler;
import com.torvinor.module.platform.zxing.android.CaptureActivity;
import com.torvinor.module.ua.UserAgreementActivity;

import harness.MainLooper;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ComboModulesHandler;
import server.QrHandler;
import server.StubServer;

/**
 * Scan login as the game asks for it (login_scan_code): QRManager opens the scan screen, the camera
 * is allowed, a preview frame holding the other device's code is read, the server takes the ticket
 * and, on the user's confirm, the signed-in account is handed to it. A code that is no login code,
 * or a ticket already spent, is refused and the scan goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesQrScanTest {
    /**
     * The ticket query value is left empty so a test can append one; its app_name value PC is the
     * name the confirmation dialog is expected to show.
     */
    private static final String CODE = "https://user.example/qrcode?app_id=1&app_name=PC&ticket=";

    /**
     * Runs once before the class, so the stub server's assets are written before any test starts
     * the SDK.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    /** The scan screen QRManager starts, with the camera allowed. */
    private static CaptureActivity scanner(Activity host) throws Exception {
        // Starting the scan is expected to launch an activity from the host, so the next started
        // intent is taken from the host's shadow. It is checked to be CaptureActivity and then
        // built with that same intent.
        TorviNor.invoke("login_scan_code", "");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // Taken only when the new screen asked for a permission. The grant goes to the application
        // first, so a later permission check agrees with the granted result then handed to the
        // activity's callback.
        if (shadowOf(scanner).getLastRequestedPermission() != null) {
            // the user allows the camera (asked once)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        return scanner;
    }

    /** The camera sees a QR code holding text: an NV21 preview frame (as the start's scan: step). */
    private static void see(CaptureActivity scanner, String text) throws Exception {
        // The activity's private camera field is read so the frame goes through the same Camera
        // instance whose preview callback the shadow invokes.
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is encoded at the preview's own width and height, so each matrix cell maps to
        // one luma byte of the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // width*height*3/2 bytes in all; a 640x480 preview, for example, gives 307200 luma plus
        // 153600 chroma bytes, 460800 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Dark modules become luma 0 and light ones 255, row by row at index y*width+x, so the
        // decoder sees black on white.
        for (int y = 0; y < size.height; y++) for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        // Chroma 128 is the neutral value, leaving a grey-scale image whose colour carries
        // nothing.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedLoginCodeIsConfirmedAndOtherCodesAreRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK singletons are set up on the host and the application before TorviNor is
        // attached and initialised with the answer callback.
        com.landaren.combo.config.ConfigCenter.INSTANCE.init(host);
        DeviceUniqueIdentifier.INSTANCE.init(RuntimeEnvironment.getApplication());
        com.landaren.combo.tracer.ComboTracker.INSTANCE.init(RuntimeEnvironment.getApplication());
        com.landaren.combo.tracer.DeviceParams.INSTANCE.init(host);
        TorviNor.attachBaseContext(RuntimeEnvironment.getApplication());
        // Holds only the function name of each answer the SDK returns through the callback, which
        // is enough to wait for login_login.
        java.util.List<String> answers = new java.util.ArrayList<>();
        TorviNor.init(host, (funcName, result) -> answers.add(funcName));
        TorviNor.invoke("all_set_env", "0");
        // The stub server is primed to accept uid 2002 with this token before the SDK verifies the
        // same pair.
        ComboModulesHandler.acceptLogin("2002", "account-token");
        PlatformHandler.getInstance().loginVerify(new JSONObject("{\"uid\":\"2002\",\"token\":\"account-token\",\"guest\":false}"));
        // Verification is expected to open the user agreement on the host, and accepting it is
        // what lets sign-in finish with a login_login answer.
        assertTrue("agreement shown", MainLooper.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null));
        Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().onAccept(false);
        assertTrue("signed in", MainLooper.waitFor(() -> answers.contains("login_login")));

        // this phone's back camera is mounted at 270, not the usual 90: the upright screen shows it turned by 270
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Registered before the scanner opens so the activity finds camera 0 with this
        // orientation; the display orientation assert then checks that 270 was carried through.
        back.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        CaptureActivity scanner = scanner(host);
        java.lang.reflect.Field camera = CaptureActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        assertEquals(270, ((ShadowCamera) Shadow.extract(camera.get(scanner))).getDisplayOrientation());
        see(scanner, "hello world");
        // A frame with no login code must leave a toast rather than close the scanner.
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        // Twenty-four characters appended as the ticket parameter; the same value later keys
        // QrHandler's record of confirmed tickets.
        String ticket = "0123456789abcdef0123abcd";
        see(scanner, CODE + ticket);
        // Taking a login code finishes the scanner, and the confirmation dialog is then found by
        // its text in the latest dialog's view tree.
        assertTrue("scan taken", MainLooper.waitFor(scanner::isFinishing));
        assertNotNull(harness.Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定登录PC吗？"));
        // The confirm button is found by its label and clicked; the outcome is seen only through
        // the toast and QrHandler.
        harness.Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认登录").performClick();
        // String.valueOf turns a missing toast into the text null, so the comparison never throws
        // while the wait is still polling.
        boolean ok = MainLooper.waitFor(() -> "扫码登录成功".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // On failure the message carries the latest toast and the stub server's recorded requests.
        assertTrue("confirmed " + ShadowToast.getTextOfLatestToast() + StubServer.get().requests, ok);
        // The stub records the uid each ticket was confirmed for, so 2002 shows the signed-in
        // account reached the server.
        assertEquals("2002", QrHandler.confirmed.get(ticket));

        // the spent ticket: refused, and the scanner takes the next frame
        CaptureActivity again = scanner(host);
        // The ticket already confirmed above is shown to a fresh scanner.
        see(again, CODE + ticket);
        assertTrue("expired", MainLooper.waitFor(() -> "二维码已过期，请刷新后重新扫描".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A refused ticket must leave the scanner running so it can take the next frame.
        assertFalse(again.isFinishing());
    }
}
