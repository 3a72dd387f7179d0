package biometrics.core;

import android.os.Bundle;

import app.detect.listener.BundleListener;
import app.detect.listener.ProgressListener;
import app.detect.listener.StateListener;
import app.bio.sdk.core.detect.context.model.DetectPolicy;
import biometrics.listener.BiometricsListener;

/**
 * This class provides `interface methods` to receive a call when the biometrics detection reports something.
 */
public interface BiometricsCallback extends BiometricsListener, BundleListener, StateListener {

  /**
   * Called By biometrics sdk, when `ProgressController` callback.
   *
   * @param controller progress listener.
   * @param message    message from biometrics
   */
  void onMessage(ProgressListener controller, String message);

  /**
   * Called by biometrics sdk, when biometrics detect completed.
   *
   * @param result with the result.
   */
  void onResult(DetectPolicy result);

  /**
   * Reports the index of the detection step that has just begun.
   */
  void onStep(int step);

  /**
   * Same step index as onStep, with the extra data the step produced.
   */
  void onStepData(int step, Bundle bundle);

  /**
   * Called by biometrics sdk, when biometrics sdk cancel the detecting.
   *
   * @param errorCode the error which occur.
   * @param msg       other info.
   */
  void onCancel(int errorCode, String msg);

  /**
   * Called by biometrics sdk, when biometrics sdk restart.
   */
  void onRestart();

  /**
   * Called by biometrics sdk, when biometrics sdk finish.
   */
  void onFinish();

  /**
   * Reports a display rotation change and whether the result is landscape.
   */
  void onStatusChanged(int rotation, boolean isLandscape);
}
