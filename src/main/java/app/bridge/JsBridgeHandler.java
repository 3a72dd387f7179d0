/*
 * Receives a JSON message from a web page and routes it to a JsApiRouter action, reporting
 * outcomes as JSON strings through the caller's ResultCallback. The message must carry "action"
 * and "params" fields, and params must itself be JSON. Malformed input yields HY_PARAM_ERR, any
 * other exception yields HY_EXCEPTION, and an action the router does not accept yields
 * HY_NO_HANDLER. Events emitted by the action are forwarded to the ContainerBridge.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.verify.common.log.LogUtil;
import app.common.util2.JsonUtils;
import app.bridge.BridgeResult;
import app.sdk.verify.core.web.jsapi.ContainerBridge;

/**
 * JsBridgeHandler
 */
public class JsBridgeHandler implements BridgeHandler {

    // Log标记
    public static final String TAG = "";
    // 上下文
    public final Context context;
    // 载体提供的接口
    public final ContainerBridge mediator;

    public JsBridgeHandler(Context context, ContainerBridge mediator) {
        this.context = context;
        this.mediator = mediator;
    }


    /**
     * JsBridge handle
     *
     * @param data     data
     * @param callback callback
     */
    @Override
    public final void handleJsMessage(final String data, final ResultCallback callback) {
        final BridgeResult result = new BridgeResult();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing key throws JSONException, which the catch below turns into HY_PARAM_ERR.
            String action = jsonObject.getString("action");
            String params = jsonObject.getString("params");
            // An empty action, or a params value that is not JSON, is rejected before dispatch,
            // and the raw message is logged.
            if (TextUtils.isEmpty(action) || !JsonUtils.isJson(params)) {
                LogUtil.logMessage(TAG, data);
                result.setResponse(new ThreadUtils("HY_PARAM_ERR"));
                callback.onResult(result.toJson());
                return;
            }
            // A true return means the action was accepted and its outcome arrives through the
            // callback below, so nothing is written here; false falls through to HY_NO_HANDLER.
            if (JsApiRouter.dispatch(context, action, params, new JsApiCallback() {
                @Override
                public void onEvent(final String action, final String data) {
                    // Events are relayed to the container; the container's reply is discarded and
                    // never reaches the page callback.
                    mediator.postEvent(action, data, new ResultCallback() {

                        @Override
                        public void onResult(String msg) {

                        }
                    });
                }

                @Override
                public void onFailed() {
                    final ThreadUtils response = new ThreadUtils("HY_FAILED");
                    final BridgeResult failedResult = new BridgeResult(response);
                    callback.onResult(failedResult.toJson());
                }

                @Override
                public void onSuccess() {
                    ThreadUtils success = new ThreadUtils("HY_SUCCESS");
                    final BridgeResult successResult = new BridgeResult(success);
                    // finish() is called on success results; the failure paths send their result
                    // without it.
                    successResult.finish();
                    callback.onResult(successResult.toJson());
                }

                @Override
                public void onComplete(final ThreadUtils response) {
                    if (response != null) {
                        // The caller-supplied response is marked with status 1 before wrapping; a
                        // null response is wrapped as is.
                        response.status = 1;
                    }
                    final BridgeResult successResult = new BridgeResult(response);
                    successResult.finish();
                    callback.onResult(successResult.toJson());
                }

                @Override
                public void onFail(final ThreadUtils response) {
                    final BridgeResult failedResult = new BridgeResult(response);
                    callback.onResult(failedResult.toJson());
                }

                @Override
                public void onSuccessWithData(final String sourceData) {
                    final ThreadUtils response = new ThreadUtils("HY_SUCCESS");
                    try {
                        // JSON data becomes a structured result object; any other text is kept raw
                        // through setRawResult.
                        if (JsonUtils.isJson(sourceData)) {
                            response.result = new JSONObject(sourceData);
                        } else {
                            response.setRawResult(sourceData);
                        }
                        final BridgeResult successResult = new BridgeResult(response);
                        successResult.finish();
                        callback.onResult(successResult.toJson());
                    } catch (JSONException e) {
                        // When parsing fails here, the error is only logged and the callback
                        // receives no result.
                        LogUtil.logMessage(TAG, "result is not json str ");
                    }
                }

                @Override
                public void onFailWithCode(String processFailed) {
                    final ThreadUtils response = new ThreadUtils(processFailed);
                    final BridgeResult failedResult = new BridgeResult(response);
                    callback.onResult(failedResult.toJson());
                }
            })) {
                return;
            }
        } catch (JSONException e) {
            LogUtil.logException(TAG, data, e);
            result.setResponse(new ThreadUtils("HY_PARAM_ERR"));
            callback.onResult(result.toJson());
            return;
        } catch (Exception e) {
            // Any non-JSON exception from parsing or dispatch is reported as HY_EXCEPTION.
            LogUtil.logException(TAG, data, e);
            result.setResponse(new ThreadUtils("HY_EXCEPTION"));
            callback.onResult(result.toJson());
            return;
        }
        // Reached only when dispatch returned false.
        LogUtil.logMessage(TAG, data);
        result.setResponse(new ThreadUtils("HY_NO_HANDLER"));
        callback.onResult(result.toJson());
    }
   
}
