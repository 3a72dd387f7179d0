/*
 * Checks whether the device can run the liveness flow. It stops at the first failing check and
 * records a negative error code, which getErrorCode then reports. The checks run in order: device
 * support, CPU ABI, root (only when sendErrorCode is false), the native check, a front camera, and
 * then camera permission when the shared EnvironmentConfig enables that check. Each failing step
 * leaves its own code.
 */
package app.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;

import app.common.util.DeviceUtil;
import app.common.util.PermissionUtil;
import app.detect.param.EnvironmentConfig;

/**
 * 当前运行环境信息
 *
 */
public final class CommonInspector implements EnvironmentInspector {

    public static final String TAG = "CommonInspector";

    /**
     * 上下文
     */
    public final Context context;
    /**
     * 错误码
     */
    public int errorCode;

    public CommonInspector(Context context) {
        this.context = context;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    private boolean checkEnvironmentInternal(boolean sendErrorCode) {
        // Resetting here keeps a code from an earlier failed run from leaking into a later run;
        // after a true result, errorCode reads 0.
        errorCode = 0;
        // 第一步，检查设备是否支持
        if (!DeviceUtil.isSupported()) {
            errorCode = -10100;
            return false;
        }
        // 第二步，检查CPU型号
        if (!"armeabi-v7a".equalsIgnoreCase(Build.CPU_ABI)
                && !"armeabi".equalsIgnoreCase(Build.CPU_ABI)
                && !"x86".equalsIgnoreCase(Build.CPU_ABI)
                && !"arm64-v8a".equalsIgnoreCase(Build.CPU_ABI)) {
            errorCode = -10104;
            return false;
        }

        // 第三步，检查ROOT信息
        if (!sendErrorCode && DeviceUtil.isRooted()) {
            errorCode = -10105;
            return false;
        }

        // 第四步，检查设备是否支持SO的加载
        if (!ALBiometricsJni.b()) {
            errorCode = -10200;
            return false;
        }
        // 第五步，检查前置摄像头
        if (!hasFrontCamera()) {
            errorCode = -10101;
            return false;
        }
        // 第六步，检查权限是否已经被用户拒绝
        if (EnvironmentConfig.getInstance().isCameraCheckEnabled()
                && PermissionUtil.isCameraPermissionDenied(context)) {
            errorCode = -10107;
            return false;
        }
        return true;
    }

    @Override
    public boolean checkEnvironment(boolean sendErrorCode) {
        return checkEnvironmentInternal(sendErrorCode);
    }

    /**
     * 是否存在前置摄像头
     * @return true 是
     */
    public static boolean hasFrontCamera() {
        boolean cameraFront = false;
        try {
            int cameraCount = 0;
            Camera.CameraInfo cameraInfo;
            // Build.VERSION.SDK is the API level as a string. At level 8 or lower the count is 0,
            // so the result is false. An exception here, such as a failed parse, is caught and
            // also gives false.
            cameraCount = Integer.parseInt(Build.VERSION.SDK) > 8 ? Camera.getNumberOfCameras() : 0;
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                // A failure reading one camera only skips that index, and the scan continues with
                // the next one.
                try {
                    cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraFront = true;
                        break;
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }
        return cameraFront;
    }

}
