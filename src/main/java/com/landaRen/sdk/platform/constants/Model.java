/*
 * Keeps the fully qualified class names of the screens for the login, register, bind, real-name,
 * web, pay and face-verification flows as plain strings. Because these are strings and not class
 * references, the compiler does not check them. Renaming or moving any of those classes requires
 * updating the matching value here by hand.
 */
package com.landaRen.sdk.platform.constants;

public class Model {

    /**
     *  login
     */
    public final static String ACCOUNT_LOGIN = "com.landaRen.sdk.platform.module.login.AccountLoginActivity";
    /**
     * Each value must match the target class's package and name exactly, with the same
     * capitalization.
     */
    public final static String PHONE_LOGIN = "com.landaRen.sdk.platform.module.login.PhoneLoginActivity";
    public final static String AUTO_LOGIN = "com.landaRen.sdk.platform.module.login.AutoLoginNoticeActivity";
    public final static String REGISTER_TIPS = "com.landaRen.sdk.platform.module.login.RegisterTipsActivity";
    public final static String EMAIL_REGISTER_SEND_CODE = "com.landaRen.sdk.platform.module.register.EmailSendActivity";
    public final static String EMAIL_REGISTER = "com.landaRen.sdk.platform.module.register.EmailRegisterActivity";
    public final static String PHONE_REGISTER = "com.landaRen.sdk.platform.module.register.PhoneRegisterActivity";
    public final static String SELECT_UI = "com.landaRen.sdk.platform.module.login.SelectUiActivity";
    public final static String ACCOUNT_VERIFY = "com.landaRen.sdk.platform.module.other.AccountVerifyActivity";
    /**
     * This class lives one package deeper than the other login screens, in login.reactive.
     */
    public final static String REACTIVE = "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity";


    /**
     *  bind
     */
    public final static String BIND_EMAIL = "com.landaRen.sdk.platform.module.bind.BindEmailActivity";
    public final static String BIND_EMAIL_SINGLE_PWD = "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity";
    public final static String BIND_EMAIL_DOUBLE_PWD = "com.landaRen.sdk.platform.module.bind.BindEmailDoublePwdActivity";
    public final static String VERIFY_EMAIL = "com.landaRen.sdk.platform.module.bind.VerifyEmailActivity";
    /**
     * The constant is named BIND_MOBILE, but its target class is BindSafePhoneActivity.
     */
    public final static String BIND_MOBILE = "com.landaRen.sdk.platform.module.bind.BindSafePhoneActivity";
    public final static String BIND_SUCCESS = "com.landaRen.sdk.platform.module.bind.BindSuccessTipsActivity";
    public final static String GUEST_BIND_PHONE = "com.landaRen.sdk.platform.module.bind.GuestBindPhoneActivity";
    public final static String BIND_TAPTAP = "com.landaRen.sdk.platform.module.bind.BindTaptapActivity";
    public final static String TAPTAP_BIND_ACCOUNT = "com.landaRen.sdk.platform.module.bind.TaptapBindAccountActivity";
    public final static String TAPTAP_BIND_PHONE = "com.landaRen.sdk.platform.module.bind.TaptapBindPhoneActivity";

    /**
     *  realname
     */
    public final static String REAL_NAME = "com.landaRen.sdk.platform.module.realname.RealNameActivity";
    public final static String MODIFY_REAL_NAME = "com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity";
    /**
     * The constant's name mentions email, but it points to SafetyVerifyActivity in the
     * realname.modify package.
     */
    public final static String MODIFY_REAL_NAME_VERIFY_EMAIL = "com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyActivity";
    /**
     * Although this is grouped under realname, both this value and the next point to classes in
     * the shiren.modify package.
     */
    public final static String MODIFY_REAL_PEOPLE = "com.landaRen.sdk.platform.module.shiren.modify.ModifyRealPeopleActivity";
    public final static String MODIFY_REAL_PEOPLE_VERIFY = "com.landaRen.sdk.platform.module.shiren.modify.ModifyVerifyActivity";
    public final static String REAL_NAME_TIPS = "com.landaRen.sdk.platform.module.realname.RealNameTipsActivity";

    /**
     *  web
     */
    public final static String WEB = "com.landaRen.sdk.platform.module.web.WebActivity";
    /**
     *  pay
     */
    public final static String PAY = "com.landaRen.sdk.platform.module.pay.PayActivity";

    /**
     *  Shi ren
     */
    public final static String FACE_VERIFY = "com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity";
    /**
     * FACE_VERIFY_RESULT points to WaitResultActivity, whose name differs from the constant's.
     */
    public final static String FACE_VERIFY_RESULT = "com.landaRen.sdk.platform.module.shiren.WaitResultActivity";
}
