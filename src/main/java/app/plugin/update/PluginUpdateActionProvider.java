/*
 * Builds the PluginUpdateAction record that update reports carry. It fills in device details, the
 * task id and versions set through setTaskInfo, and identity values read from the registered
 * StoreProtocol. One action object is cached and reused, so every call resets and refills the same
 * instance that earlier callers still hold.
 */
package app.plugin.update;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.sytarix.gamesdk.entity.PluginUpdateAction;

import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.protocol.UpdateActionProtocol;
import app.util.PluginLog;
import app.util.StringCipher;

public final class PluginUpdateActionProvider implements UpdateActionProtocol {
   /**
    * Created lazily and shared with every caller of getPluginUpdateAction.
    */
   public PluginUpdateAction updateAction;
   public String tag = StringCipher.get("GetPluginUpdateAction");
   public String taskId = null;
   /**
    * Both versions stay -1 until setTaskInfo runs, so an action built before then carries them as
    * the text -1.
    */
   public int oldVersion = -1;
   public int newVersion = -1;

   @Override
   public final PluginUpdateAction getPluginUpdateAction(Application application) {
      if (this.updateAction == null) {
         this.updateAction = new PluginUpdateAction();
      }

      this.updateAction.resetAllState();
      this.updateAction.setEquipment(Build.BRAND);
      this.updateAction.setModel(Build.MODEL);
      this.updateAction.setAndroidVersion(Build.VERSION.RELEASE);
      this.updateAction.setHardware(Build.HARDWARE);
      this.updateAction.setTaskId(this.taskId);
      this.updateAction.setOldVersion(String.valueOf(this.oldVersion));
      this.updateAction.setVersion(String.valueOf(this.newVersion));
      StoreProtocol store = ProtocolRegistry.get(StoreProtocol.class);
      if (store != null) {
         String packageName = store.getStoreValue(application, "app_packagename");
         String deviceId = store.getStoreValue(application, "app_device_id");
         String appEnv = store.getStoreValue(application, "app_environment");
         String userId = store.getStoreValue(application, "user_id");
         String tenantKey = store.getStoreValue(application, "tenant_key");
         this.updateAction.setAppPackName(packageName);
         this.updateAction.setDeviceId(deviceId);
         this.updateAction.setAppEnv(appEnv);
         this.updateAction.setUserId(userId);
         this.updateAction.setTenantId(tenantKey);
      } else {
         // Without a store the identity fields keep whatever resetAllState left, and the action is
         // still returned.
         Log.w(this.tag, "WLCGStoreProtocol is null!!!");
      }

      return this.updateAction;
   }

   @Override
   public final void setTaskInfo(String taskId, int oldVersion, int newVersion) {
      this.taskId = taskId;
      this.oldVersion = oldVersion;
      this.newVersion = newVersion;
      PluginLog.logVerbose(this.tag, "taskId is [" + taskId + "],oldVerison is [" + oldVersion + "],newVersion is [" + newVersion + "]");
      // Also patches an action that already exists, so anyone holding the shared instance sees the
      // new task without calling getPluginUpdateAction again; before the first get, the values
      // wait in the fields.
      if (this.updateAction != null) {
         this.updateAction.setTaskId(this.taskId);
         this.updateAction.setOldVersion(String.valueOf(this.oldVersion));
         this.updateAction.setVersion(String.valueOf(this.newVersion));
      }

   }
}
