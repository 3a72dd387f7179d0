/*
 * Sends user-flow analytics events for registration, activation, visitor deletion, binding,
 * payment, real-name, login, verification and real-person checks. Each event is an ActionInfo
 * subclass with a fixed numeric code and name, plus a type and a stage. Every public entry point
 * hands its event to traceInternal, which adds the current role id, account type and account id
 * before passing it to Tracer.trackEvent. Register, active, visitor-delete and bind events are
 * built once as shared instances and sent through trace. The other families are built fresh on
 * each call from their companion constants. Nothing is stored between calls, because the identity
 * values are read at the moment each event is sent.
 */
package com.torvinor.module.platform.trace

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import app.trace.event.ActionInfo
import app.trace.event.Tracer
import kotlin.jvm.JvmStatic

object MDKTracker {

    @JvmStatic
    fun trace(event: ActionInfo) {
        traceInternal(event)
    }

    private fun traceInternal(event: ActionInfo) {
        // The role id is read when the event is sent, not when it was built, so one shared event
        // instance can carry different role ids on different calls.
        val rid = SDKData.getInstance().gameData.roleId
        // When no account module is returned, the account type and uid fall back to empty strings
        // and the event is still sent.
        val accountType = MHYCombo.accountModule()?.getAccountType() ?: ""
        val uid = MHYCombo.accountModule()?.getAccountId() ?: ""
        Tracer.trackEvent(event, rid, accountType, uid)
    }

    //account
    val REGISTER_REVEAL = RegisterEvent(1)
    /**
     * Like every prebuilt event here, this is created once when the object initialises and is
     * reused by every trace call, so it carries no per-call data.
     */
    val REGISTER_CAPTCHA = RegisterEvent(2)
    @JvmStatic
    val REGISTER_CAPTCHA_SUCCESS = RegisterEvent(3)
    @JvmStatic
    val REGISTER_CAPTCHA_FAILED = RegisterEvent(4)
    val REGISTER_REQUEST = RegisterEvent(5)
    val REGISTER_REQUEST_SUCCESS = RegisterEvent(6)
    val REGISTER_REQUEST_FAILED = RegisterEvent(7)
    //active
    val ACTIVE_REVEAL = ActiveEvent(1)
    /**
     * Active stages run from 1 to 5, and ActiveEvent fixes the type at 0.
     */
    val ACTIVE_REQUEST = ActiveEvent(2)
    val ACTIVE_REQUEST_SUCCESS = ActiveEvent(3)
    val ACTIVE_REQUEST_FAILED = ActiveEvent(4)
    val ACTIVE_CLOSE = ActiveEvent(5)
    //visitor delete
    val VISITOR_DELETE_SUCCESS = VisitorDeleteEvent(1)
    /**
     * Visitor deletion has only two stages: success (1) and failure (2).
     */
    val VISITOR_DELETE_FAILED = VisitorDeleteEvent(2)
    //bind
    val BIND_REVEAL = BindEvent(1)
    /**
     * Bind stages 1 to 7 follow the same reveal, captcha and request pattern as the register
     * stages.
     */
    val BIND_CAPTCHA = BindEvent(2)
    val BIND_CAPTCHA_SUCCESS = BindEvent(3)
    val BIND_CAPTCHA_FAILED = BindEvent(4)
    val BIND_REQUEST = BindEvent(5)
    val BIND_REQUEST_SUCCESS = BindEvent(6)
    val BIND_REQUEST_FAILED = BindEvent(7)

    //payment
    @JvmStatic
    fun tracePay(type: Int, stage: Int) {
        // Builds a new PayEvent on each call. For example, tracePay(PayEvent.TYPE_ALIPAY,
        // PayEvent.STAGE_CREATE_ORDER) sends ActionInfo(1008, "pay", 1, 6).
        traceInternal(PayEvent(type, stage))
    }

    //realname
    @JvmStatic
    fun traceRealName(type: Int, stage: Int) {
        // The type and stage are meant to come from RealNameEvent's constants, but they are passed
        // through unchecked.
        traceInternal(RealNameEvent(type, stage))
    }

    //login stage: reveal, captcha_request, captcha_request_success, captcha_request_failed, login_req, login_success, login_failed
    @JvmStatic
    fun traceLogin(type: Int, stage: Int) {
        traceInternal(LoginEvent(type, stage))
    }

    /**
     * Stages 1 to 7 of VerifyEvent cover the email path and stages 8 to 14 cover the phone path,
     * for either type.
     */
    @JvmStatic
    fun traceVerify(type: Int, stage: Int) {
        traceInternal(VerifyEvent(type, stage))
    }

    @JvmStatic
    fun traceRealPeople(stage: Int) {
        // Takes only a stage because RealPeopleEvent fixes the type at 1, which matches its
        // TYPE_REALPEOPLE.
        traceInternal(RealPeopleEvent(stage))
    }

    //支付
    class PayEvent(type: Int, stage: Int) : ActionInfo(1008, "pay", type, stage) {
        /**
         * The type picks the payment channel, with 0 for none. The stages run in order through
         * price fetch, pay interface, counter display, order creation and payment outcome.
         */
        companion object {
            const val TYPE_NONE = 0
            const val TYPE_ALIPAY = 1
            const val TYPE_WECHAT = 2
            const val TYPE_HUABEI = 3

            const val STAGE_FETCH_PRICE = 1
            const val STAGE_FETCH_PRICE_SUCCESS = 2
            const val STAGE_FETCH_PRICE_FAILED = 3
            const val STAGE_PAY_INTERFACE = 4
            const val STAGE_COUNTER_REVEAL = 5
            const val STAGE_CREATE_ORDER = 6
            const val STAGE_CREATE_ORDER_SUCCESS = 7
            const val STAGE_CREATE_ORDER_FAILED = 8
            const val STAGE_PAY_SUCCESS = 9
            const val STAGE_PAY_FAILED = 10
        }
    }

    //实名信息
    class RealNameEvent(type: Int, stage: Int) : ActionInfo(1004, "realname", type, stage) {
        /**
         * Stages 2 to 8 cover the phone path and 9 to 15 the email path, each as reveal, captcha
         * request with its result, then verify with its result. Stages 16 to 18 cover the
         * real-name request itself.
         */
        companion object {
            const val TYPE_REALNAME = 1 //实名认证
            const val TYPE_MODIFY_REALNAME = 2 //修改实名认证
            const val TYPE_REALPEOPLE_REALNAME = 3 //真人认证 -> 实名认证

            const val STAGE_REVEAL = 1 //展现
            const val STAGE_PHONE_VERIFY_REVEAL = 2 //手机验证页面展现
            const val STAGE_PHONE_CAPTCHA = 3 //手机获取验证码
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 4 //手机获取验证码成功
            const val STAGE_PHONE_CAPTCHA_FAILED = 5 //手机获取验证码失败
            const val STAGE_PHONE_VERIFY = 6 //手机登录
            const val STAGE_PHONE_VERIFY_SUCCESS = 7 //手机登录成功
            const val STAGE_PHONE_VERIFY_FAILED = 8 //手机登录失败
            const val STAGE_EMAIL_VERIFY_REVEAL = 9 //邮箱验证展现
            const val STAGE_EMAIL_CAPTCHA = 10 //邮箱获取验证码
            const val STAGE_EMAIL_CAPTCHA_SUCCESS = 11 //邮箱获取验证码成功
            const val STAGE_EMAIL_CAPTCHA_FAILED = 12 //邮箱获取验证码失败
            const val STAGE_EMAIL_VERIFY = 13 //邮箱登录
            const val STAGE_EMAIL_VERIFY_SUCCESS = 14 //邮箱登录成功
            const val STAGE_EMAIL_VERIFY_FAILED = 15 //邮箱登录失败

            const val STAGE_REALNAME_REQUEST = 16 //realname request
            const val STAGE_REALNAME_REQUEST_SUCCESS = 17 //realname request success
            const val STAGE_REALNAME_REQUEST_FAILED = 18 //realname request failed
        }
    }

    //登录
    class LoginEvent(type: Int, stage: Int) : ActionInfo(102, "login", type, stage) {
        /**
         * TYPE_AUTO and TYPE_TAPTAP share the same stage numbers as the captcha and password
         * logins.
         */
        companion object {
            const val TYPE_CAPTCHA = 1 //手机验证码登录
            const val TYPE_ACCOUNT = 2 //账号密码登录
            const val TYPE_AUTO = 3 //自动登录
            const val TYPE_TAPTAP = 4 //taptap登录

            const val STAGE_REVEAL = 1 //登录选择面板展现
            const val STAGE_CAPTCHA = 2 //获取验证码
            const val STAGE_CAPTCHA_SUCCESS = 3 //获取验证码成功
            const val STAGE_CAPTCHA_FAILED = 4 //获取验证码失败
            const val STAGE_LOGIN = 5 //登录
            const val STAGE_LOGIN_SUCCESS = 6 //登录成功
            const val STAGE_LOGIN_FAILED = 7 //登录失败
        }
    }

    /**
     * Register and bind events fix the type at 1, and active and visitor-delete events fix it at
     * 0, so callers supply only the stage.
     */
    class RegisterEvent(stage: Int) : ActionInfo(101, "register", 1, stage)

    class ActiveEvent(stage: Int) : ActionInfo(103, "active", 0, stage)

    class VisitorDeleteEvent(stage: Int) : ActionInfo(104, "visitorDelete", 0, stage)

    class BindEvent(stage: Int) : ActionInfo(1001, "bind", 1, stage)

    class VerifyEvent(type: Int, stage: Int) : ActionInfo(1003, "verify", type, stage) {
        /**
         * TYPE_NEW_DEVICE and TYPE_SAFE_MOBILE share one stage range, and the stage number alone
         * tells email from phone.
         */
        companion object {
            const val TYPE_NEW_DEVICE = 1
            const val TYPE_SAFE_MOBILE = 2

            const val STAGE_EMAIL_REVEAL = 1
            const val STAGE_EMAIL_CAPTCHA = 2
            const val STAGE_EMAIL_CAPTCHA_SUCCESS = 3
            const val STAGE_EMAIL_CAPTCHA_FAILED = 4
            const val STAGE_EMAIL_VERIFY = 5
            const val STAGE_EMAIL_VERIFY_SUCCESS = 6
            const val STAGE_EMAIL_VERIFY_FAILED = 7
            const val STAGE_PHONE_REVEAL = 8
            const val STAGE_PHONE_CAPTCHA = 9
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 10
            const val STAGE_PHONE_CAPTCHA_FAILED = 11
            const val STAGE_PHONE_VERIFY = 12
            const val STAGE_PHONE_VERIFY_SUCCESS = 13
            const val STAGE_PHONE_VERIFY_FAILED = 14
        }
    }

    class RealPeopleEvent(stage: Int) : ActionInfo(1010, "realuser", 1, stage) {
        companion object {
            const val TYPE_REALPEOPLE = 1 //真人认证

            //1 展现 2 同意close 3 开始认证 4 阿里身份证SDK调起 5 阿里身份证SDK认证（当前一个stage展示结果，不需要分角度单独展示）
            //6 阿里身份证成功，调用真人接口（当前一个stage展示结果，不需要在分角度单独展示） 7 阿里身份证和调用真人接口的失败（当前一个stage展示结果，不需要在分角度单独展示）
            //8 ALERT证件不匹配 9 非主动关闭revealBack 10 主动关闭reveaBack 11 退出后继续revealBack 12 退出后离开revealBack 13 点规则 14 点帮助
            const val STAGE_VIEW = 1
            /**
             * These stage numbers follow the 1 to 14 numbering in the comment above STAGE_VIEW.
             */
            const val STAGE_AGREEMENT = 2
            const val STAGE_START_VERIFY = 3
            const val STAGE_ALISDK_INVOKE = 4
            const val STAGE_ALISDK_VERIFY_PASS = 5
            const val STAGE_VERIFY_SUCCESS = 6
            const val STAGE_VERIFY_FAILED = 7
            const val STAGE_ALISDK_ID_ERROR = 8
            const val STAGE_BACK_DIALOG = 9
            const val STAGE_BACK = 10
            const val STAGE_CONTINUE_DIALOG = 11
            const val STAGE_CONTINUE_LOGIN = 12
            const val STAGE_WEB_RULE = 13
            const val STAGE_WEB_HELP = 14
        }
    }
}
