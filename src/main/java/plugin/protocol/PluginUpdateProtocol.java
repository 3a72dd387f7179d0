/*
 * Contract for starting an update of one AgilePlugin, with progress and results reported through a
 * PluginUpdateCallback.
 */
package plugin.protocol;

import android.app.Application;

import com.calbetra.agileplugin.AgilePlugin;

import app.update.PluginUpdateCallback;

public interface PluginUpdateProtocol {
   void startPluginUpdate(Application application, AgilePlugin plugin, PluginUpdateCallback callback);
}
