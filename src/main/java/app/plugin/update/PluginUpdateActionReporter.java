/*
 * Posts a PluginUpdateAction as JSON to the plugin-update URL from the registered UrlProtocol,
 * signed with the action's tenant id, and logs the serialized body and the outcome. Nothing is
 * returned to the caller, and without a UrlProtocol the action is dropped with an error log.
 */
package app.plugin.update;

import android.util.Log;

import com.sytarix.gamesdk.entity.PluginUpdateAction;
import com.sytarix.gamesdk.entity.WLHttpBase;
import com.sytarix.gamesdk.http.HttpClientManager;

import app.net.http.JsonCallback;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.UpdateActionReportProtocol;
import plugin.protocol.UrlProtocol;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.SignParams;
import app.util.StringCipher;

import java.util.HashMap;

public final class PluginUpdateActionReporter implements UpdateActionReportProtocol {
   /**
    * Holds the URL of the most recent report; it is re-read from UrlProtocol on each call.
    */
   public String reportUrl;
   public String tag = StringCipher.get("ReportPluginUpdateAction");

   @Override
   public final void reportUpdateAction(PluginUpdateAction action) {
      UrlProtocol urlProtocol = ProtocolRegistry.get(UrlProtocol.class);
      if (urlProtocol != null) {
         this.reportUrl = urlProtocol.getPluginUpdateUrl();
         String json = HostUtils.toJsonString(action);
         PluginLog.logVerbose(this.tag, "PluginUpdateAction result:\n");
         PluginLog.logByLevel(this.tag, json);
         // The signature uses the tenant id read from the action, not from the store, so the
         // action must already carry it.
         HashMap<String, String> signParams = SignParams.buildSignParams(action.getTenantId());
         HttpClientManager.getInstance().postJsonString(this.reportUrl, json, signParams, new JsonCallback<WLHttpBase>() {
            @Override
            public final void onError(int code, String msg) {
               Log.e(PluginUpdateActionReporter.this.tag, "reportPluginUpdateAction fail,code:" + code + ",msg:" + msg);
            }

            @Override
            public final void onSuccess(WLHttpBase result) {
               Log.i(PluginUpdateActionReporter.this.tag, "reportPluginUpdateAction success");
            }
         });
      } else {
         Log.e(this.tag, "WLCGUrlProtocol is null");
      }

   }
}
