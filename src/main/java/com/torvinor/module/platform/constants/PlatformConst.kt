/*
 * Gathers the names and codes the platform layer shares: function-name strings, numeric result
 * codes, and map keys for payment, role and product data. Logout codes run 100 to 104 and exit
 * codes 200 to 202, so the two sets never overlap; PlatformTemp's logoutType and exitType
 * documentation points to these sets. HttpCode mixes a negative value with positive ones.
 */
package com.torvinor.module.platform.constants

object PlatformConst {
    /**
     * 登陆相关常量
     */
    object FuncName {
        /**
         * Most names below are built from this prefix, so changing it renames all of them at once.
         */
        const val MODULE_NAME = "login_"

        const val INIT = MODULE_NAME + "init"
        const val LOGIN = MODULE_NAME + "login"
        const val LOGOUT = MODULE_NAME + "logout"
        const val EXIT = MODULE_NAME + "exit"
        const val PAY = MODULE_NAME + "pay"
        const val CREATE_ROLE = MODULE_NAME + "create_role"
        const val ENTER_GAME = MODULE_NAME + "enter_game"
        const val LEVEL_UP = MODULE_NAME + "level_up"

        const val GET_ACCOUNT_NAME = MODULE_NAME + "get_account_name"
        const val SET_ENV = MODULE_NAME + "set_env"
        const val OPEN_FORUM = MODULE_NAME + "open_forum"
        const val HAS_FORUM = MODULE_NAME + "has_forum"
        const val GET_PRODUCT_LIST = MODULE_NAME + "get_product_list"
        const val SET_LANGUAGE = MODULE_NAME + "set_language"
        const val OPEN_CUSTOMER_SERVICE = MODULE_NAME + "open_customer_service"
        const val HAS_CUSTOMER_SERVICE = MODULE_NAME + "has_customer_service"
        const val OPEN_USER_CENTER = MODULE_NAME + "open_user_center"
        const val HAS_USER_CENTER = MODULE_NAME + "has_user_center"
        /**
         * These six notify names carry no prefix, so they stay the same if MODULE_NAME changes.
         */
        const val NOTIFY_REAL_NAME_ACCOUNT = "notify_real_name_account"
        const val NOTIFY_BIND_ACCOUNT = "notify_bind_account"
        const val NOTIFY_BIND_MOBILE_ACCOUNT = "notify_bind_mobile_account"
        const val NOTIFY_FATIGUE_REMINDER = "notify_fatigue_reminder"
        const val NOTIFY_ANTI_INDULGENCE = "notify_anti_addiction"
        const val NOTIFY_GUEST_BIND_UID = "notify_guest_bind_uid"
        /**
         * Spelled out in full rather than built from MODULE_NAME; it equals MODULE_NAME +
         * "logout_without_confirm" only while the prefix stays "login_".
         */
        const val LOGOUT_WITHOUT_CONFIRM = "login_logout_without_confirm"
        const val SWITCH_ROLE = MODULE_NAME + "switch_role"
        const val NOTIFY_LOGIN = MODULE_NAME + "notify_login"
        const val NOTIFY_LOGOUT = MODULE_NAME + "notify_logout"

        /**
         * Separate from ENTER_GAME; RoleInfo's three negative codes carry this step's name in
         * theirs.
         */
        const val WILL_ENTER_GAME = MODULE_NAME + "will_enter_game"

        const val SHOW_PROMOTIONAL_MESSAGE = MODULE_NAME + "show_promotional_message"

        const val SET_DEVICE_ID = MODULE_NAME + "set_device_id"
        const val SCAN_CODE = MODULE_NAME + "scan_code"
        const val HAS_SCAN_FUNC = MODULE_NAME + "has_scan_func"

        const val GET_PRICE_TIER = MODULE_NAME + "get_price_tier"

        //获取是否绑定手机
        const val IS_ACCOUNT_BIND_MOBILE = MODULE_NAME + "is_account_bind_mobile"

        //get asterisk name
        const val GET_ASTERISK_NAME = MODULE_NAME + "get_asterisk_name"

        //是否实名认证
        const val IS_ACCOUNT_REAL_NAME = MODULE_NAME + "is_account_real_name"


        const val SET_SERVER_ID = MODULE_NAME + "set_server_id"
        /**
         * Kept apart from EXIT: this yields "login_exit_game" against "login_exit", and
         * PlatformTemp likewise has separate exitGame and exit members.
         */
        const val EXIT_GAME = MODULE_NAME + "exit_game"


        /**
         * 实名认证
         */
        const val REALNAME = MODULE_NAME + "realName"

        /**
         * 监护人
         */
        const val GUARDIAN = MODULE_NAME + "guardian"

        /**
         * 绑定
         */
        const val BIND = MODULE_NAME + "bind"
    }

    /**
     * 服务常量
     */
    object HttpCode {
        //登录AI
        const val LOGIN_AI = -108

        //支付AI
        const val PAY_AI = 122

        //支付风险
        const val PAY_RISK = 135
    }

    /**
     * 注销登录类型
     */
    object LogoutInfo {
        /**
         * 未登录
         */
        const val LOGOUT_NOT_LOGIN = 100

        /**
         * 打开login界面
         */
        const val LOGOUT_OPEN_LOGIN = 101

        /**
         * 平台未实现接口
         */
        const val LOGOUT_TYPE_NO_IMPLEMENT = 102

        /**
         * 平台接口实现final方法，无自定义界面
         */
        const val LOGOUT_TYPE_NOT_DIALOG = 103

        /**
         * 平台接口实现final方法，有自定义界面
         */
        const val LOGOUT_TYPE_OPEN_DIALOG = 104
    }

    /**
     * 退出类型
     */
    object ExitInfo {
        /**
         * 平台未实现接口
         */
        const val EXIT_TYPE_NO_IMPLEMENT = 200

        /**
         * 平台接口实现final方法，无自定义界面
         */
        const val EXIT_TYPE_NOT_DIALOG = 201

        /**
         * 平台接口实现final方法，有自定义界面
         */
        const val EXIT_TYPE_OPEN_DIALOG = 202
    }

    /**
     * 支付相关键值
     */
    object PayInfo {
        /**
         * Keys for payment data, each the lower snake_case of its constant's name.
         */
        const val NOTIFY_URL: String = "notify_url"// 通知地址
        const val ORDER_ID: String = "order_id"// 订单号
        const val PRODUCT_ID: String = "product_id"// 商品id
        const val PRODUCT_NAME: String = "product_name"// 商品名称
        const val PRODUCT_DESC: String = "product_desc"// 商品描述
        const val CURRENCY: String = "currency" // currency
        const val EXPEND: String = "expend" // 透传参数

        const val AMOUNT: String = "amount" // 充值数额
        /**
         * Same value as ProductInfo.PRICE_TIER, so both objects address one "price_tier" entry.
         */
        const val PRICE_TIER: String = "price_tier"
    }

    /**
     * Holds role map keys alongside three negative Int codes named for the will-enter-game step;
     * being Ints, the codes cannot collide with the String keys.
     */
    object RoleInfo {
        const val SERVER_ID: String = "server_id"
        const val SERVER_NAME: String = "server_name"
        const val ROLE_ID: String = "role_id"
        const val ROLE_NAME: String = "role_name"
        const val ROLE_LEVEL: String = "role_level"

        /**
         * 错误码
         * 需要防沉迷
         */
        const val WILL_ENTER_GAME_NEED_ANTI_INDULGENCE: Int = -117

        /**
         * 需要实名认证
         */
        const val WILL_ENTER_GAME_NEED_REAL_NAME: Int = -118

        /**
         * 需要监护人
         */
        const val WILL_ENTER_GAME_NEED_GUARDIAN: Int = -119
    }

    /**
     * 商品相关
     */
    object ProductInfo {
        /**
         * 商品返回键值
         */
        const val DATA: String = "data"
        /**
         * These product keys are mostly camelCase, unlike the snake_case keys in PayInfo and
         * RoleInfo, so a lookup must use the exact spelling.
         */
        const val T_PRICE: String = "t_price"
        const val CURRENCYCODE: String = "currencyCode"
        const val CURRENCYSYMBOL: String = "currencySymbol"
        const val COUNTRY: String = "country"
        const val COUNTRYCODE: String = "countryCode"
        const val PRODUCTIDENTIFIER: String = "productIdentifier"
        const val LOCALIZEDTITLE: String = "localizedTitle"
        const val LOCALIZEDDESCRIPTION: String = "localizedDescription"
        const val PRICE: String = "price"
        const val SHOW_PRICE: String = "showPrice"
        const val CURRENCY: String = "currency"

        /**
         * price tier
         */
        const val TIER_ID: String = "tier_id"
        /**
         * PRICETIER and PRICE_TIER differ only in spelling, "priceTier" and "price_tier"; an entry
         * stored under one is not found under the other.
         */
        const val SYMBOL: String = "symbol"
        const val PRICETIER: String = "priceTier"
        const val PRICE_TIER: String = "price_tier"
        const val TIERS: String = "tiers"
        /**
         * Same "product_id" string as PayInfo.PRODUCT_ID.
         */
        const val PRODUCT_ID: String = "product_id"
    }
}
