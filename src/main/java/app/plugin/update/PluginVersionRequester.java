/*
 * Fetches the list of available versions for one plugin and hands it to a PluginCallback.
 * startVersionRequest captures the shared update action, the tenant and app identity from
 * StoreProtocol, and a URL built through UrlProtocol; requestPluginVersionList then issues the
 * GET. The response body is decrypted with the tenant key and parsed into PluginVersionBean
 * objects. HTTP errors are retried through a RetryCounter. Once retries run out, the failure is
 * recorded on the update action and reported. The callback receives the list, or null on any
 * failure.
 */
package app.plugin.update;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.entity.PluginDownloadResult;
import com.sytarix.gamesdk.entity.PluginUpdateAction;
import com.sytarix.gamesdk.entity.PluginVersionBean;
import com.sytarix.gamesdk.entity._enum.PluginActionStateEnum;
import com.sytarix.gamesdk.entity._enum.PluginUpdateTypeEnum;
import com.sytarix.gamesdk.http.HttpClientManager;

import app.update.PluginCallback;
import app.net.http.HttpCallback;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.protocol.UpdateActionProtocol;
import plugin.protocol.UrlProtocol;
import plugin.protocol.VersionRequestProtocol;
import plugin.update.RetryCounter;
import app.util.AesCipher;
import app.util.HashUtils;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginReporter;
import app.util.StringCipher;

import java.util.List;

import okhttp3.Call;

public final class PluginVersionRequester implements VersionRequestProtocol {
   public Application application;
   public AgilePlugin plugin;
   /**
    * Obtained from UpdateActionProtocol, so it is the provider's shared instance, not a private
    * copy.
    */
   public PluginUpdateAction updateAction;
   public String tenantKey;
   public String appPackageName;
   public String appEnvironment;
   public String deviceId;
   public PluginCallback callback;
   public String tag = StringCipher.get("PluginVersionListRequest");
   /**
    * Created once per instance with 2 and not reset by startVersionRequest; its tryCount is logged
    * and reported with failures.
    */
   public RetryCounter retryCounter = new RetryCounter(2);
   public String url = null;
   public String cacheKey = null;

   @Override
   public final void startVersionRequest(Application application, AgilePlugin plugin, int version, PluginCallback callback) {
      PluginLog.logVerbose(this.tag, "start request");
      this.application = application;
      this.plugin = plugin;
      // Every field set here is overwritten by the next call, and pending retries read these
      // fields, so one instance serves one request at a time.
      this.callback = callback;
      UpdateActionProtocol actionProtocol = ProtocolRegistry.get(UpdateActionProtocol.class);
      if (actionProtocol != null) {
         this.updateAction = actionProtocol.getPluginUpdateAction(this.application);
         // The type is set only on this path; the fallback action built below keeps whatever its
         // constructor sets.
         this.updateAction.setType(PluginUpdateTypeEnum.PATCH_UPDATE.value);
      } else {
         Log.e(this.tag, "从GetPluginUpdateActionProtocol获取PluginUpdateAction失败，尝试new一个！");
         this.updateAction = new PluginUpdateAction();
      }

      StoreProtocol store = ProtocolRegistry.get(StoreProtocol.class);
      if (store != null) {
         this.tenantKey = store.getStoreValue(this.application, "tenant_key");
         this.appPackageName = store.getStoreValue(this.application, "app_packagename");
         this.appEnvironment = store.getStoreValue(this.application, "app_environment");
         this.deviceId = store.getStoreValue(this.application, "app_device_id");
      } else {
         // The identity fields then stay null, and the hash source below includes each of them as
         // the text null.
         Log.e(this.tag, "WLCGStoreProtocol is null");
      }

      PluginLog.logVerbose(this.tag, "tenantKey=" + this.tenantKey + " appPackageName=" + this.appPackageName + " appEnv=" + this.appEnvironment + " appDeviceId=" + this.deviceId);
      UrlProtocol urlProtocol = ProtocolRegistry.get(UrlProtocol.class);
      if (urlProtocol != null) {
         // The URL template is filled with a hash of tenant, environment, package and version.
         String hashSource = this.tenantKey + this.appEnvironment + this.appPackageName + version;
         // The template needs a placeholder that accepts a string, such as %s; without one,
         // String.format silently drops the hash.
         this.url = String.format(urlProtocol.getPluginVersionListUrl(this.tenantKey), HashUtils.hash(hashSource, ""));
         PluginLog.logVerbose(this.tag, "url=" + this.url);
         this.cacheKey = "PluginVersion_" + this.url;
         this.requestPluginVersionList();
      } else {
         Log.e(this.tag, "WLCGUrlProtocol is null");
         // Without a UrlProtocol no request is made, and the callback is told null at once.
         if (this.callback != null) {
            this.callback.onResult(null);
         }

      }
   }

   private void requestPluginVersionList() {
      PluginLog.logVerbose(this.tag, "start requestPluginVersionListInfo," + this.retryCounter.tryCount);
      HttpClientManager.getInstance().get(this.url, new HttpCallback() {
         @Override
         public final void onBodyReceived(Call call, String body) {
            PluginLog.logVerbose(PluginVersionRequester.this.tag, "result:" + body);
            // With no callback the body is received but neither decrypted nor parsed.
            if (PluginVersionRequester.this.callback != null) {
               try {
                  String decrypted = AesCipher.decryptWithKey(body, PluginVersionRequester.this.tenantKey);
                  List versions = JSON.parseArray(decrypted, PluginVersionBean.class);
                  PluginVersionRequester.this.callback.onResult(versions);
               } catch (Exception e) {
                  Log.e(PluginVersionRequester.this.tag, "parse String has exception:\n" + HostUtils.getStackTraceString(e));
                  PluginVersionRequester.this.callback.onResult(null);
               }
            }

         }

         @Override
         public final void onError(int code, String message) {
            // The retry is recorded before it is scheduled, so the tryCount in the log already
            // includes the attempt about to run.
            if (PluginVersionRequester.this.retryCounter.canRetry()) {
               PluginVersionRequester.this.retryCounter.recordRetry();
               Runnable retryTask = new Runnable() {
                  @Override
                  public final void run() {
                     PluginVersionRequester.this.requestPluginVersionList();
                  }
               };
               // With a connected network the retry runs at once; otherwise it waits 5000 ms, and
               // the connection is not checked again before it runs.
               if (HostUtils.isNetworkConnected(PluginVersionRequester.this.application)) {
                  Log.i(PluginVersionRequester.this.tag, "will retry request,current retry count = " + PluginVersionRequester.this.retryCounter.tryCount);
                  retryTask.run();
               } else {
                  Log.i(PluginVersionRequester.this.tag, "network is not connected,will retry request after 5000ms,current retry count = " + PluginVersionRequester.this.retryCounter.tryCount);
                  PluginReporter.runDelayed(retryTask, 5000L);
               }

            } else {
               // Retries exhausted: the URL, error code, message and attempt count are serialized
               // into the action's message, the action is marked FAIL and reported, and the
               // callback gets null.
               PluginDownloadResult result = new PluginDownloadResult();
               result.setPluginName(PluginVersionRequester.this.plugin.getPluginName());
               result.setMessage("版本信息列表[" + PluginVersionRequester.this.url + "]获取失败，code=" + code + ",message=" + message);
               result.setUpdateBase(null);
               result.setRetryDownloadCount(PluginVersionRequester.this.retryCounter.tryCount);
               PluginVersionRequester.this.updateAction.setUploadState(PluginActionStateEnum.FAIL.value);
               PluginVersionRequester.this.updateAction.setMsg(HostUtils.toJsonString(result));
               PluginReporter.reportPluginUpdateAction(PluginVersionRequester.this.application, PluginVersionRequester.this.updateAction);
               if (PluginVersionRequester.this.callback != null) {
                  PluginVersionRequester.this.callback.onResult(null);
               }

            }
         }
      });
   }
}
