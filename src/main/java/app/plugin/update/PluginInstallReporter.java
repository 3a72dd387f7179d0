/*
 * Reports one event to the log server. It gathers the tenant key from the registered
 * StoreProtocol, SDK versions, and device and host-app details into a flat map. It grades the
 * event code as ERROR, WARN or INFO and posts the map as a one-element JSON array to UrlProtocol's
 * log URL, signed with the tenant key. The outcome of the post is only logged, so callers get no
 * result back.
 */
package app.plugin.update;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLHttpBase;
import com.sytarix.gamesdk.http.HttpClientManager;
import com.sytarix.gamesdk.utils.WLProcessUtils;

import app.config.CacheConstants;
import app.net.http.JsonCallback;
import plugin.protocol.LogReporterProtocol;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.protocol.UrlProtocol;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginPackageUtils;
import app.util.SignParams;
import app.util.StringCipher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class PluginInstallReporter implements LogReporterProtocol {
   /**
    * Log tag resolved once per instance through StringCipher.
    */
   public String tag = StringCipher.get("ReportPluginInstallAction");

   @Override
   public final void reportLog(Application application, int eventCode, String apkCode, String message) {
      String tenantKey;
      StoreProtocol store = ProtocolRegistry.get(StoreProtocol.class);
      // Without a registered store the tenant key falls back to an empty string, which is still
      // sent and used for signing.
      if (store != null) {
         store.getStoreValue(application, "user_id");
         tenantKey = store.getStoreValue(application, "tenant_key");
      } else {
         tenantKey = "";
      }

      String sdkVersion = WLCGGameService.getInstance().getSDKVersion();
      String gamePluginSdkVersion;
      try {
         gamePluginSdkVersion = WLCGGameService.getInstance().getGamePluginSDKVersion2();
      } catch (IllegalStateException e) {
         message = message + "\n" + HostUtils.getStackTraceString(e);
         gamePluginSdkVersion = "null";
      }

      HashMap params = new HashMap();
      params.put("ts", String.valueOf(System.currentTimeMillis()));
      params.put("d", HostUtils.getDeviceId(application));
      params.put("t", tenantKey);
      params.put("o", HostUtils.getOperatorName(application));
      params.put("nc", String.valueOf(HostUtils.getNetworkType(application)));
      params.put("apkc", apkCode);
      params.put("c", String.valueOf(PluginPackageUtils.getHostVersionCode(application)));
      params.put("apkv", PluginPackageUtils.getHostVersionName(application));
      params.put("apkn", application.getPackageName());
      params.put("b", Build.BRAND);
      params.put("m", Build.MODEL);
      params.put("av", Build.VERSION.RELEASE);
      params.put("hw", Build.HARDWARE);
      params.put("e", String.valueOf(eventCode));
      // Error codes are checked first, so a code listed as both error and warning is graded ERROR;
      // a code in neither list is graded INFO.
      if (Arrays.asList(CacheConstants.errorCodes).contains(eventCode)) {
         params.put("mt", "ERROR");
      } else if (Arrays.asList(CacheConstants.warnCodes).contains(eventCode)) {
         params.put("mt", "WARN");
      } else {
         params.put("mt", "INFO");
      }

      params.put("ms", message);
      // Example: SDK version 2.1, a failed plugin version lookup and process app.main give
      // version=2.1-GamePluginVersion=null-pn=app.main.
      params.put("v", "version=" + sdkVersion + "-GamePluginVersion=" + gamePluginSdkVersion + "-pn=" + WLProcessUtils.getCurrentProcessName(application));
      // The endpoint receives a list, so the single map is wrapped in a one-element array.
      ArrayList reportList = new ArrayList(1);
      reportList.add(params);
      UrlProtocol urlProtocol = ProtocolRegistry.get(UrlProtocol.class);
      // With no UrlProtocol registered nothing is sent, and the event is dropped after an error
      // log.
      if (urlProtocol != null) {
         HttpClientManager.getInstance().postJsonString(urlProtocol.getLogUrl(), HostUtils.toJsonString(reportList), SignParams.buildSignParams(tenantKey), new JsonCallback<WLHttpBase>() {
            @Override
            public final void onError(int code, String msg) {
               Log.w(PluginInstallReporter.this.tag, "sendPluginAction2Server fail,code:" + code + ",msg:" + msg);
            }

            @Override
            public final void onSuccess(WLHttpBase result) {
               PluginLog.logVerbose(PluginInstallReporter.this.tag, "sendPluginAction2Server success");
            }
         });
      } else {
         Log.e(this.tag, "WLCGUrlProtocol is null");
      }

   }
}
