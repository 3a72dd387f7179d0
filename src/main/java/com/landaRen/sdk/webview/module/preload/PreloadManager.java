/*
 * Fetches a remote precache config and keeps its enabled flag and URL in H.preloadEnabled,
 * H.preloadUrl and preferences. If the request fails or returns no vals, the values stored in
 * preferences are used instead. On completion it creates a web view under a fixed name and loads
 * H.getPreloadUrl into it.
 */
package com.landaRen.sdk.webview.module.preload;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.support.base.info.SDKInfo;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.constants.H;
import com.landaRen.sdk.webview.entity.ConfigApiEntity;
import com.landaRen.sdk.webview.entity.event.ConfigEntity;
import com.landaRen.support.http.Callback;
import com.landaRen.support.http.OkhttpHelper;
import com.landaRen.support.utils.PreferenceTools;

public class PreloadManager {

    public static void load(final Activity context) {
        OkhttpHelper.get(H.baseUrl + "combo/box/api/config/sw/precache?biz=" + H.bizKey + "&client=" + SDKInfo.INSTANCE.getClientType(), null, new Callback<ConfigApiEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                LogUtils.d("PreloadManager:onComplete");
                // The fixed name ties this init to the load call below, so both must use the same
                // string.
                MiHoYoWebview.init(context, "preload_webview_name");
                MiHoYoWebview.load("preload_webview_name", H.getPreloadUrl(context));
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("PreloadManager:onFailure");
                loadConfig(context);
            }

            @Override
            public void onSuccess(ConfigApiEntity data) {
                LogUtils.d("PreloadManager:onSuccess");
                // A null body or null vals is treated like a failure and falls back to the stored
                // values.
                if (data != null && data.getVals() != null) {
                    ConfigEntity configBean = data.getVals();
                    setConfig(configBean.isEnable(), configBean.getUrl(), context);
                } else {
                    loadConfig(context);
                }
            }
        });
    }

    public static void loadConfig(Activity context) {
        if (PreferenceTools.contaisKey(context, "webview_config_enabled")) {
            H.preloadEnabled = PreferenceTools.getBoolean(context, "webview_config_enabled");
        }
        if (PreferenceTools.contaisKey(context, "webview_config_url")) {
            String url = PreferenceTools.getString(context, "webview_config_url");
            // An empty saved URL is skipped, so H.preloadUrl keeps its current value.
            if (!TextUtils.isEmpty(url)) {
                H.preloadUrl = url;
            }
        }
    }

    public static void setConfig(boolean enable, String url, Activity context) {
        H.preloadEnabled = enable;
        PreferenceTools.saveBoolean(context, "webview_config_enabled", enable);
        if (!TextUtils.isEmpty(url)) {
            H.preloadUrl = url;
        }
        // The URL is saved even when empty, but H.preloadUrl is only replaced by a non-empty one,
        // and loadConfig skips an empty saved URL the same way.
        PreferenceTools.saveString(context, "webview_config_url", url);
    }
}
