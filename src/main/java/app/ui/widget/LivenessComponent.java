/*
 * Page component that hands each lifecycle call to a LivenessPresenter created in init, so its
 * methods do nothing until init has run. Its init returns false, so startComponents continues past
 * it. Its onKeyDown returns true, so key dispatch does not stop here. The private helpers release
 * the analyzer, stop the presenter, reset its state to 0, or react to the camera permission
 * result.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import biometrics.core.BiometricsCallback;
import biometrics.analyzer.AnalyzerHandle;
import app.face.params.ActivityCallback;
import biometrics.core.config.ResultCallback;

/**
 * 人脸活体检测组件
 *
 */
@Priority
public class LivenessComponent extends PageComponent {

    public LivenessPresenter presenter;

    @Override
    public boolean init(Activity activity, ActivityCallback activityCallback,
            ResultCallback resultCallback, BiometricsCallback upgradeCallback) {
        config = activityCallback;
        presenter = new LivenessPresenter(activity);
        presenter.init(activity, activityCallback, resultCallback, upgradeCallback);
        return false;
    }

    @Override
    public boolean isBlocking() {
        if (presenter != null) {
            // The presenter's result is returned, so dispatch stops at this component when it blocks.
            return presenter.isBlocking();
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        if (presenter != null) {
            presenter.isVisible();
        }
        return false;
    }

    @Override
    public void onEvent(AnalyzerHandle handle) {
        if (presenter != null) {
            presenter.onEvent(handle);
        }
    }

    @Override
    public boolean checkEnvironment() {
        if (presenter != null) {
            return presenter.checkEnvironment();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (presenter != null) {
            presenter.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void sendError(int errorCode, String errorMessage, String result) {
        // Without a presenter the error is dropped.
        if (null != presenter) {
            presenter.sendError(errorCode, errorMessage, result);
        }
    }

    private void onPermissionResult(int requestCode, int[] grantResults) {
        if (null != presenter) {
            // 1010 为相机权限的请求码
            if (requestCode == 1010) {
                // An empty grantResults, as Android delivers for an interrupted request, leaves -1
                // and is handled as a denial.
                int firstPermission = -1;
                if (grantResults.length > 0) {
                    firstPermission = grantResults[0];
                }
                if (firstPermission != PackageManager.PERMISSION_GRANTED) {
                    // A denial is reported with -10103 through the LivenessComponent stored in
                    // ComponentManager, which getComponent creates if none is stored. When the
                    // permission is granted, the presenter is started with start(false).
                    ComponentManager.getComponent(LivenessComponent.class).sendError(
                            -10103,
                            "CameraPermissionComponent ERROR_DEVICE_CAMERA_NO_PERMISSION", null);
                } else {
                    presenter.start(false);
                }
            }
        }
    }

    private void stopAnalyzer() {
        if (null != presenter) {
            // The analyzer may be null, so it is released only when present.
            if (null != presenter.analyzer) {
                presenter.analyzer.release();
            }
        }
    }

    private void stopLiveness() {
        if (null != presenter) {
            presenter.stop();
        }
    }

    private void resetState() {
        if (null != presenter) {
            presenter.state = 0;
        }
    }

}
