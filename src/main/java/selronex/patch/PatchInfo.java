/*
 * Metadata a loaded patch exposes: its version, target app version, a result code, and a map from
 * original to replacement class names.
 */
package selronex.patch;

import java.util.Map;

public interface PatchInfo {

  int getCustomCode();

  String version();

  String getTargetVersion();

  Map<String, String> getFixClasses();

}
