/*
 * Talks to the patch server through HttpHelper. One call fetches the patch description for an app
 * id, version and channel; the other posts a progress step for a patch strategy. Both send the
 * device id as a request header.
 */
package selronex.patch;

import com.landaren.hotfix.runtime.patch.entity.JsonConverter;
import com.landaren.hotfix.runtime.patch.entity.PatchResult;
import com.landaren.hotfix.runtime.patch.entity.PlatResponse;
import com.landaren.hotfix.runtime.patch.entity.ReportInfo;

import app.http.HttpHelper;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.runtime.SelronexLog;

public class PatchApi {

  public static PatchResult fetchPatch(int appId, String channel, String deviceId, String appVersion) {
    HttpRequest request = new HttpRequest.Builder("/ptolemaios/api/getPatch")
        .addQuery("app_id", String.valueOf(appId))
        .addQuery("app_version", appVersion)
        .addQuery("channel", channel)
        .addHeader("x-rpc-device_id", deviceId)
        .addHeader("Content-Type", "application/json")
        .build();
    HttpResponse<PlatResponse<PatchResult>> response = HttpHelper.execute(request, PatchResult.class);
    // Returns the inner data object of the parsed PlatResponse envelope.
    return response.getData().data;
  }


  public static void reportStep(String deviceId, int appId, String appVersion, String channel, int patchStrategyId,
                                int step) {
    ReportInfo reportInfo = new ReportInfo();
    reportInfo.appId = appId;
    reportInfo.patchStrategyId = patchStrategyId;
    reportInfo.channel = channel;
    reportInfo.appVersion = appVersion;
    reportInfo.step = step;
    // Seconds since the epoch, narrowed to int; for example, 1,700,000,000,123 ms becomes
    // 1,700,000,000.
    reportInfo.timeStamp = (int) (System.currentTimeMillis() / 1000);

    HttpRequest request = new HttpRequest.Builder("/ptolemaios/api/reportPatchStrategyData")
        .setMethod("POST")
        .setBody(JsonConverter.toJsonString(reportInfo))
        .addHeader("x-rpc-device_id", deviceId)
        .addHeader("Content-Type", "application/json")
        .build();
    HttpResponse<PlatResponse<Object>> response = HttpHelper.execute(request, Object.class);
    // A status outside 200..299 is only logged; the method returns nothing, so callers never learn
    // that a report failed.
    if (response.getCode() < 200 || response.getCode() >= 300) {
      SelronexLog.logError("report failed: " + response.getCode() + " " + response.getMessage());
    }
  }
}
