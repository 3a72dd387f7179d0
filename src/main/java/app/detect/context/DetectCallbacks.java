/*
 * Groups one-method listener interfaces, each usable as a lambda target, for the stages and data
 * of a detection run. Several take no arguments; the others carry a status with a Bundle, a
 * detection type with an index and count, a DetectFrame, an angle, a DetectFrameInfo, or a
 * ProgressListener with a text.
 */
package app.detect.context;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import app.detect.listener.ProgressListener;
import app.bio.sdk.core.detect.context.model.DetectFrameInfo;

public class DetectCallbacks {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnStopListener {
        void onStop();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnResumeListener {
        void onResume();
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnBundleListener {
        void onBundle(int status, Bundle bundle);
    }

    /**
     * Same shape as OnBundleListener, but Java types are nominal, so an implementation of one
     * cannot be passed where the other is expected.
     */
    public interface OnResultListener {
        void onResult(int status, Bundle bundle);
    }

    public interface OnTypeListener {
        void onType(ABDetectType detectType, int index, int count);
    }

    public interface OnDoneListener {
        void onDone();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnFrameListener {
        void onFrame(DetectFrame frame);
    }

    public interface OnAngleListener {
        void onAngle(int angle);
    }

    /**
     * Same parameters as OnTypeListener, as a separate type.
     */
    public interface OnTypeChangeListener {
        void onTypeChange(ABDetectType detectType, int index, int count);
    }

    public interface OnDetectListener {
        void onDetect(DetectFrameInfo info);
    }

    public interface OnInfoListener {
        void onInfo(ProgressListener listener, String info);
    }
}
