/*
 * Holds the service base addresses and web page URLs that the SDK opens. Fields start with
 * hard-coded defaults, and setEnv replaces a subset of them with values built from the active
 * environment configuration. Code that reads a field before setEnv runs gets the default. Fields
 * that setEnv does not assign, namely the agreement, real-person and personal-info pages, always
 * keep their defaults. Many values are String.format templates, and their %s placeholders must be
 * filled in the order they appear; webUserCenter, for instance, takes token, uid, comboid and then
 * biz.
 */
package com.landaRen.sdk.platform.constants;

import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.config.ConfigCenter;
import com.torvinor.support.config.EnvConfig;

public class MdkDomain {

    /**
     * These fields are non-final because setEnv reassigns them.
     */
    public static String baseSdkLogin = "https://api-sdk.example/";
    /**
     * Both base addresses are replaced wholesale by the configured API domains.
     */
    public static String baseSdkGame = "https://gameapi-account.example/";

    //注册地址
    public static String webRegister =
            "https://user.example/?hideTitle=true#/register/mobile?type=game&game=sdk";
    //忘记密码
    public static String webForgetPwd =
            "https://user.example/?hideTitle=true#/forgetPassword?type=game&game=sdk";
    //用户中心
    public static String webUserCenter = "https://user.example/?token=%s&uid=%s&comboid=%s&hideTitle=true" +
            "&platform=" + SDKInfo.INSTANCE.getClientType() + "#/sdkPage?type=game&game=sdk&biz=%s";
    //实名认证问题地址
    public static String webRealNameQuestion = "https://user.example/#/authHelp";
    //验证问题帮助
    public static String webVerifyProblem = "https://user.example/#/help";

    //绑定邮箱
    public static String webBindEmail = "https://user.example#/bindEmail?type=game&game=sdk&uid=%s&token=%s";
    //绑定手机
    public static String webBindMobile = "https://user.example#/bindMobile?type=game&game=sdk&uid=%s&token=%s";
    //绑定实名
    public static String webBindRealName = "https://user.example#/authentication?type=game&game=sdk&uid=%s&token=%s";
    //验证邮箱
    public static String webVerifyEmail = "https://user.example#/bindEmailVerify?type=game&game=sdk&uid=%s&token=%s";

    //用户协议
    public static String userAgreement =
            "https://user.example/?hideTitle=true#/agreement?hideBack=true";
    //隐私协议
    public static String privacyAgreement =
            "https://user.example/?hideTitle=true#/privacyAgreement?hideBack=true";

    //实人认证帮助
    public static String webShirenHelp =
            "https://user.example/content-page.html?iChanId=140&iInfoId=100805";
    //实人认证规则
    public static String webShirenRule =
            "https://user.example/content-page.html?iChanId=140&iInfoId=100804";
    //实人认证用户协议
    public static String webShirenUserAgreement =
            "https://user.example/content-page.html?iChanId=143&iInfoId=100840";
    //实人认证未成年人隐私
    public static String webShirenMinorPrivacy =
            "https://user.example/content-page.html?iChanId=143&iInfoId=100842";
    //实人认证人脸协议
    public static String webShirenFaceAgreement =
            "https://user.example/content-page.html?iChanId=143&iInfoId=100843";
    //个人资料: language, game biz, game, region, client type, channel, uid
    public static String webPersonalInfo =
            "https://user.example/#/personalInfo?lang=%s&game_biz=%s&game=%s&region=%s&client_type=%s&channel_id=%s&uid=%s";
    //其他验证
    public static String webVerifyOther = "https://webstatic-test.example/app/common/accountSystemFE/others-verify-m.html?action_ticket=%s";

    /**
     * Reads ConfigCenter's current EnvConfig once and rebuilds each environment-dependent URL from
     * its domains. It must be called after the configuration is chosen and before these fields are
     * read. Calling it again after switching configuration recomputes the same set of fields.
     */
    public static void setEnv() {
        // The single snapshot taken here is used for every assignment that follows, so all rebuilt
        // URLs share one environment.
        EnvConfig envConfig = ConfigCenter.INSTANCE.currentConfig();
        baseSdkLogin = envConfig.getApiSDKDomain();
        baseSdkGame = envConfig.getGameApiDomain();
        // The suffix is appended directly to the user domain with no separator, so whether a slash
        // appears before "?" or "#" depends on how the configured domain ends.
        webRegister =
                envConfig.getUserDomain()+"?hideTitle=true#/register/mobile?type=game&game=sdk";
        webForgetPwd =
                envConfig.getUserDomain()+"?hideTitle=true#/forgetPassword?type=game&game=sdk";
        // The client type is read now and fixed into the string, in the same way the field
        // initializer reads it when the class loads.
        webUserCenter =  envConfig.getUserDomain() +"?token=%s&uid=%s&comboid=%s&hideTitle=true" +
                "&platform=" + SDKInfo.INSTANCE.getClientType() +"#/sdkPage?type=game&game=sdk&biz=%s";
        webVerifyProblem = envConfig.getUserDomain()+"#/help";
        webRealNameQuestion = envConfig.getUserDomain()+"#/authHelp";
        // Removes "/index.html" from the user domain before appending the page name. For example,
        // a domain of host/index.html becomes host/others-verify-m.html?action_ticket=%s. A domain
        // without "/index.html" is used as it is.
        webVerifyOther = envConfig.getUserDomain().replace("/index.html","")+"/others-verify-m.html?action_ticket=%s";
        webBindEmail = envConfig.getUserDomain()+"#/bindEmail?type=game&game=sdk&uid=%s&token=%s";
        webBindMobile = envConfig.getUserDomain()+"#/bindMobile?type=game&game=sdk&uid=%s&token=%s";
        webBindRealName = envConfig.getUserDomain()+"#/authentication?type=game&game=sdk&uid=%s&token=%s";
        webVerifyEmail = envConfig.getUserDomain()+"#/bindEmailVerify?type=game&game=sdk&uid=%s&token=%s";
    }
}
