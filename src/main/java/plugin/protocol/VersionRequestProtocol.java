/*
 * Contract for requesting the versions of an AgilePlugin for a given version number, answered
 * through a PluginCallback.
 */
package plugin.protocol;

import android.app.Application;

import com.calbetra.agileplugin.AgilePlugin;

import app.update.PluginCallback;

public interface VersionRequestProtocol {
   void startVersionRequest(Application application, AgilePlugin plugin, int version, PluginCallback callback);
}
