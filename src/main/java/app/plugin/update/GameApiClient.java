/*
 * Implements HttpProtocol's calls to a game SDK backend through HttpClientManager, each reporting
 * back to a WLCGResultListener. Every request method first checks connectivity and reports
 * networkErrorCode with a fixed message when offline, without sending anything. The activation
 * call stores the token from its response in the shared token field. The config, instance node,
 * game list and version calls then send that field as a token header, so they carry an empty token
 * until activation succeeds. Successful responses are passed on as the JSON text of the response's
 * data, and most failures replace the server message with a fixed label.
 */
package app.plugin.update;

import android.app.Application;
import android.os.Build;

import com.sytarix.bridge.listener.WLCGResultListener;
import com.sytarix.gamesdk.entity.WLHttpBase;
import com.sytarix.gamesdk.http.HttpClientManager;

import app.net.http.JsonCallback;
import plugin.protocol.HttpProtocol;
import app.util.HostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameApiClient implements HttpProtocol {
    /**
     * Reported, together with a fixed message, whenever isNetworkConnected is false.
     */
    public int networkErrorCode = 404;
    /**
     * Reported when the activation data cannot be read as JSON holding a token.
     */
    public int parseErrorCode = -1000;
    /**
     * Empty until an activation response is parsed; requests sent before then carry an empty token
     * header.
     */
    public String token = "";

    @Override
    public final void requestGet(final Application application, final String gamesdkUrl, final String gameId, final WLCGResultListener listener) {
        if (!HostUtils.isNetworkConnected(application)) {
            listener.error(networkErrorCode, "网络异常，请检查网络");
            return;
        }
        final Map params = new HashMap();
        // requestTime is whole seconds since the epoch as text, so 5,999 ms becomes "5".
        params.put("requestTime", String.valueOf(currentTimeSeconds()));
        params.put("gameId", gameId);
        Map headers = new HashMap();
        headers.put("token", this.token);
        // Errors keep the code but return "getGamePadLayout error" instead of the server message.
        HttpClientManager.getInstance().get(gamesdkUrl + "/sdk/test/api/config", params, headers, new JsonCallback() {
            @Override
            public final void onSuccess(WLHttpBase base) {
                listener.succes(HostUtils.toJsonString(base.getData()));
            }

            @Override
            public final void onError(int code, String msg) {
                listener.error(code, "getGamePadLayout error");
            }
        });
    }

    @Override
    public final void requestPost(Application application, String gamesdkUrl, final WLCGResultListener listener) {
        if (HostUtils.isNetworkConnected(application)) {
            Map params = new HashMap();
            params.put("requestTime", String.valueOf(currentTimeSeconds()));
            Map headers = new HashMap();
            headers.put("token", this.token);
            // Issues a GET to get_config/ with only requestTime and the token header.
            HttpClientManager.getInstance().get(gamesdkUrl + "/sdk/test/api/get_config/", params, headers, new JsonCallback() {
                @Override
                public final void onSuccess(WLHttpBase base) {
                    Object data = base.getData();
                    listener.succes(HostUtils.toJsonString(data));
                }

                @Override
                public final void onError(int code, String msg) {
                    listener.error(code, "getConfig error");
                }
            });
            return;
        }
        listener.error(this.networkErrorCode, "网络异常，请检查网络");
    }

    @Override
    public final void requestGet(final Application application, final String gamesdkUrl, final String deviceId, final String platform, final String version, final WLCGResultListener listener) {
        if (!HostUtils.isNetworkConnected(application)) {
            listener.error(networkErrorCode, "网络异常，请检查网络");
            return;
        }
        Map params = new HashMap();
        params.put("requestTime", String.valueOf(currentTimeSeconds()));
        // The platform argument is sent under deviceId, the deviceId argument under code, and
        // version under type.
        params.put("deviceId", platform);
        params.put("code", deviceId);
        params.put("type", version);
        params.put("os", Build.VERSION.RELEASE);
        params.put("osCategory", "MB");
        // Posts a JSON body with no token header; the typed callback makes getData a String.
        HttpClientManager.getInstance().postJson(gamesdkUrl + "/sdk/test/api/activation", params, new JsonCallback<WLHttpBase<String>>() {
            @Override
            public final void onSuccess(WLHttpBase<String> base) {
                String data = base.getData();
                try {
                    // The token is stored before succes runs, so a listener that starts the next
                    // request already sends it. Non-JSON data, or data without a token key, raises
                    // JSONException and is reported as parseErrorCode with the stack trace.
                    GameApiClient.this.token = new JSONObject(data).getString("token");
                    listener.succes(data);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    listener.error(parseErrorCode, HostUtils.getStackTraceString(ex));
                }
            }

            @Override
            public final void onError(int code, String msg) {
                // Only this call forwards the server or local message unchanged.
                listener.error(code, msg);
            }
        });
    }

    @Override
    public final void requestGet(Application application, String gamesdkUrl, final WLCGResultListener listener) {
        if (HostUtils.isNetworkConnected(application)) {
            Map params = new HashMap();
            params.put("requestTime", String.valueOf(currentTimeSeconds()));
            Map headers = new HashMap();
            headers.put("token", this.token);
            // Sends requestTime and the token header to instance_node/; failures report "getConfig
            // error", the same label as the get_config call.
            HttpClientManager.getInstance().get(gamesdkUrl + "/sdk/test/api/instance_node/", params, headers, new JsonCallback() {
                @Override
                public final void onSuccess(WLHttpBase base) {
                    listener.succes(HostUtils.toJsonString(base.getData()));
                }

                @Override
                public final void onError(int code, String msg) {
                    listener.error(code, "getConfig error");
                }
            });
            return;
        }
        listener.error(this.networkErrorCode, "网络异常，请检查网络");
    }

    @Override
    public final void requestGet(Application application, String gamesdkUrl, final String instanceId, final String nodeId, final WLCGResultListener listener) {
        if (HostUtils.isNetworkConnected(application)) {
            Map params = new HashMap();
            params.put("requestTime", String.valueOf(currentTimeSeconds()));
            params.put("instanceId", instanceId);
            params.put("nodeId", nodeId);
            Map headers = new HashMap();
            headers.put("token", this.token);
            // instanceId and nodeId are sent as parameters alongside requestTime and the token
            // header.
            HttpClientManager.getInstance().get(gamesdkUrl + "/sdk/test/api/game_list/", params, headers, new JsonCallback() {
                @Override
                public final void onSuccess(WLHttpBase base) {
                    listener.succes(HostUtils.toJsonString(base.getData()));
                }

                @Override
                public final void onError(int code, String msg) {
                    listener.error(code, "getGameList error");
                }
            });
            return;
        }
        listener.error(this.networkErrorCode, "网络异常，请检查网络");
    }

    @Override
    public final void requestPost(Application application, String url, String packName, WLCGResultListener listener) {
        // Unlike the other methods, params are built before the connectivity check and are simply
        // dropped when offline.
        final Map params = new HashMap();
        params.put("requestTime", String.valueOf(currentTimeSeconds()));
        params.put("packName", packName);
        if (HostUtils.isNetworkConnected(application)) {
            Map headers = new HashMap();
            headers.put("token", this.token);
            // Issues a GET to get_new_version with packName; failures report a fixed label.
            HttpClientManager.getInstance().get(url + "/sdk/test/api/get_new_version", params, headers, new JsonCallback() {
                @Override
                public final void onSuccess(WLHttpBase base) {
                    listener.succes(HostUtils.toJsonString(base.getData()));
                }

                @Override
                public final void onError(int code, String msg) {
                    listener.error(code, "getLaseVersion error");
                }
            });
            return;
        }
        listener.error(this.networkErrorCode, "网络异常，请检查网络");
    }

    @Override
    public final void requestGet(Application application, String url, Map<String, String> params, WLCGResultListener listener) {
        if (HostUtils.isNetworkConnected(application)) {
            // The caller's params map is passed as is, with no requestTime added, through the get
            // overload that takes no headers.
            HttpClientManager.getInstance().get(url + "/sdk/api/dispatch_slot", params, new JsonCallback() {
                @Override
                public final void onSuccess(WLHttpBase base) {
                    listener.succes(HostUtils.toJsonString(base.getData()));
                }

                @Override
                public final void onError(int code, String msg) {
                    listener.error(code, "接口请求失败");
                }
            });
            return;
        }
        listener.error(this.networkErrorCode, "网络异常，请检查网络");
    }

    public static long currentTimeSeconds(){
        // Integer division truncates, so 5,999 ms gives 5.
        return (int) (System.currentTimeMillis() / 1000);
    }
}
