/*
 * Bridges a Unity game and the TorviNor framework in both directions. Unity calls the static
 * invoke and invokeReturn, which forward work to TorviNor. TorviNor results come back through the
 * single mCallback, which sends them to Unity with UnitySendMessage. Static state holds the
 * results that arrive before Unity asks for them: an init result, a login result, and a table of
 * pending invoke indexes. TorviNorActivity calls init from onCreate and forwards each lifecycle
 * event to the static methods here.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.torvinor.framework.ComboCallback;
import com.torvinor.framework.TorviNor;
import com.landaRen.support.utils.GsonUtils;
import com.landaren.combo.bridge.ITransferBridge;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ComboForUnity implements ITransferBridge {

    private static final String LoggerKey = "ComboForUnity";
    /**
     * Every UnitySendMessage in this class targets this game object, except sendMessage, which
     * takes the target from its caller.
     */
    private static final String unityObj = "MiHoYoSDK";
    private static final String unityInitCallback = "OnInitResponse";
    private static final String unityInvokeCallback = "OnGetInvokeResponse";
    private static final String unityNotificationCallback = "OnNotificationCallback";
    private static final String unityDownloadNotificationCallback = "OnDownloadNotificationCallback";
    private static final String unityOtherNotifyCallback = "OnOtherNotifyCallback";

    /**
     * isInit and initCache form a handshake for login_init, and whichever side arrives second
     * delivers the result. If the framework result arrives first, it is stored in initCache and
     * sent when Unity later invokes login_init. If Unity invokes first, isInit becomes true and
     * the result is sent as soon as it arrives. Neither field is reset by this class.
     */
    public static boolean isInit = false;
    public static String initCache = null;

    /**
     * Holds a login_notify_login result until the next login_login invoke, which answers from it
     * and sets it back to null.
     */
    public static String loginCache = null;
    // pending invoke callbacks: Unity callback index -> function name
    public static HashMap<Integer, String> callback = new HashMap<>();

    /**
     * Every TorviNor.invoke call is posted to the main looper, so invoke may be called from
     * Unity's own thread.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tests a result against cases in this order: login_init, a pending invoke with the same name,
     * login_notify_login, a name starting with web, a name starting with download, and a name
     * containing notify_. The pending-invoke check runs early, so a registered name such as one
     * starting with web is answered as an invoke response and not as a web callback.
     */
    public static ComboCallback mCallback = new ComboCallback() {
        @Override
        public void onResult(String funcName, String result) {
            Log.d(LoggerKey, "mCallback-->onResult: funcName :" + funcName + "  result:" + result);

            if ("login_init".equals(funcName)) {
                if (isInit) {
                    Log.d(LoggerKey, "send init callback to Unity");
                    UnityPlayer.UnitySendMessage(unityObj, unityInitCallback, result);
                } else {
                    initCache = result;
                }
                return;
            }

            synchronized (callback) {
            // invoke keeps at most one index per name, so at most one entry matches, and the loop
            // stops at the first match.
            if (!TextUtils.isEmpty(funcName) && callback.containsValue(funcName)) {
                Iterator<HashMap.Entry<Integer, String>> it = callback.entrySet().iterator();
                while (it.hasNext()) {
                    HashMap.Entry<Integer, String> entry = it.next();
                    if (funcName.equals(entry.getValue())) {
                        JSONObject resultObj = new JSONObject();
                        try {
                            // Example: with callback {7="login_login"} and result r, Unity
                            // receives {"index":7,"data":r}, with r embedded as a string.
                            resultObj.putOpt("index", entry.getKey());
                            resultObj.putOpt("data", result);
                        } catch (JSONException e) {
                            Log.e(LoggerKey, "find funcName:" + funcName + ",but the put index json error", e);
                        }
                        it.remove();
                        sendInvokeCallback(resultObj.toString());
                        break;
                    }
                }
                return;
            }
            }

            if (!TextUtils.isEmpty(funcName) && "login_notify_login".equals(funcName)) {
                Log.d(LoggerKey, "login cache!");
                loginCache = result;
                return;
            }

            if (!TextUtils.isEmpty(funcName) && funcName.startsWith("web")) {
                sendWebCallback(result);
                return;
            }

            if (!TextUtils.isEmpty(funcName) && funcName.startsWith("download")) {
                sendDownloadCallback(funcName, result);
                return;
            }

            // A result that does not parse as JSON leaves resultObj null, so nothing is sent to
            // Unity for it.
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resultObj != null && !TextUtils.isEmpty(funcName) && funcName.contains("notify_")) {
                // A ret of 0 may read back as an integer or a double, so both textual forms count
                // as success, and any other ret is dropped without sending.
                if (resultObj.opt("ret") != null && ("0.0".equals(resultObj.opt("ret").toString()) || "0".equals(resultObj.opt("ret").toString()))) {
                    Map<String, String> obj = new HashMap<>();
                    // The event name is the text after the first notify_, for example
                    // login_notify_logout gives logout.
                    obj.put("event", funcName.split("notify_")[1]);
                    obj.put("param", resultObj.opt("data") == null ? "" : resultObj.opt("data").toString());
                    Log.d(LoggerKey, "send " + unityNotificationCallback + " callback to Unity");
                    UnityPlayer.UnitySendMessage(unityObj, unityNotificationCallback, GsonUtils.toString(obj));
                }
            }
        }
    };

    /**
     * Builds the same event/param pair as the notification path, but param keeps the raw data
     * value, so a nested JSON object stays nested and is not turned into a string.
     */
    public static String getDataObj(String funcName, JSONObject resultObj) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.putOpt("event", funcName.split("notify_")[1]);
            dataObj.putOpt("param", resultObj.opt("data") == null ? "" : resultObj.opt("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    /**
     * An index of -1 means Unity expects no asynchronous answer, so the call is only forwarded.
     */
    public static void invoke(String funcName, String params, int index) {
        Log.d(LoggerKey, "invoke: funcName:" + funcName + " params:" + params + " index:" + index);
        if (TextUtils.isEmpty(funcName)) {
            Log.d(LoggerKey, "no such method " + funcName);
            return;
        }

        // login_init always triggers all_game_init on the main thread, whether or not a cached
        // result was just sent.
        if ("login_init".equals(funcName)) {
            if (!TextUtils.isEmpty(initCache)) {
                Log.d(LoggerKey, "send init callback to Unity");
                UnityPlayer.UnitySendMessage(unityObj, unityInitCallback, initCache);
            } else {
                isInit = true;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TorviNor.invoke("all_game_init", params);
                }
            });
            return;
        }

        // a login result that arrived before Unity asked for it is answered from the cache
        if ("login_login".equals(funcName) && !TextUtils.isEmpty(loginCache)) {
            try {
                JSONObject loginObj = new JSONObject(loginCache);
                // The index goes into the cached login object itself, and is not wrapped under
                // data as in mCallback. If the cache fails to parse, the call falls through and is
                // forwarded normally.
                loginObj.put("index", index);
                sendInvokeCallback(loginObj.toString());
                loginCache = null;
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Any older index registered for the same name is dropped first, so one name maps to one
        // index. Example: invoking pay with 3 and then with 5 leaves only 5 pending, and index 3
        // is never answered.
        if (index != -1) {
            synchronized (callback) {
            Iterator<Map.Entry<Integer, String>> it = callback.entrySet().iterator();
            while (it.hasNext()) {
                if (funcName.equals(it.next().getValue())) {
                    it.remove();
                }
            }
            callback.put(index, funcName);
            }
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TorviNor.invoke(funcName, params);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. An empty name returns {"ret":"-10",...} without
     * calling TorviNor.
     */
    public static String invokeReturn(String funcName, String params) {
        Log.d(LoggerKey, "invokeReturn: funcName:" + funcName + " params:" + params);
        if (TextUtils.isEmpty(funcName)) {
            Map<String, String> obj = new HashMap<>();
            obj.put("ret", "-10");
            obj.put("msg", "no such method " + funcName);
            return GsonUtils.toString(obj);
        }
        return TorviNor.invokeReturn(funcName, params);
    }

    /**
     * This and the lifecycle methods below forward unchanged to TorviNor, and TorviNorActivity
     * calls each one after its own super call.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TorviNor.onActivityResult(requestCode, resultCode, data);
    }

    public static void onAttachedToWindow() {
        TorviNor.onAttachedToWindow();
    }

    public static void onBackPressed() {
        TorviNor.onBackPressed();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        TorviNor.onConfigurationChanged(newConfig);
    }

    public static void onDestroy() {
        TorviNor.onDestroy();
    }

    public static void onDetachedFromWindow() {
        TorviNor.onDetachedFromWindow();
    }

    public static void onNewIntent(Intent intent) {
        TorviNor.onNewIntent(intent);
    }

    public static void onPause() {
        TorviNor.onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TorviNor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        TorviNor.onRestart();
    }

    public static void onResume() {
        TorviNor.onResume();
    }

    public static void onSaveInstanceState(Bundle outState) {
        TorviNor.onSaveInstanceState(outState);
    }

    public static void onStart() {
        TorviNor.onStart();
    }

    public static void onStop() {
        TorviNor.onStop();
    }

    /**
     * Only results whose ret is 0 or 0.0 reach Unity, and a result that does not parse as JSON is
     * only logged.
     */
    public static void sendDownloadCallback(String funcName, String result) {
        try {
            JSONObject resultObj = new JSONObject(result);
            if (resultObj.opt("ret") != null && ("0.0".equals(resultObj.opt("ret").toString()) || "0".equals(resultObj.opt("ret").toString()))) {
                String dataObj = getDataObj(funcName, resultObj);
                Log.d(LoggerKey, "send " + unityDownloadNotificationCallback + " callback to Unity :" + dataObj);
                UnityPlayer.UnitySendMessage(unityObj, unityDownloadNotificationCallback, dataObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendInvokeCallback(String result) {
        Log.d(LoggerKey, "send " + unityInvokeCallback + " callback to Unity");
        UnityPlayer.UnitySendMessage(unityObj, unityInvokeCallback, result);
    }

    /**
     * Wraps the raw result as a string under values, tagged with module web.
     */
    public static void sendWebCallback(String result) {
        Log.d(LoggerKey, "send " + unityOtherNotifyCallback + " callback to Unity");
        JSONObject webObj = new JSONObject();
        try {
            webObj.putOpt("module", "web");
            webObj.putOpt("values", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(unityObj, unityOtherNotifyCallback, webObj.toString());
    }

    @NonNull
    @Override
    public Activity currentActivity() {
        return UnityPlayer.currentActivity;
    }

    @Override
    public void init(@NotNull Activity activity) {
        Log.d(LoggerKey, "init");
        TorviNor.init(activity, mCallback);
    }

    @Override
    public void sendMessage(@NonNull String objectName, @NonNull String methodName, @NonNull String message) {
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }

}
