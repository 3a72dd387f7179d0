/*
 * Adapts a channel login and payment SDK, reached through its proxy singleton, to the combo
 * platform's `PlatformTemp` contract. Each platform call (init, login, logout, pay, bind, account
 * queries) is forwarded to the proxy. The proxy's callbacks are turned into result codes and
 * messages on a shared `CallbackManager`. The object is a lazily created singleton. Its fields
 * carry state between calls, such as the init handshake flags, the device id and the game resource
 * type. Account tokens from the SDK are re-verified against the combo login endpoint in
 * `loginVerify`, which stores the returned user data and adds an `open_token` to it.
 */
package com.torvinor.forMDK;

import android.app.Activity;
import android.view.View;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.trace.FrameworkTracker;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.CallbackManager;
import com.torvinor.module.platform.PlatformApiServer;
import com.torvinor.module.platform.PlatformHandler;
import com.torvinor.module.platform.PlatformTemp;
import com.torvinor.module.platform.data.GameData;
import com.torvinor.module.platform.data.SDKData;
import com.torvinor.module.platform.trace.MDKTracker;
import com.torvinor.module.platform.utils.PlatformTools;
import com.torvinor.module.platform.view.EnsureTipsDialog;
import com.torvinor.support.base.H;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.config.ConfigCenter;
import com.torvinor.support.config.EnvConfig;
import com.landaRen.sdk.platform.MiHoYoSDKProxy;
import com.landaRen.sdk.platform.callback.BindCallback;
import com.landaRen.sdk.platform.callback.InitCallback;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.callback.LogoutCallback;
import com.landaRen.sdk.platform.callback.PayCallback;
import com.landaRen.sdk.platform.callback.UpdateUserDataCallback;
import com.landaRen.sdk.platform.callback.WebBindCallback;
import com.landaRen.sdk.platform.config.GameConfig;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.support.http.OkhttpHelper;
import com.landaRen.support.http.SimpleCallback;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.ToastUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.ComboInternal;
import com.landaren.combo.interf.IUAModule;
import com.landaren.combo.interf.IUAModuleInternal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton platform plugin; the combo framework reaches it through `getInstance()`, and its
 * mutable public fields are shared by every caller.
 */
public class PluginImpl extends PlatformTemp {
    /**
     * Set by `setGameResType`; `initNew` copies it into the SDK `GameConfig`, so it must be set
     * before `setEnv` triggers `initNew` or the config gets null.
     */
    public String gameType;
    /**
     * Filled by `setDeviceId`; `initNew` prefers it over the SDK-derived id when it is non-null.
     */
    public String deviceId;
    /**
     * One shared pay listener handed to every `pay` call, so `updateMap` carries over from one
     * payment to the next.
     */
    public PayCallback payCallback = new PayCallback() {

        // Login-verify result map from the latest successful token refresh during payment; it
        // stays null until `onUpdateUserData` succeeds, and that null is passed along with pay
        // results.
        public Map<String, Object> updateMap;

        @Override
        public void onFailed(int code, String msg) {
            // Each pay outcome is dropped silently when `mCallback` is still null, which is the
            // case before `initNew` has run.
            if(checkCallbackNotNull()) {
                mCallback.callPayResult(-107, "mdk pay failed:" + msg, updateMap);
                MDKTracker.tracePay(code, 10);
            }
        }

        @Override
        public void onCancel(int code, String msg) {
            if(checkCallbackNotNull()) {
                mCallback.callPayResult(-108, "mdk pay cancel:" + msg, updateMap);
                MDKTracker.tracePay(code, 10);
            }
        }

        @Override
        public void onSuccess(int code, String msg) {
            if(checkCallbackNotNull()) {
                mCallback.callPayResult(0, "mdk pay success:" + msg, updateMap);
                MDKTracker.tracePay(code, 9);
            }
        }

        // Unknown outcomes report -116 and, unlike the other three branches, record no pay trace.
        @Override
        public void onUnknowen(String msg) {
            if(checkCallbackNotNull()) {
                mCallback.callPayResult(-116, "mdk pay cancel:" + msg, updateMap);
            }
        }
        // The SDK asks for fresh user data mid-payment; it waits on the given callback until the
        // combo login check answers.
        @Override
        public void onUpdateUserData(String roleName, String uid, String token, UpdateUserDataCallback callback) {
            updateUserData(uid, token, callback);
        }

        /**
         * 刷新token， 用于支付时
         */
        private void updateUserData(String uid, String token, UpdateUserDataCallback callback){
            JSONObject object = new JSONObject();
            try {
                object.put("uid", uid);
                object.put("token", token);
                object.put("guest", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Re-verifies the uid and token as a non-guest login; on success, `loginVerify` has
            // already replaced the stored user data before `updateMap` is set here.
            loginVerify(object, new LoginVerifyResult() {
                @Override
                public void onFailed(int code, String msg) {
                    EnsureTipsDialog dialog = new EnsureTipsDialog(getActivity(), PlatformTools.getString("combo_re_login"), PlatformTools.getString("combo_platform_ensure"));
                    dialog.setEnsureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (checkCallbackNotNull()) {
                                //登录态失效
                                mCallback.callNotifyResult("login_notify_logout", 0, "支付时绑定刷新combo token失败");
                            }
                        }
                    });
                    // The dialog stays up, but the SDK is told of the failure at once; the logout
                    // notice is only sent after the user confirms the dialog.
                    dialog.show();
                    callback.onFailed();
                }

                @Override
                public void onSuccess(PlatformApiServer.LoginVerifyEntity loginVerifyEntity) {
                    updateMap = loginVerifyEntity.toMap();
                    callback.onSuccess();
                }
            });
        }
    };

    /**
     * Rewrites the stored user-data JSON with an added `open_token` key; with no stored user data
     * it does nothing, and unparsable data is logged and left unchanged.
     */
    private void addOpenToken(String openToken) {
        if (SDKData.Companion.getInstance().getUserData() != null) {
            try {
                JSONObject object = new JSONObject(SDKData.Companion.getInstance().getUserData().getData());
                object.put("open_token", openToken);
                SDKData.Companion.getInstance().getUserData().setData(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder idiom: the JVM creates `HOLDER` on first access to this nested class, so
     * `getInstance()` builds the plugin lazily and only once.
     */
    public static class PluginHolder {
        public static final PluginImpl HOLDER = new PluginImpl();
    }
    private PluginImpl() {}
    public static PluginImpl getInstance(){
        return PluginHolder.HOLDER;
    }

    /**
     * `isResult` means SDK init has finished before `init()` was called, `isInit` holds whether
     * that init succeeded, and `isSource` means `init()` ran first and is waiting for the SDK
     * result. Together they let whichever side finishes last report the init result.
     */
    public boolean isResult;
    public boolean isInit;
    public boolean isSource;
    /**
     * Assigned only in `initNew`; until then every guarded callback result is discarded.
     */
    public CallbackManager mCallback;
    private boolean checkCallbackNotNull(){
        return mCallback != null;
    }
    private Activity getActivity(){
        return SDKConfig.Companion.getInstance().getActivity();
    }
    /**
     * Second half of the init handshake. If the SDK already answered, it calls `initFinish` and
     * reports 0 or -114 from `isInit`; otherwise it sets `isSource` so the `InitCallback` in
     * `initNew` reports later.
     */
    @Override
    public void init() {
        ComboLog.d("init");
        // 设置为游戏的activity
        MiHoYoSDKProxy.getInstance().setActivity(SDKConfig.Companion.getInstance().getActivity());
        if(isResult){
            MiHoYoSDKProxy.getInstance().initFinish();
            if(isInit){
                if(checkCallbackNotNull()) {
                    mCallback.callInitResult(0, "mdk init success");
                }
            }else{
                if(checkCallbackNotNull()) {
                    mCallback.callInitResult(-114, "mdk init failed");
                }
            }
        }else{
            isSource = true;
        }
    }





    @Override
    public void login() {
        FrameworkTracker.log(FrameworkTracker.getUSER_CHANNEL_LOGIN());
        MiHoYoSDKProxy.getInstance().login(new LoginCallback() {
            @Override
            public void onSuccess(String account, String token, boolean isGuest, boolean isRegister, boolean uaOpen) {


                FrameworkTracker.log(FrameworkTracker.getUSER_CHANNEL_LOGIN_SUCCESS());

                // When the UA module is active, the SDK token goes straight to that module and no
                // combo login check runs here; the login result comes from the module's callbacks.
                if(uaOpen){
                    // Adds the token to whatever user data is already stored, so with no prior
                    // user data this has no effect.
                    addOpenToken(token);
                    JSONObject object = new JSONObject();

                    try {
                        object.put("token", token);
                        object.put("uid", account);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    IUAModuleInternal module = ComboInternal.INSTANCE.uaInternal();
                    // Without a UA module the method returns early and no login result of any kind
                    // is reported.
                    if(module == null) {
                        return ;
                    }
                    module.showWithToken(object.toString(), new IUAModule.IUACallback() {
                        @Override
                        public void onShown() {

                        }

                        // Accept and skip both report success, built from the verify entity held
                        // by `PlatformHandler`, and they call the `CallbackManager` singleton
                        // directly instead of the guarded `mCallback`.
                        @Override
                        public void onAccept() {
                            Map<String, Object> map = PlatformHandler.Companion.getInstance().getLoginVerifyEntity().toMap();
                            CallbackManager.Companion.getInstance().callLoginResult(0, "login success!!", map);
                        }

                        @Override
                        public void onSkip(String extraInfo) {
                            Map<String, Object> map = PlatformHandler.Companion.getInstance().getLoginVerifyEntity().toMap();
                            CallbackManager.Companion.getInstance().callLoginResult(0, "login success!!", map);
                        }

                        // Refusal reports -102, then logs out of the SDK session, whose result
                        // comes back through `logout()`'s own callback.
                        @Override
                        public void onRefuse() {
                            CallbackManager.Companion.getInstance().callLoginResult(-102, "login cancel!");
                            logout();
                        }
                    });

                }
                else{
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", account);
                        object.put("token", token);
                        object.put("guest", isGuest);
                    } catch (JSONException e) {
                        ComboLog.w(e);
                    }

                    // Non-UA path: `PlatformHandler` runs the combo login check with this plugin.
                    // The listener adds the channel token as `open_token` and shows the SDK's
                    // success tips.
                    PlatformHandler.Companion.getInstance().loginVerify(PluginImpl.this, object, new PlatformHandler.LoginListener() {
                        @Override
                        public void onSuccess() {
                            addOpenToken(token);
                            MiHoYoSDKProxy.getInstance().showLoginSuccessTips();
                        }
                    }, new PlatformHandler.ParamsGetListener(){

                        // Extra fields sent with the login check: whether the account was just
                        // registered and the raw channel token.
                        @Override
                        public String addParams() {
                            JSONObject object = new JSONObject();
                            try {
                                object.putOpt("is_new_register", isRegister);
                                object.put("channel_token", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return object.toString();

                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                if(checkCallbackNotNull()) {
                    mCallback.callLoginResult(-102, "mdk login cancel");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if(checkCallbackNotNull()) {
                    mCallback.callLoginResult(-101, "mdk login failed " + message);
                }
                FrameworkTracker.log(FrameworkTracker.getUSER_CHANNEL_LOGIN_FAILED());
            }



            // An account switch started inside the SDK is reported as a logout notice with code 0,
            // not as a login result.
            @Override
            public void onSwitch() {
                if(checkCallbackNotNull()) {
                    mCallback.callNotifyResult("login_notify_logout", 0, "mdk主动切换账号");
                }
            }
        });
    }

    @Override
    public void openUserCenter() {
        super.openUserCenter();
        MiHoYoSDKProxy.getInstance().openUserCenter();
    }

    /**
     * Logout failure reports -104 with a fixed message; the SDK's message is not forwarded.
     */
    @Override
    public void logout() {
        MiHoYoSDKProxy.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                if(checkCallbackNotNull()) {
                    mCallback.callLogoutResult(0, "mdk logout success");
                }
            }

            @Override
            public void onFailed(String msg) {
                if(checkCallbackNotNull()) {
                    mCallback.callLogoutResult(-104, "mdk logout failed");
                }
            }


        });
    }

    /**
     * Uses the SDK's role-switch flow with a logout-style callback; success is 0 and failure
     * reuses -104.
     */
    public void switchRole(Map<String, Object> params){
        MiHoYoSDKProxy.getInstance().switchRole(new LogoutCallback() {
            @Override
            public void onSuccess() {
                if(checkCallbackNotNull()) {
                    mCallback.callSwitchRoleResult(0, "mdk switch role success");
                }
            }

            @Override
            public void onFailed(String msg) {
                if(checkCallbackNotNull()) {
                    mCallback.callSwitchRoleResult(-104, "mdk switch role failed");
                }
            }


        });
    }

    /**
     * No exit dialog is shown; exit is reported at once as code 0.
     */
    @Override
    public void exit() {
        if(checkCallbackNotNull()) {
            mCallback.callExitResult(0, "mdk no exit!");
        }
    }

    /**
     * Arguments are reordered for the proxy: amount, in-game order id, cp order id, title,
     * content, profile id, product type, callback URL. The result arrives through the shared
     * `payCallback`.
     */
    @Override
    public void pay(Integer amount, String cp_order_id, String order_id_in_game, String order_body_title, String callbackUrl, String order_body_content, String productName, String productType, String profileId, GameData info) {
        MiHoYoSDKProxy.getInstance().pay(amount, order_id_in_game, cp_order_id, order_body_title, order_body_content, profileId, productType, callbackUrl, payCallback);
    }




    public String getAccount(Map<String, Object> map){
        return MiHoYoSDKProxy.getInstance().getAccount();
    }

    /**
     * Reads uid, token and account from the map, turning missing entries into empty strings, and
     * logs only uid and account.
     */
    public void setAccount(Map<String, Object> map){
        if(map !=null && !map.isEmpty()){
            Object uidObject = map.get("uid");
            String uid = uidObject != null ? uidObject.toString() : "";
            Object tokenObject = map.get("token") ;
            String token = tokenObject != null ? tokenObject.toString() : "";
            Object accountObject  = map.get("account");
            String account = accountObject != null ? accountObject.toString() : "";
            ComboLog.d("uid:" + uid + "   account:" + account);
            // Auto-login data is handed to the SDK only when `StringUtils.isEmpty` does not report
            // these three values as empty.
            if(!StringUtils.isEmpty(uid, token,account)){
                MiHoYoSDKProxy.getInstance().setAutoLoginTokenAndUid(uid, token, account);
            }

        }else{
            ComboLog.e("set account but the params is null");
        }

    }


    @Override
    public String getAccountName() {
        return MiHoYoSDKProxy.getInstance().getAccountName();
    }

    /**
     * `info` must be non-null; only its server id and role id reach the SDK.
     */
    @Override
    public void onEnterGame(GameData info) {
        super.onEnterGame(info);
        MiHoYoSDKProxy.getInstance().onEnterGame(info.getServerId(), info.getRoleId());
    }

    @Override
    public void setGameResType(String res_type) {
        super.setGameResType(res_type);
        this.gameType = res_type;
    }

    public String getAsteriskName(Map<String, Object> map){
        return MiHoYoSDKProxy.getInstance().getDesenAccountName();
    }

    public String getBindState(Map<String, Object> map){
        return MiHoYoSDKProxy.getInstance().getUserState();
    }


    public boolean isAccountRealName(Map<String, Object> map){
        return MiHoYoSDKProxy.getInstance().isCurrentAccountRealName();
    }

    public boolean isAccountBindMobile(Map<String, Object> map){
        return MiHoYoSDKProxy.getInstance().isCurrentAccountBindMobile();
    }

    /**
     * Each bind or verify page sends its raw result string back as an other-result under its own
     * event key.
     */
    public void bindRealName(Map<String, Object> map){
        MiHoYoSDKProxy.getInstance().openRealNameWeb(new WebBindCallback() {
            @Override
            public void onResult(String s) {
                if(checkCallbackNotNull()) {
                    mCallback.callOtherResult("login_bind_real_name", s);
                }
            }
        });
    }

    public void bindMobile(Map<String, Object> map){
        MiHoYoSDKProxy.getInstance().openBindMobileWeb(new WebBindCallback() {
            @Override
            public void onResult(String s) {
                if(checkCallbackNotNull()) {
                    mCallback.callOtherResult("login_bind_mobile", s);
                }
            }
        });
    }

    public void bindEmail(Map<String, Object> map){
        MiHoYoSDKProxy.getInstance().openBindEmailWeb(new WebBindCallback() {
            @Override
            public void onResult(String s) {
                if(checkCallbackNotNull()) {
                    mCallback.callOtherResult("login_bind_email", s);
                }
            }
        });
    }

    public void verifyEmail(Map<String, Object> map){
        MiHoYoSDKProxy.getInstance().openVerifyEmailWeb(new WebBindCallback() {
            @Override
            public void onResult(String s) {
                mCallback.callOtherResult("login_verify_email", s);

            }
        });
    }

    /**
     * After an in-SDK bind, the new uid and token are re-verified with the combo login endpoint so
     * the stored user data follows the bound account.
     */
    public void bind(Map<String, Object> map){

        MiHoYoSDKProxy.getInstance().bind(new BindCallback() {
            @Override
            public void onSuccess(String s, String uid, String token) {

                JSONObject object = new JSONObject();
                try {
                    object.put("uid", uid);
                    object.put("token", token);
                    object.put("guest", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loginVerify(object, new LoginVerifyResult() {
                    @Override
                    public void onFailed(int code, String msg) {
                        EnsureTipsDialog dialog = new EnsureTipsDialog(getActivity(), PlatformTools.getString("combo_re_login"), PlatformTools.getString("combo_platform_ensure"));
                        dialog.setEnsureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (checkCallbackNotNull()) {
                                    //登录态失效
                                    mCallback.callNotifyResult("login_notify_logout", 0, "支付时绑定刷新combo token失败");
                                }
                            }
                        });
                        // The failure dialog cannot be dismissed by back or outside touch, so the
                        // user must confirm, and confirming sends the logout notice.
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(PlatformApiServer.LoginVerifyEntity loginVerifyEntity) {
                        if (checkCallbackNotNull()) {
                            mCallback.callOtherResult("login_bind", 0, "bind Success", loginVerifyEntity.toMap());
                        }
                    }
                });
            }

            @Override
            public void onFailed(String s) {

                if (checkCallbackNotNull()) {
                    mCallback.callOtherResult("login_bind", -1, "bind failed", null);
                }
            }
        });


    }

    /**
     * 设置deviceID
     *
     * @param map  {"default_key":""}
     */

    public void setDeviceId(Map<String, Object> map) {
        // A null map is ignored. A non-String value under `default_key` throws
        // `ClassCastException`. With no `GameConfig` yet, the id is only kept here for `initNew`
        // to use.
        if(map != null) {
            deviceId = (String) map.get("default_key");
            if(MDKConfig.getInstance().getGameConfig() != null) {
                MDKConfig.getInstance().getGameConfig().setDeviceId(deviceId);
            }
        }
    }

    /**
     * Starts SDK initialisation and is run from `setEnv`; it also makes `mCallback` usable.
     * `init()` may run before or after the SDK answers.
     */
    public void initNew(){




        mCallback = CallbackManager.Companion.getInstance();

        EnvConfig envConfig = SDKData.Companion.getInstance().getChannelParams();



        // Builds the SDK config from the channel params, the runtime config centre and the combo
        // app id, which is turned into a string by concatenation.
        GameConfig config = new GameConfig();
        config.setGameKey(envConfig.getGameBiz());
        config.setAppKey(envConfig.getCpAppKey());
        config.setTaptapClientId(ConfigCenter.INSTANCE.runtimeConfig().load("taptap_client_id"));
        config.setGameResourceName(gameType);
        config.setComboId(SDKInfo.INSTANCE.getEnvInfo().getAppId() + "");
        // without a game-set device id, the SDK's own (what every other SDK request sends)
        config.setDeviceId(deviceId != null ? deviceId : SDKInfo.INSTANCE.deviceId());
        // The activity comes from `SDKConfig` at this moment, so it must already be set before
        // `setEnv` is called.
        MiHoYoSDKProxy.getInstance().init(getActivity(), config, new InitCallback() {
            @Override
            public void onSuccess() {
                isInit = true;
                // If `init()` already ran, this side finishes the handshake: it calls `initFinish`
                // and reports 0. Otherwise it sets `isResult` so `init()` finishes it later.
                if(isSource){
                    MiHoYoSDKProxy.getInstance().initFinish();
                    if(checkCallbackNotNull()) {
                        mCallback.callInitResult(0, "mdk init success");
                    }
                }else{
                    isResult = true;
                }

            }

            @Override
            public void onFailed(String s) {
                isInit = false;
                // On failure, if `init()` already ran, -114 is reported without calling
                // `initFinish`. If `init()` comes later, it still calls `initFinish` before
                // reporting -114.
                if(isSource){
                    if(checkCallbackNotNull()) {
                        mCallback.callInitResult(-114, "mdk init failed");
                    }
                }else{
                    isResult = true;
                }

            }

            // These notifications from the SDK are relayed as combo notify events, and the account
            // strings are passed through unchanged.
            @Override
            public void onOpenBind() {
                if(checkCallbackNotNull()) {
                    mCallback.callNotifyResult("notify_guest_bind_uid", 0, "bind Success", "");
                }
            }

            @Override
            public void onRealNameNotify(String digAccount) {
                if (checkCallbackNotNull()) {
                    mCallback.callNotifyResult("notify_real_name_account", 0, "", digAccount);
                }
            }

            @Override
            public void onBindPhoneNotify(String objectDigAccount) {
                if (checkCallbackNotNull()) {
                    mCallback.callNotifyResult("notify_bind_mobile_account", 0, "", objectDigAccount);
                }
            }

            @Override
            public void onBindUserCenterNotify(String objectDigAccount, String digAccount, String hasSwitch) {
            }
        });
    }


    /**
     * The order matters: the SDK environment is set before `initNew` so that initialisation runs
     * against it, and each call to `setEnv` starts a new init.
     */
    @Override
    public void setEnv(String env) {
        super.setEnv(env);
        ComboLog.d("setEnv:" + env);
        MiHoYoSDKProxy.getInstance().setEnv(env);
        initNew();
    }

    /**
     * `language_s` is optional and null is passed to the SDK when it is absent. The unchecked cast
     * means a map with non-String entries fails only when the SDK reads it.
     */
    public void setLanguage(Map<String, Object> map) {
        String key = (String)map.get("default_key");
        ComboLog.d("setLanguage");
        Map<String,String> languageS = null;
        if(map.containsKey("language_s")) {
            languageS = (Map<String, String>) map.get("language_s");
        }
        ComboLog.d("setLanguage:" + languageS);
        MiHoYoSDKProxy.getInstance().updateS(languageS);
    }




    @Override
    public int getExitType() {
        return 201;
    }


    @Override
    public int getLogoutType() {
        return 103;
    }

    @Override
    public boolean hasUserCenter() {
        return true;
    }




    /**
     * Posts the account data to the combo login v2 endpoint and, on success, makes the returned
     * entity the current user data.
     */
    private void loginVerify(JSONObject object, LoginVerifyResult result) {

        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SDKInfo.INSTANCE.getEnvInfo().getAppId());
        params.put("channel_id", SDKInfo.INSTANCE.getChannelId());
        params.put("device", SDKInfo.INSTANCE.deviceId());
        params.put("data", object.toString());
        // The signature covers app_id, channel_id, device and data, signed with the app key;
        // `sign` is added afterwards, so it is not part of its own input.
        String sign = Tools.signNew(params, SDKInfo.INSTANCE.getEnvInfo().getAppKey());
        params.put("sign", sign);

        // Both callbacks run on the UI thread. On failure the server message is shown as a toast
        // before `result` is told.
        OkhttpHelper.post(H.INSTANCE.getBase() + "combo/granter/login/v2/login", params, H.INSTANCE.getHeader(), new SimpleCallback<PlatformApiServer.LoginVerifyEntity>() {
            @Override
            public void onUiFailure(int code, String msg) {
                ToastUtils.show(SDKConfig.Companion.getInstance().getActivity(), msg);
                result.onFailed(code, msg);
            }

            @Override
            public void onUiSuccess(PlatformApiServer.LoginVerifyEntity entity) {
                // User data must be stored before `addOpenToken`, because that method does nothing
                // when no user data is set. A missing `token` key is logged and the success is
                // still reported.
                SDKData.Companion.getInstance().setUserData(entity.toUserData());
                try {
                    addOpenToken(object.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.onSuccess(entity);
            }
        }, false);
    }

    /**
     * Result of `loginVerify`; exactly one method is invoked per request, from the HTTP callback.
     */
    public interface LoginVerifyResult {
        void onFailed(int code, String msg);
        void onSuccess(PlatformApiServer.LoginVerifyEntity loginVerifyEntity);
    }

}
