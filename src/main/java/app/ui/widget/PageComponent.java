/*
 * Default PageLifecycle implementation that concrete page components extend. init keeps the
 * activity and config for subclasses. The other hooks do nothing or return fixed answers: no
 * environment error, not blocking and not visible.
 */
package app.ui.widget;

import android.app.Activity;
import android.view.KeyEvent;

import app.face.params.ActivityCallback;
import biometrics.analyzer.AnalyzerHandle;
import biometrics.core.BiometricsCallback;
import biometrics.core.config.ResultCallback;

public abstract class PageComponent implements PageLifecycle {

  public static final String TAG = "AlBiometricsPageComponent";

  public ActivityCallback config;

  public Activity activity;

  @Override
  public boolean init(Activity activity, ActivityCallback config, ResultCallback callback,
      BiometricsCallback controller) {
    this.config = config;
    this.activity = activity;
    // Subclasses call super.init first, because later hooks read config and activity.
    return false;
  }

  @Override
  public void onEvent(AnalyzerHandle msg) {
  }

  /**
   * 检测当前设备是否适配,不适配直接返回相应的错误码
   * @return true if the device is not supported and an error was sent
   */
  @Override
  public boolean checkEnvironment() {
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Reports every key press as handled unless a subclass overrides this.
    return true;
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

}
