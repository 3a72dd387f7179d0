/*
 * Defines the string keys that a writer and a reader must share, such as extras passed between
 * screens, login and pay fields, and values for the real-person check. It also defines the local
 * database name, an update marker key and an integer schema version. Every value is compared as an
 * exact string. Renaming a value therefore breaks any data that was passed or stored under the old
 * key.
 */
package com.landaRen.sdk.platform.constants;

/**
 * @description 作为 Intent的key 或者其他业务Key
 */
public class Keys {
    /**
     *  user
     */

    //用户id
    public final static String UID = "uid";
    //用户token
    public final static String TOKEN = "token";
    //用户名
    public final static String USERNAME = "username";
    //邮箱
    public final static String EMAIL = "email";
    //手机号
    public final static String PHONE = "phone";
    //账号实名
    public final static String REAL_NAME = "real_name";
    //游客 id
    public final static String GUEST_ID = "guest_id";

    /**
     * actions
     */

    //账号验证
    public final static String ACCOUNT_VERIFY = "account_verify";
    //账号验证类型
    public final static String ACCOUNT_VERIFY_TYPE = "account_verify_type";
    /**
     * Used alongside the account-verification keys. The code here gives no other meaning for it.
     */
    public final static String ROOT = "root";
    //绑定
    public final static String BIND = "bind";
    //游客提示
    public final static String GUEST_NOTICE = "guest_notice";
    //实名关闭提示
    public final static String REALNAME_CLOSE_NOTICE = "realname_close_notice";
    //实名关闭左侧按钮
    public final static String REALNAME_CLOSE_LEFT_BTN = "realname_close_left_btn";
    //单独绑定类型
    public final static String BIND_SINGLE_TYPE = "bind_single_type";


    /**
     *  app info
     */

    //方向
    public final static String ORIENTATION = "orientation";

    /**
     *  login
     */

    public final static String TYPE = "type";
    //密码
    public final static String PASSWORD = "password";
    //验证码
    public final static String CODE = "code";
    //安全页面
    public final static String SAFETY = "safety";
    //注册邮箱
    public final static String REGISTER_EMIAL = "register_email";
    /**
     * The value spells "real_name" with an underscore even though the constant's name says
     * REALNAME, so use the constant rather than retyping the string.
     */
    public final static String MODIFY_REALNAME_OTHER_VERIFY = "modify_real_name_other_verify";
    /**
     * FROM_MODEL and BACK_MODEL are keys only; the values stored under them are not defined in
     * this class.
     */
    public final static String FROM_MODEL = "from_model";
    public final static String BACK_MODEL = "back_model";
    public final static String WEB_URL = "web_url";
    /**
     *  realname
     */
    //返回
    public final static String BACK = "back";
    //title
    public final static String TITLE = "title";
    /**
     *  pay
     */
    //支付方式
    public final static String PAY_WAY = "pay_way";
    //支付类型
    public final static String PAY_TYPES = "pay_types";
    //是否选择
    public final static String IS_SELECT = "is_select";
    //支付方式实体
    public final static String PAY_WAY_ENTITY = "pay_way_entity";
    //支付
    public final static String PAY = "pay";
    //是否展示绑定按钮
    public final static String IS_SHOW_BIND = "is_show_bind";
    //是否登录回调
    public final static String IS_LOGIN_CALLBACK = "is_login_callback";
    //验证是否成功
    public final static String VERIFY_SUCCESS = "verify_success";
    // dialog style
    public final static String DIALOG_STYLE = "dialog_style";
    //是否隐藏邮箱注册
    public final static String EMAIL_REGISTER_HIDE = "email_register_hide";
    //支付上报
    public final static String PAY_REPORT = "pay_report";
    //价格对应的档位
    public final static String PRICE_TIER = "price_tier";
    //登录状态
    public final static String LOGIN_STATUS = "login_status";
    /**
     *  shiren
     */
    public final static String MAC_KEY = "mac_key";
    /**
     * AID and KID sit with MAC_KEY in the group for the real-person check.
     */
    public final static String AID = "aid";
    public final static String KID = "kid";

    /**
     *  DB
     */
    public final static String DB_NAME = "mihoyo_account";
    /**
     * The string stored under this key is separate from DB_NAME, so the two can change
     * independently.
     */
    public final static String DB_UPDATE = "mihoyo_db_update";
    /**
     * This is the only int in the class, and as a constant it is inlined into callers. Raising it
     * has no effect on code compiled against the old number until that code is rebuilt.
     */
    public final static int DB_VERSION = 5;
    public final static String OLD_AUTO_LOGIN = "mdk_old_auto_login";

}
