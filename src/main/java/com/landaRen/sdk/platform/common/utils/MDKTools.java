/*
 * Static helpers around the SDK configuration: they send analytics and error reports tagged with
 * the current account and game, read switches from the shared config, and parse or display values
 * with a fallback.
 */
package com.landaRen.sdk.platform.common.utils;

import android.text.TextUtils;

import com.torvinor.support.base.BaseDataReport;
import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.KibanaDataReport;
import com.landaRen.sdk.analysis.AnalysisSDK;
import com.landaRen.sdk.platform.MiHoYoSDKProxy;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ToastUtils;

import java.util.Map;

public class MDKTools {
    public static void analysisReport(String value) {
        // Empty values are not sent; without a current account the uid field goes out as an empty
        // string.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Account currentAccount = MDKConfig.getInstance().getCurrentAccount();
        AnalysisSDK.Companion.getInstance().reportV2(MDKConfig.getInstance().getGameConfig().getGameKey(), 1, "", value, currentAccount == null ? "" : currentAccount.getUid(), "1", MDKConfig.getInstance().getGameConfig().getDeviceId(), BaseDataReport.Companion.getInstance().getBaseData(MDKConfig.getInstance().getActivity()));
    }

    /**
     * Fills the given map in place and returns it: aid, game_biz and mdk_version are added only
     * when a current account exists, aid and game_biz only when non-empty, while module is always
     * set to mdk.
     */
    public static Map<String, Object> getKibanaData(Map<String, Object> map) {
        Account currentAccount = MDKConfig.getInstance().getCurrentAccount();
        if (currentAccount != null) {
            if (!TextUtils.isEmpty(currentAccount.getUid())) {
                map.put("aid", currentAccount.getUid());
            }
            if (!TextUtils.isEmpty(MDKConfig.getInstance().getGameConfig().getGameKey())) {
                map.put("game_biz", MDKConfig.getInstance().getGameConfig().getGameKey());
            }
            map.put("mdk_version", MiHoYoSDKProxy.getInstance().getVersion());
        }
        map.put("module", "mdk");
        return map;
    }

    public static String getString(String key) {
        return BaseInfo.Companion.getInstance().getString(key);
    }

    public static boolean hasEmailRegister() {
        if (BaseInfo.Companion.getInstance().getConfig().containsKey("email_register_hide")) {
            // An absent key means the option is shown; a present key hides it only when its
            // value's string form is exactly true.
            return !"true".equals(BaseInfo.Companion.getInstance().getConfig().get("email_register_hide").toString());
        }
        return true;
    }

    public static boolean hasModifyRealNameOtherVerify() {
        if (BaseInfo.Companion.getInstance().getConfig().containsKey("modify_real_name_other_verify")) {
            // Opposite default: absent means false, and only the string true enables it.
            return TextUtils.equals("true", BaseInfo.Companion.getInstance().getConfig().get("modify_real_name_other_verify").toString());
        }
        return false;
    }

    public static boolean isActivityEmpty() {
        return MDKConfig.getInstance().getActivity() == null;
    }

    public static void kibanaReport(Map<String, Object> map) {
        // callers hand in read-only maps (Kotlin mapOf): the fields are added to a copy
        KibanaDataReport.Companion.getInstance().report(getKibanaData(new java.util.HashMap<>(map)));
    }

    /**
     * Falls back on any parse failure: "42" gives 42, while "4.2", an empty string or null log a
     * warning and give defaultValue.
     */
    public static int string2IntSafely(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            LogUtils.w(e);
            return defaultValue;
        }
    }

    public static void toastOrLog(String message) {
        // Without an activity there is no context for a toast, so the message goes to the debug
        // log.
        if (isActivityEmpty()) {
            LogUtils.d(message);
        } else {
            ToastUtils.show(MDKConfig.getInstance().getActivity(), message);
        }
    }
}
