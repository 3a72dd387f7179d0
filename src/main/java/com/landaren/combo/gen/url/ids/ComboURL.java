/*
 * Declares string constants that name a fixed set of keys, one public static final field per key.
 * Most fields hold a literal spelled exactly like the field's own name, but a few hold an
 * underscored form, so check the literal rather than assume it matches the identifier. The class
 * keeps no state and has no methods, so code elsewhere reads the fields directly. Every value is a
 * compile-time constant, which javac copies into each class that references it, so a changed
 * literal only reaches callers that are recompiled.
 */
package com.landaren.combo.gen.url.ids;

/**
 * All members are static, so reading a key needs no instance. No two fields share a value: the
 * literals that match their field names inherit the uniqueness Java demands of field names, and
 * the five underscored literals differ from each other and contain a character that no field name
 * here uses.
 */
public class ComboURL {

    /**
     * The value equals the field name. Renaming the field with a refactoring tool leaves this
     * literal unchanged, so the string that other code compares against stays the same unless the
     * literal is edited too.
     */
    public static final String accountPlatEmailRegister = "accountPlatEmailRegister";

    public static final String adyenDirectPayUrl = "adyenDirectPayUrl";

    public static final String adyenPayUrl = "adyenPayUrl";

    public static final String antiAddiction = "antiAddiction";

    public static final String appExchangeOS = "appExchangeOS";

    public static final String appLoginByEmailCaptchaOS = "appLoginByEmailCaptchaOS";

    public static final String appLoginByPasswordOS = "appLoginByPasswordOS";

    public static final String appLoginByThirdPartyOS = "appLoginByThirdPartyOS";

    public static final String appleLoginPC = "appleLoginPC";

    public static final String appleOAuthLoginPC = "appleOAuthLoginPC";

    /**
     * Fields from the top down to watermark are sorted by name in ASCII order, where uppercase
     * letters come before lowercase ones. That is why appLoginByThirdPartyOS sits above
     * appleLoginPC: 'L' (76) sorts before 'l' (108). Order has no effect on values, but a new key
     * placed by this rule lands beside its nearest relatives.
     */
    public static final String avaliablePayWays = "avaliablePayWays";

    public static final String avaliablePayWaysPC = "avaliablePayWaysPC";

    public static final String bind = "bind";

    public static final String bindEmail = "bindEmail";

    public static final String bindEmailOS = "bindEmailOS";

    public static final String bindEmailURL = "bindEmailURL";

    public static final String bindMobile = "bindMobile";

    public static final String bindMobileURL = "bindMobileURL";

    public static final String bindPhonePS = "bindPhonePS";

    /**
     * The V2 suffix makes a separate key. bindPhonePS and bindPhonePSV2 are distinct strings, so
     * moving a caller from one to the other changes which key it passes, and the older constant
     * stays in place for any caller still using it.
     */
    public static final String bindPhonePSV2 = "bindPhonePSV2";

    public static final String bindRealName = "bindRealName";

    public static final String bindRealPerson = "bindRealPerson";

    public static final String bindReceipt = "bindReceipt";

    public static final String bindThirdParty = "bindThirdParty";

    public static final String bindThirdPartyOS = "bindThirdPartyOS";

    public static final String channelCashierVerify = "channelCashierVerify";

    public static final String checkAccount = "checkAccount";

    public static final String checkPayPS = "checkPayPS";

    public static final String checkPopImages = "checkPopImages";

    public static final String checkPopNotice = "checkPopNotice";

    public static final String checkV2 = "checkV2";

    /**
     * The ASCII ordering is at work here too: checkV2 sorts before checkoutV2 because 'V' (86) is
     * below 'o' (111).
     */
    public static final String checkoutV2 = "checkoutV2";

    public static final String comboConfig = "comboConfig";

    public static final String comboConfigCenter = "comboConfigCenter";

    public static final String comboCreateOrder = "comboCreateOrder";

    public static final String comboDrmSwitch = "comboDrmSwitch";

    public static final String comboLogin = "comboLogin";

    public static final String comboPing = "comboPing";

    public static final String comboProtocol = "comboProtocol";

    public static final String comboWebLogin = "comboWebLogin";

    public static final String confirmQRCode = "confirmQRCode";

    public static final String confirmRealPerson = "confirmRealPerson";

    public static final String consumePopImage = "consumePopImage";

    public static final String createActionTicketOS = "createActionTicketOS";

    public static final String createEmailCaptchaOS = "createEmailCaptchaOS";

    public static final String createMmt = "createMmt";

    public static final String createMobileCaptchaOS = "createMobileCaptchaOS";

    /**
     * Each value is a constant expression, so any field here can be a case label in a switch on a
     * String. createOrder and comboCreateOrder would then be separate branches, because the switch
     * matches whole strings with equals, not prefixes or suffixes.
     */
    public static final String createOrder = "createOrder";

    public static final String crossLoginOS = "crossLoginOS";

    public static final String crossLoginStartOS = "crossLoginStartOS";

    public static final String crossLogoutOS = "crossLogoutOS";

    public static final String deductSteam = "deductSteam";

    public static final String detectCheckPS = "detectCheckPS";

    public static final String detectPay = "detectPay";

    public static final String deviceVerifyDesc = "deviceVerifyDesc";

    public static final String emailCaptchaByActionTicket = "emailCaptchaByActionTicket";

    public static final String facebookLoginPC = "facebookLoginPC";

    public static final String fetchQRCode = "fetchQRCode";

    public static final String fetest = "fetest";

    public static final String firstPayment = "firstPayment";

    public static final String forgetPassword = "forgetPassword";

    public static final String forgetPasswordForeign = "forgetPasswordForeign";

    public static final String forgetPasswordOS = "forgetPasswordOS";

    public static final String forgetPasswordPC = "forgetPasswordPC";

    public static final String fullPrivacyPolicyURL = "fullPrivacyPolicyURL";

    public static final String getActionTicketInfoOS = "getActionTicketInfoOS";

    public static final String getAgreementInfos = "getAgreementInfos";

    public static final String getByGameTokenOS = "getByGameTokenOS";

    public static final String getBySTokenOS = "getBySTokenOS";

    public static final String getCurrencyAndCountryByIP = "getCurrencyAndCountryByIP";

    public static final String getExtList = "getExtList";

    public static final String getFont = "getFont";

    public static final String getFp = "getFp";

    public static final String getRedPoint = "getRedPoint";

    public static final String getSwitchStatusOS = "getSwitchStatusOS";

    public static final String globalPaymentWebpageUrl = "globalPaymentWebpageUrl";

    public static final String googleDetectPay = "googleDetectPay";

    public static final String googleLoginPC = "googleLoginPC";

    public static final String googleOAuthCallback = "googleOAuthCallback";

    public static final String googleOAuthHelp = "googleOAuthHelp";

    public static final String googleOAuthInfo = "googleOAuthInfo";

    public static final String googleOAuthLoginPC = "googleOAuthLoginPC";

    public static final String googleOAuthResult = "googleOAuthResult";

    public static final String googleQueryGoods = "googleQueryGoods";

    public static final String grant = "grant";

    public static final String guestDelete = "guestDelete";

    public static final String guestLogin = "guestLogin";

    public static final String guestLoginV2 = "guestLoginV2";

    public static final String help = "help";

    public static final String ipRegionLangDownload = "ipRegionLangDownload";

    public static final String ipRegionLangVersion = "ipRegionLangVersion";

    public static final String jpPayAgeLimit = "jpPayAgeLimit";

    public static final String jpPayAgeLimitPC = "jpPayAgeLimitPC";

    public static final String kibanaDataReport = "kibanaDataReport";

    public static final String koreaRealName = "koreaRealName";

    /**
     * The Android, PC and iOS variants are separate constants with separate values. A caller picks
     * the one for its platform, and editing one literal leaves the other two untouched.
     * languageDownloadiOS follows languageDownloadPC because lowercase 'i' sorts after uppercase
     * 'P'.
     */
    public static final String languageDownloadAndroid = "languageDownloadAndroid";

    public static final String languageDownloadPC = "languageDownloadPC";

    public static final String languageDownloadiOS = "languageDownloadiOS";

    public static final String languageVersionAndroid = "languageVersionAndroid";

    public static final String languageVersionPC = "languageVersionPC";

    public static final String languageVersioniOS = "languageVersioniOS";

    public static final String listGoods = "listGoods";

    public static final String listGoodsCDN = "listGoodsCDN";

    public static final String listPayPlatV2 = "listPayPlatV2";

    public static final String listPriceTier = "listPriceTier";

    public static final String listPriceTierSteam = "listPriceTierSteam";

    public static final String listPriceTierV2 = "listPriceTierV2";

    public static final String loadConfig = "loadConfig";

    public static final String loginByAuthTicket = "loginByAuthTicket";

    public static final String loginByThirdparty = "loginByThirdparty";

    public static final String loginCaptcha = "loginCaptcha";

    public static final String loginMobile = "loginMobile";

    public static final String loginUrl = "loginUrl";

    public static final String logoutOS = "logoutOS";

    public static final String mailCaptcha = "mailCaptcha";

    public static final String mailRegister = "mailRegister";

    public static final String mailRegisterForeign = "mailRegisterForeign";

    public static final String mailRegisterPC = "mailRegisterPC";

    public static final String mdkPrivacy = "mdkPrivacy";

    public static final String mdkUserAgreement = "mdkUserAgreement";

    public static final String minorsPolicy = "minorsPolicy";

    public static final String minorsPolicyURL = "minorsPolicyURL";

    public static final String mmtURL = "mmtURL";

    public static final String mobileCaptcha = "mobileCaptcha";

    public static final String mobileRegister = "mobileRegister";

    public static final String mobileRegisterPC = "mobileRegisterPC";

    public static final String modifyActionTicketVerifyMethodOS = "modifyActionTicketVerifyMethodOS";

    public static final String modifyRealNameOtherVerify = "modifyRealNameOtherVerify";

    /**
     * Keys are compared case by case under String.equals. modifyRealname and the start of
     * modifyRealNameOtherVerify differ only in the case of one letter, so a string built as
     * "modifyRealName" would match neither field.
     */
    public static final String modifyRealname = "modifyRealname";

    public static final String oaidConfig = "oaidConfig";

    public static final String oldLogUpload = "oldLogUpload";

    public static final String operateAgreement = "operateAgreement";

    public static final String otherDeviceAck = "otherDeviceAck";

    public static final String otherDevicesList = "otherDevicesList";

    public static final String otherVerifyURLPC = "otherVerifyURLPC";

    public static final String payCheckOrder = "payCheckOrder";

    public static final String payPlatH5URL = "payPlatH5URL";

    public static final String payPlatQRCodeURL = "payPlatQRCodeURL";

    public static final String paypalPayPagePC = "paypalPayPagePC";

    public static final String personalInfoListURL = "personalInfoListURL";

    public static final String preGrantByGame = "preGrantByGame";

    public static final String preGrantByTicket = "preGrantByTicket";

    public static final String privacyPolicy = "privacyPolicy";

    public static final String privacyPolicyURL = "privacyPolicyURL";

    public static final String psBindMobileByTicketCN = "psBindMobileByTicketCN";

    public static final String psBindThirdPartyOS = "psBindThirdPartyOS";

    public static final String psBindingWebPageUrlCN = "psBindingWebPageUrlCN";

    public static final String psBindingWebPageUrlOS = "psBindingWebPageUrlOS";

    public static final String psCheckReactivateInfoCN = "psCheckReactivateInfoCN";

    public static final String psCreateActionTicketOS = "psCreateActionTicketOS";

    public static final String psGetBindTicketCN = "psGetBindTicketCN";

    public static final String psGetBindTicketInfoOS = "psGetBindTicketInfoOS";

    public static final String psGetEmailCaptchaOS = "psGetEmailCaptchaOS";

    public static final String psGetMobileCaptchaCN = "psGetMobileCaptchaCN";

    public static final String psGetServerByRegionOS = "psGetServerByRegionOS";

    public static final String psGetUserServerListOS = "psGetUserServerListOS";

    public static final String psLoginByActionTicketOS = "psLoginByActionTicketOS";

    public static final String psReactivateAccountCN = "psReactivateAccountCN";

    public static final String psReactivateAccountOS = "psReactivateAccountOS";

    public static final String psVeiryBindTicketCN = "psVeiryBindTicketCN";

    public static final String psVerifyEmailCaptchaOS = "psVerifyEmailCaptchaOS";

    public static final String psVerifyMobileCaptchaCN = "psVerifyMobileCaptchaCN";

    public static final String pushDelAlias = "pushDelAlias";

    public static final String pushSetAlias = "pushSetAlias";

    public static final String queryQRCode = "queryQRCode";

    public static final String reactivateAccount = "reactivateAccount";

    public static final String reactivateAccountOS = "reactivateAccountOS";

    public static final String realNameHelp = "realNameHelp";

    public static final String realNameURL = "realNameURL";

    public static final String realPersonHelp = "realPersonHelp";

    public static final String realPersonPrivacy = "realPersonPrivacy";

    public static final String realPersonRule = "realPersonRule";

    public static final String realPersonServiceAgreement = "realPersonServiceAgreement";

    public static final String realPersonUserAgreement = "realPersonUserAgreement";

    public static final String registByEmail = "registByEmail";

    public static final String registerByEmailOS = "registerByEmailOS";

    public static final String registerByThirdPartyOS = "registerByThirdPartyOS";

    public static final String scanQRCode = "scanQRCode";

    public static final String sdkPassportDomainOS = "sdkPassportDomainOS";

    public static final String sdkPassportStaticDomainOS = "sdkPassportStaticDomainOS";

    /**
     * Here the literal departs from the identifier: the field is secTest but its value is
     * "sec_test". Code that builds a key from the Java name, for example by reading field names
     * through reflection, would get a different string from code that reads the field's value.
     */
    public static final String secTest = "sec_test";

    /**
     * securityTest holds "security_test" while securitytest below holds "securitytest". The two
     * identifiers differ only in case, and their values differ by the underscore, so secTest,
     * securityTest, securityTest2 and securitytest are four distinct keys.
     */
    public static final String securityTest = "security_test";

    /**
     * The digit is appended directly to the underscored form, giving "security_test2" rather than
     * "security_test_2". A caller that assembles the string by hand must reproduce that exact
     * spelling.
     */
    public static final String securityTest2 = "security_test2";

    public static final String securitytest = "securitytest";

    public static final String sendEmailNotificationByGameToken = "sendEmailNotificationByGameToken";

    public static final String serviceWorkerAndroid = "serviceWorkerAndroid";

    public static final String swConfig = "swConfig";

    public static final String swConfigPC = "swConfigPC";

    public static final String swDefaultUrl = "swDefaultUrl";

    public static final String test2ket = "test2ket";

    /**
     * As with the security group, the value inserts underscores that the field name lacks:
     * testUrl10 holds "test_url_10". testUrl10 sorts ahead of testUrl190 because after the shared
     * "testUrl1" the next characters are '0' (48) and '9' (57).
     */
    public static final String testUrl10 = "test_url_10";

    /**
     * Its value is "test_url_190". Because the number is the final underscore-separated segment,
     * the string "test_url_19" would match no field here.
     */
    public static final String testUrl190 = "test_url_190";

    public static final String thirdPrivacy = "thirdPrivacy";

    public static final String thirdPrivacyURL = "thirdPrivacyURL";

    public static final String ticketByToken = "ticketByToken";

    public static final String timeNow = "timeNow";

    public static final String toCookieToken = "toCookieToken";

    public static final String tokenV2 = "tokenV2";

    public static final String tokenVerify = "tokenVerify";

    public static final String trackingUrl = "trackingUrl";

    public static final String twitterLogin = "twitterLogin";

    public static final String twitterLoginPC = "twitterLoginPC";

    public static final String twitterRequestTokenOS = "twitterRequestTokenOS";

    public static final String unBindThirdParty = "unBindThirdParty";

    public static final String userAgreement = "userAgreement";

    public static final String userAgreementURL = "userAgreementURL";

    public static final String userCenter = "userCenter";

    public static final String userCenterURL = "userCenterURL";

    public static final String verifyActionTicketOS = "verifyActionTicketOS";

    public static final String verifyActionTicketPartlyOS = "verifyActionTicketPartlyOS";

    public static final String verifyCookieTokenOS = "verifyCookieTokenOS";

    public static final String verifyEmailCaptcha = "verifyEmailCaptcha";

    public static final String verifyEmailURL = "verifyEmailURL";

    public static final String verifyLTokenOS = "verifyLTokenOS";

    public static final String verifyMobileCaptcha = "verifyMobileCaptcha";

    public static final String verifyRealPerson = "verifyRealPerson";

    public static final String verifyReceipt = "verifyReceipt";

    public static final String verifySTokenOS = "verifySTokenOS";

    /**
     * watermark is the last field in name order. The three fields after it do not follow the ASCII
     * ordering used above.
     */
    public static final String watermark = "watermark";

    /**
     * abtestUrl, beforeVerify and checkMmt would sort near the top by name but sit at the end.
     * Their position changes nothing at run time, and their values match their names like most
     * fields above.
     */
    public static final String abtestUrl = "abtestUrl";

    public static final String beforeVerify = "beforeVerify";

    /**
     * checkMmt and createMmt are separate keys that equals never treats as the same. Code holding
     * one constant cannot reach anything keyed by the other unless it names that field as well.
     */
    public static final String checkMmt = "checkMmt";
}
