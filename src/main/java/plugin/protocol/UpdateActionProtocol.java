/*
 * Contract for obtaining the current PluginUpdateAction and for setting the task id and versions
 * it carries.
 */
package plugin.protocol;

import android.app.Application;

import com.sytarix.gamesdk.entity.PluginUpdateAction;

public interface UpdateActionProtocol {
   PluginUpdateAction getPluginUpdateAction(Application application);

   void setTaskInfo(String taskId, int oldVersion, int newVersion);
}
