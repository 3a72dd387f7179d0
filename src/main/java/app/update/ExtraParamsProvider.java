/*
 * Supplies extra key-value pairs that UpdateManager's default client merges into the update-check
 * parameters when no static extraParams map is set.
 */
package app.update;

import java.util.HashMap;

public interface ExtraParamsProvider {
    HashMap<String, String> getExtraParams();
}
