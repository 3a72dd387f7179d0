package app.ui.widget;

import android.app.Activity;
import android.view.KeyEvent;

import app.face.params.ActivityCallback;
import biometrics.analyzer.AnalyzerHandle;
import biometrics.core.BiometricsCallback;
import biometrics.core.config.ResultCallback;

/**
 * Hooks each page component gets from the hosting activity.
 */
public interface PageLifecycle {

  boolean init(Activity activity, ActivityCallback config, ResultCallback callback,
      BiometricsCallback controller);

  void onEvent(AnalyzerHandle msg);

  /**
   * 检测当前设备是否适配,不适配直接返回相应的错误码
   * @return true if the device is not supported and an error was sent
   */
  boolean checkEnvironment();

  /**
   * 用户按下了手机按键
   * @param keyCode keyCode
   * @param event event
   * @return 是否捕获了该处理逻辑
   */
  boolean onKeyDown(int keyCode, KeyEvent event);

  /**
   * Whether this component stops other handling; the default returns false.
   */
  boolean isBlocking();

  boolean isVisible();

}
