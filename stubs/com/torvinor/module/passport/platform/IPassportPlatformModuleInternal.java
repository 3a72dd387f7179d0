package com.torvinor.module.passport.platform;

import android.app.Activity;

import com.landaren.platform.account.sdk.bean.Account;
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback;
import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback;
import com.landaren.platform.account.sdk.callback.ILoginCallback;
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback;
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback;
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback;
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback;
import com.landaren.platform.account.sdk.login.realperson.RealPersonType;

import java.util.List;

/**
 * Stand-in for the interface of the passport platform module, a plug-in module of the outside passport
 * sign-in SDK that this build does not have. The SDK looks the module up by name ("passport"); no module of
 * that name is loaded here, so the lookup answers null and the SDK keeps its own account store. Only the
 * members the SDK calls are declared.
 */
public interface IPassportPlatformModuleInternal {
    boolean isEnabled();

    Account getCurrentAccount();

    boolean getLoginStatus();

    void setLoginStatus(boolean value);

    boolean getAccountsTransferStatus();

    void setAccountsTransferStatus(boolean value);

    void updateToken(String aid, String token);

    void updateAccounts(String accountsJson, boolean clearCurrent);

    void refreshAccount(ILoginCallback callback);

    void deleteAccountByAid(String aid, boolean notify);

    List<Account> accounts(boolean hasTaptap);

    Account firstAccount(boolean hasTaptap);

    void clearCurrentAccount();

    void registerRealNameView(String notice, boolean closable);

    void checkRealName(Activity activity, ICheckRealNameCallback callback);

    void login(Activity activity, String account, String password, ILoginCallback callback);

    void login(Activity activity, String areaCode, String mobile, String captcha, ILoginCallback callback);

    void loginCheck(Activity activity, ILoginCallback callback);

    void taptapVerify(Activity activity, ILoginCallback callback);

    void loginSendPhoneCaptcha(Activity activity, String areaCode, String mobile, ISendCaptchaCallback callback);

    /** Opens the community app's authorisation; answers a failure code (-20071 not installed, -20072 not opened) or 0. */
    int openMYSAuth(Activity activity, String authKey, String packageName, String signature, String appPackage,
                    String appVersion);

    boolean isAuthConfirmed(String resultCode);

    void loginByAuthTicket(Activity activity, String ticket, String nickName, ILoginCallback callback);

    void oneKeyLogin(Activity activity, ILoginCallback callback);

    void oneKeyLoginGetPhone(IOneKeyLoginGetPhoneCallback callback, int timeout);

    void exchangeToken(int toType, String mid, String token, int fromType, IExchangeTokenCallback callback);

    void loginFindPassword(Activity activity, ILoginFindPasswordCallback callback);

    void realPerson(Activity activity, RealPersonType type, IPorteRealPersonCallback callback);
}
