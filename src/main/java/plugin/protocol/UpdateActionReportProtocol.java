/*
 * Contract for reporting a PluginUpdateAction to a server.
 */
package plugin.protocol;

import com.sytarix.gamesdk.entity.PluginUpdateAction;

public interface UpdateActionReportProtocol {
   void reportUpdateAction(PluginUpdateAction action);
}
