/*
 * Connects one WebView page to native code. Page requests arrive as URLs in jsCallNative, which
 * dispatches on the host to close the view or to switch the shared SensorManager's orientation
 * feed on and off. Readings from that feed are wrapped as events and published back into the page
 * by callMiHoYoGameJS. The sensorService list remembers which sensor types this bridge opened, so
 * onWebDialogStop can close them. Two JavascriptInterface methods report whether notifications are
 * enabled and open the notification settings.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.hardware.SensorManager;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.entity.event.MiHoYoGameJSEvent;
import com.landaRen.sdk.webview.entity.event.OrientationEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsBridge {
    private static final String MI_HOYO_GAME_JS_SDK = "miHoYoGameJSSDK.publish";
    public WebView webView;
    public Context context;
    /**
     * Each enable_orientation adds one entry and each disable_orientation removes one, so the list
     * records what this bridge still has open.
     */
    public List<SensorManager.SensorType> sensorService;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        sensorService = new ArrayList<>();
    }

    public void callMiHoYoGameJS(MiHoYoGameJSEvent event) {
        callMiHoYoGameJS(event, null);
    }

    public interface JSCallback {
        void onResult(String result);
    }

    /**
     * Builds "javascript:" + publish function + "(" + event JSON + ")" and runs it; the script's
     * result is passed to the callback when one is given.
     */
    public void callMiHoYoGameJS(MiHoYoGameJSEvent event, JSCallback callback) {
        if (event == null) {
            LogUtils.w("callMiHoYoGameJS but event is null!");
            return;
        }
        final String jsEventString = new StringBuilder("javascript:")
                .append(MI_HOYO_GAME_JS_SDK)
                .append("(")
                .append(event.toJSONString())
                .append(")")
                .toString();
        webView.evaluateJavascript(jsEventString, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        });
    }


    /**
     * The raw URL goes to the messaging helper before its host is parsed, so every request is
     * forwarded, including ones with no matching host.
     */
    public void jsCallNative(String funcName, String url) {
        UnityUtils.sendUnityMessage(funcName, "OnGetUniWebViewMessage", url);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.equals("close", host)) {
            if (MiHoYoWebview.listener != null) {
                MiHoYoWebview.listener.onClose();
            }
        } else if (TextUtils.equals("enable_orientation", host)) {
            sensorService.add(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            // The sensor is opened before the handler is set, and readings arriving in between are
            // dropped by SensorManager.onSensorChanged.
            SensorManager.getInstance().open(webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            SensorManager.getInstance().setSensorEventListener(SensorManager.SensorType.TYPE_OLD_ORIENTATION, new SensorManager.SensorEventHandlerListener() {

                @Override
                public void handle(String sensorData) {
                    callMiHoYoGameJS(new OrientationEvent(sensorData));
                }
            });
        } else if (TextUtils.equals("disable_orientation", host)) {
            sensorService.remove(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            // Closing affects the shared SensorManager, so other users of the same sensor type are
            // detached too.
            SensorManager.getInstance().close(webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
        }
    }

    /**
     * Closes every sensor type this bridge still lists, removing each entry as it goes.
     */
    public void onWebDialogStop() {
        if (sensorService != null && !sensorService.isEmpty()) {
            // iterate over a copy, since entries are removed inside the loop
            for (SensorManager.SensorType sensorType : new ArrayList<>(sensorService)) {
                sensorService.remove(sensorType);
                SensorManager.getInstance().close(webView.getContext(), sensorType);
            }
        }
    }

    /**
     * 判断是否打开了通知
     */
    @JavascriptInterface
    public void checkPushPermissions(String funcname) {
        // JavascriptInterface calls arrive on a WebView background thread, so webView is used only
        // inside the posted Runnable.
        MiHoYoWebview.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("checkPushPermissions:" + funcname);
                boolean isopen = NotificationManagerCompat.from(context).areNotificationsEnabled();
                webView.evaluateJavascript(buildCallbackScript(funcname, isopen), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    /**
     * Resolves a dotted name from window and calls the result with the flag; for example, "app.cb"
     * calls window.app.cb with this set to window.app and the argument true or false.
     * JSONObject.quote turns the name into an escaped JavaScript string literal.
     */
    private static String buildCallbackScript(String funcname, boolean arg) {
        return "(function(p,v){var o=window,t=window,s=p.split('.');"
                + "for(var i=0;i<s.length;i++){t=o;o=o[s[i]];}o.call(t,v);})("
                + JSONObject.quote(funcname) + "," + arg + ")";
    }

    /**
     * 跳转到系统通知设置界面
     */
    @JavascriptInterface
    public void openPushSetting(String funcname) {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        int uid = context.getApplicationInfo().uid;
        // Both branches use the same action; from Android O the framework's extra keys are used,
        // and below that the literal "app_package" and "app_uid" keys are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", uid);
        }
        context.startActivity(intent);
    }

}
