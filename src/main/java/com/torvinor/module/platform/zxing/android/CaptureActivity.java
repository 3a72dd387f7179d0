/*
 * Runs a QR scan screen. onCreate reads the ZxingConfig from the Intent and builds the preview
 * surface, the viewfinder overlay and the texts in code. onResume opens the camera once the CAMERA
 * permission is held, asking at most once per instance and offering the app's settings page after
 * a refusal. The camera and the preview surface can come up in either order, and whichever arrives
 * second starts the preview. Frames are requested one at a time: each delivered frame is decoded,
 * a miss or an onInvalid answer asks for the next, and onValid finishes the screen. onPause
 * releases the camera, so a later onResume opens it afresh.
 */
package com.torvinor.module.platform.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.zxing.bean.UINoticeWords;
import com.torvinor.module.platform.zxing.bean.ZxingConfig;
import com.torvinor.module.platform.zxing.common.Constant;
import com.torvinor.module.platform.zxing.utils.DeviceUtils;
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog;
import com.torvinor.module.platform.zxing.view.ViewfinderResultPointCallback;
import com.torvinor.module.platform.zxing.view.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scan screen: asks for the camera, shows its preview, reads QR codes from the preview frames
 * and hands each text to the config's {@link ZxingConfig.ScanResult}. A code that is taken closes
 * the screen; a refused one lets the scan go on.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback,
        ZxingConfig.ScanFinish {
    /**
     * Request code checked in onRequestPermissionsResult to tell this request apart from any
     * other.
     */
    private static final int REQUEST_CAMERA = 1;

    private ZxingConfig config;
    private UINoticeWords words;
    private ViewfinderView viewfinderView;
    private TextView permissionTip;
    private SurfaceHolder surface;
    private Camera camera;
    /**
     * Set once the permission has been asked for, so an onResume that follows the system dialog
     * does not ask again.
     */
    private boolean asked;
    /**
     * One reader and one hint map are reused for every preview frame.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a config there is nothing to report to, so the screen closes before any view is
        // built.
        config = (ZxingConfig) getIntent().getSerializableExtra(Constant.INTENT_ZXING_CONFIG);
        if (config == null) {
            finish();
            return;
        }
        words = config.getNoticeWords();
        // the preview keeps the orientation the screen had when the scan began
        DeviceUtils.setActivityOri(this, DeviceUtils.getDisplayRotation(this));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewfinderView = new ViewfinderView(this);
        // A full-screen scan draws no frame; the decode itself always reads the whole preview
        // frame either way.
        viewfinderView.setShowFrame(!config.isFullScreenScan());
        root.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the decoder report candidate points to the overlay, which draws them while a code
        // is being found.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));

        // words may be null; TextView treats a null text as empty, so each label then shows
        // nothing.
        root.addView(text(words == null ? null : words.getTitle()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        root.addView(text(words == null ? null : words.getScanNotice()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        permissionTip = text(words == null ? null : words.getPermissionRequestNotice());
        permissionTip.setVisibility(View.GONE);
        root.addView(permissionTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    /**
     * Padding here is in raw pixels, not scaled for density.
     */
    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 48, 24, 48);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 the permission is granted at install, so the camera opens straight away.
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!asked) {
            asked = true;
            // the reason is shown while the system asks
            permissionTip.setVisibility(View.VISIBLE);
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        permissionTip.setVisibility(View.GONE);
        // An empty grantResults means the request was interrupted; it is treated like a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
            return;
        }
        // refused: the user may turn the camera on in the app's settings
        String message = words == null ? null : words.getSettingTips() + "\n" + words.getSettingNotice();
        // Either button closes the scan screen; the right one first opens this app's details page
        // in the system settings.
        new TwoBottomBtnDialog(this, which -> {
            if (which == TwoBottomBtnDialog.RIGHT) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
            finish();
        }, message, words == null ? null : words.getCancel(), words == null ? null : words.getGoSetting()).show();
    }

    private void openCamera() {
        // openCamera can be reached from both onResume and a granted permission result for the
        // same grant, so a camera already open is kept.
        if (camera != null) return;
        try {
            // Camera.open() gives the first back-facing camera, or null when there is none; a null
            // result or a thrown error closes the screen.
            camera = Camera.open();
        } catch (RuntimeException e) {
            ComboLog.e("zxing open camera error", e);
        }
        if (camera == null) {
            finish();
            return;
        }
        // Feeds the orientation formula below. With degrees 90 and a sensor at 270 it gives (90 +
        // 270 - 90 + 360) % 360 = 270; the +360 keeps the sum from going negative, so degrees 0
        // with a sensor at 0 gives 270 rather than -90.
        int degrees = DeviceUtils.getDisplayRotation(this);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Fills info with the back camera's data so its sensor orientation can be used; the loop
        // stops as soon as that camera is found.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break;
        }
        // degrees already turns a sensor mounted at 90 (most back cameras): add how far this one is from that
        camera.setDisplayOrientation((degrees + info.orientation - 90 + 360) % 360);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The overlay gets the preview size so it can scale the decoder's points, which are in
        // frame pixels, onto the view.
        viewfinderView.setFrame(size.width, size.height, DeviceUtils.isOrtation(this));
        // Only the next frame is delivered; each later frame has to be asked for again, which
        // onInvalid does.
        camera.setOneShotPreviewCallback(this);
        // If the surface is not there yet, surfaceCreated starts the preview instead.
        if (surface != null) startPreview();
    }

    private void startPreview() {
        try {
            // Errors are only logged, and the screen stays open without a preview.
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (Exception e) {
            ComboLog.e("zxing start preview error", e);
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        // Clears the frame callback before the camera is stopped and released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Null marks the camera as closed, so the next openCamera opens it again.
        camera = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera so the frame's bytes are read at the size they were
        // produced with.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            // the luminance of an NV21 frame is its first width * height bytes
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // Every decode failure (no code, bad checksum, bad format) is a ReaderException, so
            // any miss asks for the next frame.
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // no code in this frame: take the next one
            onInvalid();
            return;
        } finally {
            // Clears the reader's state after every attempt, hit or miss.
            reader.reset();
        }
        // The receiver answers through onValid or onInvalid; until one of them is called, no
        // further frame is requested.
        if (config.getScanResult() != null) config.getScanResult().onScanResult(text, this);
    }

    /** The code was taken: the scan is done. */
    @Override
    public void onValid() {
        finish();
    }

    /** The code was refused (or none was read): the next frame is scanned. */
    @Override
    public void onInvalid() {
        // After onPause the camera is null; the openCamera call in onResume then sets up the next
        // frame callback itself.
        if (camera != null) camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that openCamera can start the preview when the surface was created
        // first.
        surface = holder;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the holder keeps a later openCamera from starting a preview on a surface that
        // is gone.
        surface = null;
    }
}
