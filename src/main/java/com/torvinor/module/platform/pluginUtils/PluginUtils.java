/*
 * Gives platform plugins shared helpers: the current Activity from SDKConfig, and role level, role
 * name and server name with fallbacks when GameData leaves them empty. It also checks an in-app
 * purchase receipt against the server. Two overloads each pass one callback type and null for the
 * other. The four-argument method builds and signs the request, adds headers and posts it. It then
 * routes the outcome to whichever callback is non-null.
 */
package com.torvinor.module.platform.pluginUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.PlatformApiServer;
import com.torvinor.module.platform.data.GameData;
import com.torvinor.module.platform.utils.PlatformTools;
import com.torvinor.support.base.H;
import com.torvinor.support.base.info.SDKInfo;
import com.landaRen.support.http.OkhttpHelper;
import com.landaRen.support.http.SimpleCallback;
import com.landaRen.support.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginUtils {

    public static Activity getActivity() {
        return SDKConfig.Companion.getInstance().getActivity();
    }

    /**
     * An empty or non-numeric level gives 1, e.g. "12" gives 12, while "" or "abc" gives 1.
     */
    public static int getRoleLevel(GameData gameData) {
        String level = gameData.getRoleLevel();
        if (!TextUtils.isEmpty(level)) {
            try {
                return Integer.parseInt(level);
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    public static String getRoleName(GameData gameData) {
        String name = gameData.getRoleName();
        // A missing role name is replaced by server name, underscore and role id, e.g. server "s2"
        // and id "77" give "s2_77". With no server name as well, the result is "1_region_77".
        if (TextUtils.isEmpty(name)) {
            name = getServerName(gameData) + "_" + gameData.getRoleId();
        }
        return name;
    }

    public static String getServerName(GameData gameData) {
        String serverName = gameData.getServerName();
        if (TextUtils.isEmpty(serverName)) {
            serverName = "1_region";
        }
        return serverName;
    }

    // region iap verify order
    /**
     * 校验支付凭据，成功时回调凭据本身
     *
     * @param receipt  receipt
     * @param callback callback
     */
    public static void iapVerify(final String receipt, String receiptSign, IapVerifyCallback callback) {
        PluginUtils.iapVerify(receipt, receiptSign, callback, null);
    }

    /**
     * 校验支付凭据，成功时回调服务端返回的结果
     *
     * @param receipt  receipt
     * @param callback callback
     */
    public static void iapVerify(final String receipt, String receiptSign, IapVerifyV2Callback callback) {
        PluginUtils.iapVerify(receipt,receiptSign, null, callback);
    }

    public static void iapVerify(final String receipt, String receiptSign, final IapVerifyCallback v1Callback, final IapVerifyV2Callback v2Callback) {
        Map<String, Object> p = new HashMap<>();
        p.put("receipt", receipt);
        p.put("app_id", SDKInfo.INSTANCE.getEnvInfo().getAppId());
        p.put("client_type", SDKInfo.INSTANCE.getClientType());
        p.put("device", SDKInfo.INSTANCE.deviceId());
        p.put("receipt_sign", receiptSign);
        // The signature covers the five keys put before this line, signed with the app key.
        // pay_plat is added afterwards and is not part of the signed set, so moving any put across
        // this line changes what is signed.
        p.put("sign", Tools.sign(p, SDKInfo.INSTANCE.getEnvInfo().getAppKey()));
        p.put("pay_plat", "huawei");
        // The shared headers from H are added after the platform headers, so on a duplicate name
        // H's value wins.
        Map<String, String> map = PlatformTools.getPlatformHeader();
        map.putAll(H.INSTANCE.getHeader());// 附加公共请求头
        OkhttpHelper.post(H.INSTANCE.getBase() + "combo/cashier/cashier/verify", p, map, new SimpleCallback<IapVerifyEntity>() {

            @Override
            public void onUiFailure(int code, String message) {
                // iap verify receipt failed
                ComboLog.e("iap verify receipt failed:" + receipt);
                // When both callbacks are given, only v1 is notified. When neither is given, the
                // outcome is dropped.
                if (v1Callback != null) {
                    v1Callback.onFailed(code, message);
                } else if (v2Callback != null) {
                    v2Callback.onFailed(code, message);
                }
            }

            @Override
            public void onUiSuccess(IapVerifyEntity result) {
                // iap verify receipt success
                if (v1Callback != null) {
                    // v1 gets back the receipt string it sent, not the server's reply, while v2
                    // gets the parsed IapVerifyEntity.
                    v1Callback.onSuccess(receipt);
                } else if (v2Callback != null) {
                    v2Callback.onSuccess(result);
                }
            }
        }, false);

    }

    public interface IapVerifyCallback {
        void onFailed(int code, String message);

        void onSuccess(String receipt);
    }

    public interface IapVerifyV2Callback {
        void onFailed(int code, String message);

        void onSuccess(IapVerifyEntity result);
    }

    /**
     * txids holds the id list parsed from a successful verify response.
     */
    public class IapVerifyEntity {
        // 订单id
        public List<String> txids;
    }

    // endregion

    public interface LoginCallback {

        /**
         * Reports a login verification outcome either as a code and message or as the parsed
         * LoginVerifyEntity.
         */
        void onFailure(int code, String message);

        void onSuccess(PlatformApiServer.LoginVerifyEntity result);
    }
}
