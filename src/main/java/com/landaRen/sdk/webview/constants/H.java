/*
 * Holds static web endpoints and flags, and builds the preload page URL from them plus login,
 * device and SDK caller details. setEnv replaces both endpoints with the current environment's
 * domains, so it must run before getPreloadUrl for the URL to use that environment.
 */
package com.landaRen.sdk.webview.constants;

import android.content.Context;

import com.torvinor.framework.base.FrameworkHandler;
import com.torvinor.framework.base.SDKConfig;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.config.ConfigCenter;
import com.torvinor.support.config.EnvConfig;
import com.torvinor.support.base.utils.DeviceUtils;

public class H {
    public static String baseUrl = "https://sdk-static.example";
    public static String preloadUrl = "https://webstatic.example/sw.html";

    public static boolean enableApiPreLoad;

    /**
     * Sent inverted as the unregister query value, so true here yields unregister=false.
     */
    public static boolean preloadEnabled = true;

    public static String bizKey = "";

    /**
     * Asks the login module for region, level and role id, and reads the package name from the
     * configured activity. It then fills these, with game, language, network type and channel id,
     * into the query.
     */
    public static String getPreloadUrl(Context context) {
        FrameworkHandler handler = FrameworkHandler.Companion.getInstance();
        String region = handler.moduleCallReturn("login", "get_region", "");
        String packageName = SDKConfig.Companion.getInstance().getActivity().getApplicationInfo().packageName;
        String level = handler.moduleCallReturn("login", "get_level", "");
        String role_id = handler.moduleCallReturn("login", "get_role_id", "");

        String game = SDKInfo.INSTANCE.game();
        String lang = SDKInfo.INSTANCE.getCallerInfo().getLanguage();
        String network = DeviceUtils.INSTANCE.getNetworkType(context);
        int channelId = SDKInfo.INSTANCE.getChannelId();
        // Booleans and the int channel id go through %s, so they appear as, for example, true,
        // false or 3. bizKey stays empty until setGameBiz runs.
        return String.format(
                preloadUrl + "?game=%s&gameBiz=%s&lang=%s&bundle_id=%s&region=%s&level=%s&network=%s&channel_id=%s&uid=%s&platform=android&unregister=%s&runtime_cache=%s",
                game, bizKey, lang, packageName, region, level, network, channelId, role_id, !preloadEnabled, enableApiPreLoad
        );
    }

    public static void setEnableApiPreLoad(boolean enablePreLoadApi) {
        enableApiPreLoad = enablePreLoadApi;
    }

    public static void setEnv() {
        EnvConfig envConfig = ConfigCenter.INSTANCE.currentConfig();
        baseUrl = envConfig.getConfigDomain();
        // The page name is appended with no separator, so any slash must come from the domain
        // value.
        preloadUrl = envConfig.getMultiLanguageDomain() + "sw.html";
    }

    public static void setGameBiz(String biz) {
        bizKey = biz;
    }
}
