/*
 * Hosts an in-SDK web page inside SdkActivity. The constructor reads the type, title and URL
 * extras, builds an ExWebView around a web client chosen for that type, and loads the URL. Each
 * client reacts to page events by closing the host and handing the result to an SDK manager for
 * login, safety verification, account, bind or unregister. For the bind type, the isBindSuccess
 * flag shared by the bind callbacks and onDestroy decides whether closing the page counts as a
 * failure.
 */
package com.landaRen.sdk.platform.module.web;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.callback.UnRegisterCallback;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.BaseActivity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.other.TokenInvalidAction;
import com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyManager;
import com.landaRen.sdk.platform.module.unregister.UnRegisterManager;
import com.landaRen.sdk.platform.module.web.view.ExWebView;
import com.landaRen.sdk.platform.module.web.webclient.BaseWebClient;
import com.landaRen.sdk.platform.module.web.webclient.BindWebClient;
import com.landaRen.sdk.platform.module.web.webclient.ForgetPwdWebClient;
import com.landaRen.sdk.platform.module.web.webclient.UserCenterWebClient;
import com.landaRen.sdk.platform.module.web.webclient.VerifyWebClient;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebActivity extends BaseActivity {

    /**
     * Page type codes carried in the "type" extra. getWebClient maps each listed code to its
     * client, and any other value, such as 3 or 5, gets a plain BaseWebClient.
     */
    public static final int WEB = 1;
    public static final int USER_CENTER = 2;
    public static final int FORGET_PSW = 4;
    public static final int BIND = 6;
    public static final int VERIFY = 7;
    /**
     * Extra key for the page URL, matching the key WebManager writes.
     */
    public static final String WEB_URL = "web_url";



    public ExWebView mWebView;

    public int type;
    public String url;
    /**
     * Set by each bind callback as the page closes, so onDestroy can tell a completed bind from an
     * abandoned one.
     */
    public boolean isBindSuccess;

    public WebActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        // A missing type extra falls back to WEB, which selects the client that logs in on
        // success.
        type = intent.getIntExtra("type", WEB);
        // The client has to be built first because it is passed into the ExWebView. A missing
        // title extra is passed as null.
        mWebView = new ExWebView(sdkActivity, 2, intent.getStringExtra("title"), getWebClient(type));
        sdkActivity.setContentView(mWebView);
        LogUtils.d("mWebView:" + mWebView.getParent());
        url = intent.getStringExtra(WEB_URL);
        mWebView.getWebView().loadUrl(url);
        LiuHaiScreenUtils.deal(getSdkActivity(), true);
    }

    /**
     * Picks the client by exact type match. The anonymous subclasses tie page events to the host's
     * lifecycle and to the SDK managers.
     */
    private BaseWebClient getWebClient(int type) {
        BaseWebClient webClient;
        if (type == FORGET_PSW) {
            webClient = new ForgetPwdWebClient() {
                @Override
                public void onSuccess(@Nullable String username, @Nullable String password) {
                    // The forgot-password flow steps back with onBackPressed(true) instead of
                    // finishing, and it ignores the returned credentials.
                    WebActivity.this.onBackPressed(true);
                }
            };
        } else if (type == WEB) {
            webClient = new ForgetPwdWebClient() {
                @Override
                public void onSuccess(@Nullable String username, @Nullable String password) {
                    // Uses the same client class as FORGET_PSW, but a success here logs in with
                    // the returned username and closes the host. The password argument is unused.
                    LoginManager.getInstance().accountLoginWithUsername(username);
                    WebActivity.this.mSdkActivity.finish();
                }
            };
        } else if (type == VERIFY) {
            webClient = new VerifyWebClient() {
                @Override
                public void onSuccess() {
                    // Both outcomes close the page first and then report to SafetyVerifyManager;
                    // an invalid ticket also passes its message along.
                    WebActivity.this.mSdkActivity.finish();
                    SafetyVerifyManager.verifyOtherSuccess();
                }

                @Override
                public void onTicketInvalid(final String msg) {
                    WebActivity.this.mSdkActivity.finish();
                    SafetyVerifyManager.verifyOtherTicketInvalid(msg);
                }
            };
        }else if (type == USER_CENTER) {
            webClient = new UserCenterWebClient() {
                @Override
                public void changePwd(@NonNull final String token) {
                    WebActivity.this.mSdkActivity.finish();
                    ToastUtils.show(WebActivity.this.mSdkActivity.getApplicationContext(),
                            MDKTools.getString("change_password_success"));
                    // The success toast is shown even when no token comes back. Only a non-empty
                    // token is written to the current account and saved through DBManager.
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    MDKConfig.getInstance().getCurrentAccount().setToken(token);
                    DBManager.getInstance().saveOrUpdate(MDKConfig.getInstance().getCurrentAccount());
                }

                @Override
                public void logout() {
                    // Closes the page and drops the current account. It then calls onSwitch only
                    // if a login callback is registered.
                    WebActivity.this.mSdkActivity.finish();
                    MDKConfig.getInstance().clearCurrentAccount();
                    LoginCallback loginCallback = LoginManager.getInstance().getCallback();
                    if (loginCallback != null) {
                        loginCallback.onSwitch();
                    }
                }

                @Override
                public void tokenError() {
                    // A token error takes exactly the logout path.
                    logout();
                }

                @Override
                public void tokenInvalid(@NotNull String info) {
                    // The host is finished only when TokenInvalidAction runs the supplied
                    // callback, not immediately.
                    TokenInvalidAction.INSTANCE.invoke(WebActivity.this.mSdkActivity, info, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            WebActivity.this.mSdkActivity.finish();
                            return null;
                        }
                    });
                }

                @Override
                public void bind() {
                    WebActivity.this.getSdkActivity().finish();
                    // Closes the page before firing the bind callback registered with InitManager.
                    InitManager.getInstance().callOpenBindCallback();
                }

                @Override
                public void unRegister() {
                    // Only onSuccess is overridden, so no other unregister outcome is handled
                    // here.
                    UnRegisterManager.unRegister(new UnRegisterCallback() {
                        @Override
                        public void onSuccess() {
                            logout();
                        }
                    });
                }
            };
        } else if (type == BIND) {
            webClient = new BindWebClient() {
                @Override
                public void bindEmail(@Nullable String email) {
                    // Each bind callback finishes the page, marks success, and asks BindManager to
                    // refresh with its own code: 1 for email, 2 for mobile, 3 for real name.
                    WebActivity.this.mSdkActivity.finish();
                    WebActivity.this.isBindSuccess = true;
                    BindManager.Companion.getInstance().refreshUserData(1);
                }

                @Override
                public void bindMobile(@Nullable String mobile) {
                    WebActivity.this.mSdkActivity.finish();
                    WebActivity.this.isBindSuccess = true;
                    BindManager.Companion.getInstance().refreshUserData(2);
                }

                @Override
                public void bindRealName(boolean realNameBind) {
                    WebActivity.this.mSdkActivity.finish();
                    WebActivity.this.isBindSuccess = true;
                    BindManager.Companion.getInstance().refreshUserData(3);
                }
            };
        } else {
            webClient = new BaseWebClient();
        }
        return webClient;
    }

    @Override
    public boolean interceptBackPressed() {
        // Back handling is delegated to ExWebView, and its result is returned as the intercept
        // decision.
        return mWebView.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Acts only on a bind page closed without a successful bind. If BindManager's web bind
        // type is 4, it refreshes with code 4; otherwise it reports the failure.
        if (type == BIND && !isBindSuccess) {
            if (BindManager.Companion.getInstance().getWebBindType() == 4) {
                BindManager.Companion.getInstance().refreshUserData(4);
            }else {
                BindManager.Companion.getInstance().bindWebFailed();
            }
        }
    }
}
