/*
 * Page component that checks whether the device is supported. init stores the config through the
 * base class and creates an inspector. checkEnvironment then asks the inspector and, on failure,
 * reports the inspector's error code through the LivenessComponent.
 */
package app.ui.widget;

import android.app.Activity;

import app.face.params.ActivityCallback;
import biometrics.core.BiometricsCallback;
import biometrics.core.config.ResultCallback;

@Priority(8)
public class EnvironmentComponent extends PageComponent {

  public EnvironmentInspector environmentChecker;

  @Override
  public final boolean init(Activity activity, ActivityCallback config, ResultCallback callback,
      BiometricsCallback controller) {
    super.init(activity, config, callback, controller);
    environmentChecker = new InspectorDelegate(activity);
    return false;
  }

  @Override
  public final boolean checkEnvironment() {
    // Reads config set by init, so init must run first.
    boolean supportX86 = config.supportX86;
    if (!environmentChecker.checkEnvironment(supportX86)) {
      int errorCode = environmentChecker.getErrorCode();
      LivenessComponent component = ComponentManager.getComponent(LivenessComponent.class);
      component.sendError(errorCode, "EnvironmentComponent", null);
      // True means unsupported and already reported, which callers use to stop.
      return true;
    }
    return false;
  }

}
