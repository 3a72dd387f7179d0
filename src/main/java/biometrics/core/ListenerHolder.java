/*
 * Static weak holder for one callback. It does not keep the callback alive, so readers must handle
 * null or a cleared reference.
 */
package biometrics.core;

import java.lang.ref.WeakReference;

public class ListenerHolder {
  public static WeakReference<BiometricsCallback> listener;
}
