/*
 * Runs the SDK's login flow through one shared instance. login() checks init state, stores the
 * game's callback and then picks a path from stored state, in this order: cloud mode, preset
 * username and password, the first saved account with the "login_status" preference, an old
 * auto-login triple, and finally the account or phone login screen. Each screen is opened by
 * starting SdkActivity from MDKConfig's activity with a "model" extra naming the screen class.
 * Network logins and user-state checks post to the shield API, save the returned account through
 * DBManager and make it MDKConfig's current account. Results reach the game only through
 * mCallback, via loginResult, loginFailed or loginCancel.
 */
package com.landaRen.sdk.platform.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvinor.support.base.KibanaDataReport;
import com.torvinor.support.base.info.SDKInfo;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.CheckUserStateCallback;
import com.landaRen.sdk.platform.callback.IMiHoYoSDKNotifyCallback;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.HttpUtils;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.LoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaRen.sdk.platform.module.other.GuestBindTipsManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.other.TokenInvalidAction;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity;
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.http.SimpleCallback;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaRen.support.utils.RSAUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.ToastUtils;
import com.landaRen.support.utils.Tools;

import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.IComboUIEvent;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.plugin.ui.UIStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关管理类
 */
public class LoginManager {

    /**
     * In this class, login() sets this to true just before it picks a stored-account or fallback
     * path, and only loginResult() sets it back to false.
     */
    public boolean logining;

    /**
     * Set once the game has called login with a callback; the account bridge hands out no current account before.
     */
    public boolean isLoginCalled;

    /**
     * Listeners of account events (account switch, bind, real name) registered by the account module.
     */
    public final List<IMiHoYoSDKNotifyCallback> notifyCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Old auto-login triple (account, token, uid), filled by setOldAutoLogin() or by login() from
     * the "mdk_old_auto_login" preference; it is used only when all three are non-empty, and
     * clearOldAutoLogin() blanks it.
     */
    public String oldAutoAccount;
    /**
     * When both autoUsername and autoPassword are non-empty, login() skips every screen and signs
     * in with them through loginByAccount(); volatile makes values written on another thread
     * visible to login().
     */
    public volatile String autoPassword;
    public volatile String autoUsername;
    public String oldAutoToken;
    public String oldAutoUid;
    /**
     * Bound to the main looper, so the delayed success report in loginResult() runs on the UI
     * thread whichever thread calls it.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The game's login callback, read by every result path. accountLogin() and phoneLogin() keep
     * the old value when given null, so a screen opened with null still reports to the last
     * callback set.
     */
    public LoginCallback mCallback;

    /**
     * Cloud game mode, set only through loginWithZennoRio() and logoutWithZennoRio(); while it
     * is true, login() skips every login UI and reports the current account straight away.
     */
    public boolean flagVerifyAccount = false;

    /**
     * Last login type and account name; PhoneLoginActivity pre-fills its phone field from account
     * when type is 1, and clearAccount() resets both.
     */
    public int type;
    public String account;

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private LoginManager() {
    }

    /**
     * Inner is loaded, and INSTANCE built, on the first call; JVM class initialisation runs once
     * even with concurrent callers.
     */
    public static LoginManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Opens the account login screen with the "back" extra false.
     */
    public void accountLogin(final LoginCallback callback) {
        accountLogin(callback, false);
    }

    public static class Inner {
        public static final LoginManager INSTANCE = new LoginManager();
    }

    /**
     * isBack travels as the "back" extra. CLEAR_TOP closes any activities above an existing
     * SdkActivity in the task instead of stacking a second copy.
     */
    public void accountLogin(final LoginCallback callback, boolean isBack) {
        if (callback != null) {
            mCallback = callback;
        }
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("back", isBack);
        intent.putExtra("model", "com.landaRen.sdk.platform.module.login.AccountLoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MDKConfig.getInstance().getActivity().startActivity(intent);
    }

    /**
     * Same account login screen, but with the "username" extra set; mCallback and the "back" extra
     * are left untouched.
     */
    public void accountLoginWithUsername(final String username) {
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("model", "com.landaRen.sdk.platform.module.login.AccountLoginActivity");
        intent.putExtra("username", username);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MDKConfig.getInstance().getActivity().startActivity(intent);
    }


    public void autoLogin() {
        autoLogin(null, null, null);
    }

    /**
     * The token, uid and username extras are added only when all three are non-empty. autoLogin()
     * passes nulls and therefore opens the notice screen with no extras at all.
     */
    public void autoLogin(final String token, final String uid, final String account) {
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("model", "com.landaRen.sdk.platform.module.login.AutoLoginNoticeActivity");
        if (!StringUtils.isEmpty(token, uid, account)) {
            intent.putExtra("token", token);
            intent.putExtra("uid", uid);
            intent.putExtra("username", account);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MDKConfig.getInstance().getActivity().startActivity(intent);
    }

    /**
     * Asks the verify endpoint for the current account's email, mobile, identity card and
     * email-verify state. With no current account it only shows "login_first" and never calls
     * back. On failure the callback gets the cached values of the account captured at call time.
     * On success the returned account is saved and made current, and the callback is called, but
     * only when "login_status" is false, the returned uid matches the current account and a token
     * came back.
     */
    public void checkUserState(final CheckUserStateCallback callback) {
        if (MDKConfig.getInstance().getCurrentAccount() == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Captured once, so the failure path and the copied login name and type refer to the
        // account the request was made for, even if the current account changes meanwhile.
        final Account current = MDKConfig.getInstance().getCurrentAccount();
        params.put("uid", current.getUid());
        params.put("token", current.getToken());
        HttpUtils.INSTANCE.post(MdkDomain.baseSdkLogin + "mdk/shield/api/verify", params, new SimpleCallback<PhoneLoginEntity>() {

            @Override
            public void onUiSuccess(PhoneLoginEntity phoneLoginEntity) {
                if (Tools.isNotNull(callback)) {
                    // When the "login_status" preference is true, nothing is saved and the
                    // callback is not called.
                    boolean login = PreferenceTools.getBoolean(MDKConfig.getInstance().getActivity(), "login_status");
                    if (!login) {
                        // 更新数据库
                        Account account = phoneLoginEntity.getAccount().toAccount();
                        // The response can arrive after the user has switched accounts or logged
                        // out, so results for any other uid, or with no current account, are ignored.
                        if (MDKConfig.getInstance().getCurrentAccount() == null || !MDKConfig.getInstance().getCurrentAccount().getUid().equals(account.getUid())) {
                            return;
                        }
                        if (TextUtils.isEmpty(account.getToken())) {
                            return;
                        }

                        // Login name and type are copied from the account the request was made
                        // for, so the saved row keeps them.
                        account.setLoginAccount(current.getLoginAccount());
                        account.setType(current.getType());
                        // The object returned by saveOrUpdate becomes current, not the parsed one.
                        Account currentAccount = DBManager.getInstance().saveOrUpdate(account);
                        MDKConfig.getInstance().setCurrentAccount(currentAccount);

                        callback.onResult(phoneLoginEntity.getAccount().getEmail(), phoneLoginEntity.getAccount().getMobile(), phoneLoginEntity.getAccount().getIdentityCard(), phoneLoginEntity.getAccount().getEmailVerify());
                    }
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (Tools.isNotNull(callback)) {
                    callback.onResult(current.getNotNullEmail(), current.getNotNullMobile(), current.getNotNullIdentityCard(), current.getNotNullEmailVerify());
                }
            }
        });
    }

    /**
     * Entry point for the game. A null callback only logs a warning; no init or no activity fails
     * with Integer.MAX_VALUE and "please init first". The callback is stored before any branch, so
     * every later result path reports to it.
     */
    public void login(LoginCallback callback) {
        if (callback == null) {
            LogUtils.w("Game calls login but the callback is null.Game should check please!");
            return;
        }
        if (!InitManager.getInstance().isInit()) {
            callback.onFailed(Integer.MAX_VALUE, "please init first");
            return;
        }
        if (MDKTools.isActivityEmpty()) {
            callback.onFailed(Integer.MAX_VALUE, "please init first");
            return;
        }
        mCallback = callback;
        isLoginCalled = true;
        //云游戏 flagVerifyAccount状态 跳过登陆
        if (flagVerifyAccount) {
            // In cloud mode an empty token is reported as a guest login (isGuest true).
            String token = MDKConfig.getInstance().getCurrentAccount().getToken();
            loginResult(MDKConfig.getInstance().getCurrentAccount().getUid(), token, TextUtils.isEmpty(token));
            return;
        }

        // Preset credentials win over any saved account or screen.
        if (!TextUtils.isEmpty(autoUsername) && !TextUtils.isEmpty(autoPassword)) {
            loginByAccount(autoUsername, autoPassword);
            return;
        }

        Account account = DBManager.getInstance().getFirst();
        logining = true;
        // Example: a saved account with "login_status" true opens SelectUiActivity; a saved
        // account with it false opens AutoLoginNoticeActivity with no extras.
        boolean loginStatus = PreferenceTools.getBoolean(MDKConfig.getInstance().getActivity(), "login_status");
        if (account != null) {//有记录
            if (loginStatus) {
                selectUi();
            } else {
                autoLogin();
            }
        } else {// 从old里面
            // 没有登录数据 需要去手机login
            if (StringUtils.isEmpty(oldAutoToken, oldAutoUid, oldAutoAccount) && !MDKTools.isActivityEmpty()) {
                String oldLogin = PreferenceTools.getString(MDKConfig.getInstance().getActivity(), "mdk_old_auto_login");
                if (!TextUtils.isEmpty(oldLogin)) {
                    try {
                        JSONObject json = new JSONObject(oldLogin);
                        String token = json.optString("token");
                        String uid = json.optString("uid");
                        String account1 = json.optString("username");
                        if (!StringUtils.isEmpty(token, uid, account1)) {
                            oldAutoToken = token;
                            oldAutoUid = uid;
                            oldAutoAccount = account1;
                        }
                    } catch (JSONException e) {
                        LogUtils.w(e);
                    }
                }
            }
            if (!StringUtils.isEmpty(oldAutoUid, oldAutoToken, oldAutoAccount)) {
                autoLogin(oldAutoToken, oldAutoUid, oldAutoAccount);
            } else {
                //云游戏登录无sdk记录，上报异常
                if (flagVerifyAccount && SDKInfo.INSTANCE.getClientType() == 8) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("error_type", "unexpected");
                    map.put("flag_verify", flagVerifyAccount);
                    map.put("login_status", loginStatus);
                    map.put("auto_username", autoUsername);
                    map.put("auto_password", TextUtils.isEmpty(autoPassword) ? autoPassword : "******");
                    KibanaDataReport.Companion.getInstance().report(map);
                    ToastUtils.show(MDKConfig.getInstance().getActivity(), "登陆状态异常，请退出到主界面重试");
                    loginFailed(-100, "云游戏非预期登陆出现");
                    return;
                }
                // When isNormal() is false the account screen opens with null, which keeps the
                // callback just stored; otherwise the phone screen opens.
                if (!MDKConfig.getInstance().getInitConfig().isNormal()) {
                    accountLogin(null);
                } else {
                    phoneLogin(callback);
                }
            }
        }
    }

    /**
     * Resets the type and name that PhoneLoginActivity uses to pre-fill the phone field.
     */
    public void clearAccount() {
        this.type = 0;
        this.account = null;
    }

    /**
     * Only the fields are blanked; the "mdk_old_auto_login" preference stays, so a later login()
     * with no saved account can reload the triple from it.
     */
    public void clearOldAutoLogin() {
        oldAutoAccount = "";
        oldAutoToken = "";
        oldAutoUid = "";
    }

    public void destroyBindAccountTips() {
        GuestBindTipsManager.Companion.getInstance().destroy();
    }

    public LoginCallback getCallback() {
        return mCallback;
    }

    /**
     * The password is RSA-encrypted with the embedded public key, and is_crypto is sent with it.
     * On success the account is saved with this username as its login name and type 2, then made
     * current. Failures go to loginFailed() with the server's code and message.
     */
    public void loginByAccount(String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", username);
        params.put("password", RSAUtils.encryptByPublicKey(password, "MIGfMA0GCSuIMKy6SEANNQVGW9YETHGTnUKAyALBvikzLUHU2WKzk/mrzIH+BZv5fS4HicZEymas8FOW8cNxUDqZacieSszvIYBIaUK1O2bpXMW5iGX6nBxu1nGdR9ym\n2KaHAvoioh80bYHenr0BpuVYMiuJGKKV81CpIuDOD4Sc/xdrFijxlKQGrIEbXz+R\nPtMg44kMoCStdj+rRSIRNRVZ\n"));
        params.put("is_crypto", true);


        HttpUtils.INSTANCE.post(MdkDomain.baseSdkLogin + "mdk/shield/api/login", params, new SimpleCallback<PhoneLoginEntity>() {

            @Override
            public void onUiSuccess(PhoneLoginEntity phoneLoginEntity) {
                LoginEntity loginRsp = phoneLoginEntity.getAccount();
                Account account = loginRsp.toAccount();
                account.setLoginAccount(username);
                account.setType(2);

                Account currentAccount = DBManager.getInstance().saveOrUpdate(account);
                MDKConfig.getInstance().setCurrentAccount(currentAccount);

                // Checked in this order: real-name binding, then real-name modification, then face
                // verification. These three open a further step and do not call loginResult()
                // here; only the last branch reports success.
                if (phoneLoginEntity.needBindRealName()) {
                    //绑定防沉迷系统
                    RealNameManager.getInstance().open(1);
                } else if (phoneLoginEntity.needModifyRealName()) {
                    ModifyRealNameActivity.Companion.navigate(phoneLoginEntity);
                } else if (phoneLoginEntity.needRealPerson()) {
                    FaceVerifyActivity.Companion.navigate(phoneLoginEntity);
                } else {
                    // 登录结果回调
                    loginResult(loginRsp.getUid(), loginRsp.getToken(), false);
                    LoginSuccessTipsManager.getInstance().showOld();
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                loginFailed(code, msg);
            }
        });
    }

    /**
     * Wraps code and msg into JSON for the callback. For example, code -100 and msg "x" give
     * onFailed(-100, JSON with "ret":"-100" and "msg":"x"); HashMap key order is not fixed. Does
     * nothing when no callback is set.
     */
    public void loginFailed(int code, String msg) {
        if (mCallback != null) {
            Map<String, String> map = new HashMap<>();
            map.put("ret", code + "");
            map.put("msg", msg);
            mCallback.onFailed(code, GsonUtils.toString(map));
        }
    }

    /**
     * Clears logining and fires the bind or real-name callbacks when the current account has a
     * mobile or an identity card. onSuccess is then posted to the main thread 500 ms later, with
     * the new-account flag and the cloud-mode flag.
     */
    public void loginResult(final String uid, final String token, final boolean isGuest) {
        logining = false;
        if (mCallback != null) {
            final Account account = MDKConfig.getInstance().getCurrentAccount();
            if (account != null) {
                if (!TextUtils.isEmpty(account.getMobile())) {
                    InitManager.getInstance().callBindCallback(uid);
                }
                if (!TextUtils.isEmpty(account.getIdentityCard())) {
                    InitManager.getInstance().callRealNameCallback(uid);
                }
            }
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mCallback and flagVerifyAccount are read when the Runnable runs, so a change
                    // made within the 500 ms shows up in the report, while account was fixed when
                    // the Runnable was posted.
                    mCallback.onSuccess(uid, token, isGuest, account != null && account.isNewAccount(true), flagVerifyAccount);
                }
            }, 500);
        }
    }

    // 云游戏类型登录
    public void loginWithZennoRio(){
        // Puts login() in cloud mode. login() then reads the current account directly, so a
        // current account must be set before it is called.
        flagVerifyAccount = true;
    }

    public void logoutWithZennoRio(){
        flagVerifyAccount = false;
    }

    /**
     * Reports cancellation to the current callback; no-op when none is set.
     */
    public void loginCancel() {

        if (mCallback == null) {
            return;
        }
        mCallback.onCancel();
    }

    /**
     * 手机登录
     */
    public void phoneLogin(LoginCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("model", "com.landaRen.sdk.platform.module.login.PhoneLoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MDKConfig.getInstance().getActivity().startActivity(intent);
    }

    /**
     * Opens the account selection screen; mCallback is left untouched.
     */
    public void selectUi() {
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("model", "com.landaRen.sdk.platform.module.login.SelectUiActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MDKConfig.getInstance().getActivity().startActivity(intent);
    }

    /**
     * Null and already-registered listeners (by equals) are ignored. The copy-on-write list lets
     * the listeners be iterated while others are added.
     */
    public void registerMiHoYoNotifyCallback(IMiHoYoSDKNotifyCallback callback) {
        if (callback != null && !notifyCallbacks.contains(callback)) {
            notifyCallbacks.add(callback);
        }
    }

    public void setCallback(LoginCallback callback) {
        mCallback = callback;
    }

    /**
     * Nothing changes unless all three values are non-empty. The fields are set even without an
     * activity, but the JSON is stored under "mdk_old_auto_login" only when one exists; it uses
     * the same key and field names that login() reads back.
     */
    public void setOldAutoLogin(String account, String token, String uid) {
        if (StringUtils.isEmpty(account, token, uid)) {
            LogUtils.w("token , uid or account is empty");
            return;
        }
        oldAutoToken = token;
        oldAutoUid = uid;
        oldAutoAccount = account;

        if (MDKTools.isActivityEmpty()) {
            LogUtils.w("setOldAutoLogin activity is null");
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.putOpt("token", token);
            json.putOpt("uid", uid);
            json.putOpt("username", account);
        } catch (JSONException e) {
            LogUtils.w(e);
        }
        PreferenceTools.saveString(MDKConfig.getInstance().getActivity(), "mdk_old_auto_login", json.toString());
    }

    /**
     * Shows or hides the tips with an empty client string.
     */
    public void showBindAccountTips(Activity activity, boolean show) {
        showBindAccountTips(activity, show, "");
    }

    /** The bind-account tips over the SDK's activity, with the given notice. */
    public void showBindAccountTips(boolean show, String notice) {
        showBindAccountTips(MDKConfig.getInstance().getActivity(), show, notice);
    }

    public void showBindAccountTips(Activity activity, boolean show, String client) {
        GuestBindTipsManager.Companion.getInstance().show(activity, show, client);
    }

    /** Closes the login screens that are open: every login UI event on the UI stack. */
    public void closeLoginUI() {
        // Iterates a copy of the stack, so the loop is unaffected if closeUI() changes the stack.
        for (IComboUIEvent event : new ArrayList<>(UIStack.INSTANCE.getUiStacks())) {
            if (event.eventId().startsWith("Login.")) {
                event.closeUI();
            }
        }
    }

    /** Clears the captcha of the phone login screen, so that a new code must be asked for. */
    public void resetCaptcha() {
        // Only the captcha input element is passed to updateUI(), so the rest of the phone login
        // screen is not redrawn.
        AbstractComboUIEvent<?> event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.PhoneLogin");
        event.updateUI(Collections.singletonList(event.findElementById("Login.PhoneLogin.CaptchaInput")));
    }

    // 切换账号 登录界面
    public void showLoginUI() {
        selectUi();
    }

    public void showRegisterTips(Activity activity) {
        showRegisterTips(activity, 1);
    }

    /**
     * protocolVersion travels as the "type" extra. The intent is built on MDKConfig's activity but
     * started from the given one, with NEW_TASK only and no CLEAR_TOP.
     */
    public void showRegisterTips(Activity activity, int protocolVersion) {
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("model", "com.landaRen.sdk.platform.module.login.RegisterTipsActivity");
        intent.putExtra("type", protocolVersion);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Loads the URL with the "forget_pwd" string as its title.
     */
    public void showWeb(String url) {
        WebManager.getInstance().load(url, null, null, 1, MDKTools.getString("forget_pwd"), false);
    }

    public void startLoginVerify(Activity activity, String phone, int type, boolean bind, boolean safety, PhoneLoginEntity entity) {
        startLoginVerify(activity, phone, type, bind, safety, null, entity);
    }

    /**
     * Extras from the optional intent are merged last, so any key they share with the extras set
     * here overrides them.
     */
    public void startLoginVerify(Activity activity, String phone, int type, boolean bind, boolean safety, Intent intent, PhoneLoginEntity entity) {
        Intent loginVerifyAccountIntent = new Intent(activity, SdkActivity.class);
        loginVerifyAccountIntent.putExtra("model", "com.landaRen.sdk.platform.module.other.AccountVerifyActivity");
        loginVerifyAccountIntent.putExtra("account_verify_type", type);
        loginVerifyAccountIntent.putExtra("bind", bind);
        loginVerifyAccountIntent.putExtra("phone", phone);
        loginVerifyAccountIntent.putExtra("safety", safety);
        loginVerifyAccountIntent.putExtra("KEY_ENTITY", entity);
        if (intent != null) {
            loginVerifyAccountIntent.putExtras(intent);
        }
        loginVerifyAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(loginVerifyAccountIntent);
    }

    /**
     * Returns JSON of the cached email, mobile, identity card and verify state right away; the
     * result never reflects the request started here. The request only refreshes the stored and
     * current account for later calls. The same "login_status", uid and token checks as the
     * callback version apply.
     */
    public String checkUserState() {
        Map<String, Object> params = new HashMap<>();
        // The four keys are preset to empty strings, so the JSON always has them even without a
        // current account.
        params.put("email", "");
        params.put("mobile", "");
        params.put("idcard", "");
        params.put("is_email_verify", "");

        if (MDKConfig.getInstance().getCurrentAccount() == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"));
            return GsonUtils.toString(params);
        }
        params.put("email", MDKConfig.getInstance().getCurrentAccount().getNotNullEmail());
        params.put("mobile", MDKConfig.getInstance().getCurrentAccount().getNotNullMobile());
        params.put("idcard", MDKConfig.getInstance().getCurrentAccount().getNotNullIdentityCard());
        params.put("is_email_verify", MDKConfig.getInstance().getCurrentAccount().getNotNullEmailVerify());
        final Account current = MDKConfig.getInstance().getCurrentAccount();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", current.getUid());
        map.put("token", current.getToken());

        HttpUtils.INSTANCE.post(MdkDomain.baseSdkLogin + "mdk/shield/api/verify", map, new SimpleCallback<PhoneLoginEntity>() {

            @Override
            public void onUiSuccess(PhoneLoginEntity phoneLoginEntity) {
                boolean login = PreferenceTools.getBoolean(MDKConfig.getInstance().getActivity(), "login_status");
                if (!login) {
                    // 更新数据库
                    Account account = phoneLoginEntity.getAccount().toAccount();
                    if (MDKConfig.getInstance().getCurrentAccount() == null || !MDKConfig.getInstance().getCurrentAccount().getUid().equals(account.getUid())) {
                        return;
                    }
                    if (TextUtils.isEmpty(account.getToken())) {
                        return;
                    }

                    account.setLoginAccount(current.getLoginAccount());
                    account.setType(current.getType());
                    Account currentAccount = DBManager.getInstance().saveOrUpdate(account);
                    MDKConfig.getInstance().setCurrentAccount(currentAccount);
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                LogUtils.d("check user state failed,code:" + code + " msg:" + msg);
                // Only failure code -210 runs TokenInvalidAction on the SDK's activity; every
                // failure is logged.
                if (code == -210) {
                    TokenInvalidAction.INSTANCE.invoke(MDKConfig.getInstance().getActivity(), msg, null);
                }
            }
        });

        return GsonUtils.toString(params);
    }
}
