/*
 * Defines the fixed trace events for the account flows and routes every one of them through a
 * single private logging path. Stage-only event classes fix the event id, name and type, so each
 * shared constant carries only its stage. Classes that take a type also expose type and stage
 * numbers in their companions for callers to combine. The public trace methods build an
 * extra-fields map, adding lifecycle_id for the login flows. They then pass it to traceInternal,
 * which adds passport_app_id and sends the event to ComboTracker.log with the role id and the
 * account type and id.
 */
package com.landaRen.sdk.platform.module.trace

import com.torvinor.framework.trace.LifecycleIdHelper
import com.torvinor.module.platform.data.SDKData
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker

/**
 * Combo MDK Tracker
 *
 * 所有MDK内通过[trace]打印Tracker日志，都走该类，里面会封装所有需要打的参数
 */
object MDKInternalTracker {


    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type====
     * 101 register.
     * ====stage====
     * 1.[REGISTER_REVEAL].
     * 2.[REGISTER_CAPTCHA].
     * 3.[REGISTER_CAPTCHA_SUCCESS].
     * 4.[REGISTER_CAPTCHA_FAILED].
     * 5.[REGISTER_REQUEST].
     * 6.[REGISTER_REQUEST_SUCCESS].
     * 7.[REGISTER_REQUEST_FAILED].
     *
     */
    @JvmField
    val REGISTER_REVEAL = RegisterEvent(1)

    /**
     * Each constant is one instance, created when this object first initializes and reused on
     * every call. For example, REGISTER_CAPTCHA is RegisterEvent(2), which becomes
     * ComboTraceEvent(101, "register", 1, 2).
     */
    val REGISTER_CAPTCHA = RegisterEvent(2)

    @JvmStatic
    val REGISTER_CAPTCHA_SUCCESS = RegisterEvent(3)

    @JvmStatic
    val REGISTER_CAPTCHA_FAILED = RegisterEvent(4)

    val REGISTER_REQUEST = RegisterEvent(5)

    val REGISTER_REQUEST_SUCCESS = RegisterEvent(6)

    val REGISTER_REQUEST_FAILED = RegisterEvent(7)

    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type====
     * 103 active.
     * ====stage====
     * 1.[ACTIVE_REVEAL].
     * 2.[ACTIVE_REQUEST].
     * 3.[ACTIVE_REQUEST_SUCCESS].
     * 4.[ACTIVE_REQUEST_FAILED].
     * 5.[ACTIVE_CLOSE]
     *
     */

    val ACTIVE_REVEAL = ActiveEvent(1)

    /**
     * Active events are sent with type 0, not the type 1 that register and bind use. Stage 5,
     * close, has no request step before it.
     */
    val ACTIVE_REQUEST = ActiveEvent(2)

    val ACTIVE_REQUEST_SUCCESS = ActiveEvent(3)

    val ACTIVE_REQUEST_FAILED = ActiveEvent(4)

    val ACTIVE_CLOSE = ActiveEvent(5)


    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type====
     * 104 visitorDelete.
     * ====stage====
     * 1.[VISITOR_DELETE_SUCCESS].
     * 2.[VISITOR_DELETE_FAILED].
     *
     */

    val VISITOR_DELETE_SUCCESS = VisitorDeleteEvent(1)

    /**
     * Visitor delete records only the outcome, so there is no reveal or request stage before these
     * two.
     */
    val VISITOR_DELETE_FAILED = VisitorDeleteEvent(2)


    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type====
     * 1001 bind.
     * ====stage====
     * 1.[BIND_REVEAL].
     * 2.[BIND_CAPTCHA].
     * 3.[BIND_CAPTCHA_SUCCESS].
     * 4.[BIND_CAPTCHA_FAILED].
     * 5.[BIND_REQUEST].
     * 6.[BIND_REQUEST_SUCCESS].
     * 7.[BIND_REQUEST_FAILED].
     *
     */

    val BIND_REVEAL = BindEvent(1)

    /**
     * Bind uses the same seven-stage layout as register, with id 1001 and type 1. For example,
     * BIND_REQUEST_FAILED is (1001, "bind", 1, 7).
     */
    val BIND_CAPTCHA = BindEvent(2)

    val BIND_CAPTCHA_SUCCESS = BindEvent(3)

    val BIND_CAPTCHA_FAILED = BindEvent(4)

    val BIND_REQUEST = BindEvent(5)

    val BIND_REQUEST_SUCCESS = BindEvent(6)

    val BIND_REQUEST_FAILED = BindEvent(7)

    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type====
     * 108 listAccount.
     * ====stage====
     * 1.[ACCOUNT_LIST_REVEAL].
     * 2.[ACCOUNT_LIST_CHOSE].
     * 3.[ACCOUNT_LIST_DELETE].
     * 4.[ACCOUNT_LIST_LOGIN_REQUEST].
     * 5.[ACCOUNT_LIST_LOGIN_SUCCESS].
     * 6.[ACCOUNT_LIST_LOGIN_FAILED].
     * 7.[ACCOUNT_LIST_LOGIN_OTHER].
     * 8.[ACCOUNT_LIST_CLOSE].
     *
     */
    val ACCOUNT_LIST_REVEAL = AccountListEvent(1)

    /**
     * These constants are meant for traceAccountListLogin, which adds lifecycle_id and
     * chosen_account_id. Sent through trace, they carry only passport_app_id.
     */
    val ACCOUNT_LIST_CHOSE = AccountListEvent(2)

    val ACCOUNT_LIST_DELETE = AccountListEvent(3)

    val ACCOUNT_LIST_LOGIN_REQUEST = AccountListEvent(4)

    val ACCOUNT_LIST_LOGIN_SUCCESS = AccountListEvent(5)

    val ACCOUNT_LIST_LOGIN_FAILED = AccountListEvent(6)

    val ACCOUNT_LIST_LOGIN_OTHER = AccountListEvent(7)

    val ACCOUNT_LIST_CLOSE = AccountListEvent(8)


    /**
     * Note: 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     */
    class VerifyEvent(type: Int, stage: Int) : ComboTraceEvent(
        1003,
        "verify",
        type,
        stage
    ) {

        // Type and stage are independent ints chosen by the caller. Any pairing is accepted, and
        // nothing checks that a stage fits its type.
        companion object {
            /**
             * ====type====
             * 1.[TYPE_NEW_DEVICE].
             * 2.[TYPE_SAFE_MOBILE].
             * 3.[TYPE_PROTECT_BAN].
             * 4.[TYPE_RISK_VERIFY].
             * ====stage====
             * 1.[STAGE_EMAIL_REVEAL].
             * 2.[STAGE_EMAIL_CAPTCHA].
             * 3.[STAGE_EMAIL_CAPTCHA_SUCCESS].
             * 4.[STAGE_EMAIL_CAPTCHA_FAILED].
             * 5.[STAGE_EMAIL_VERIFY].
             * 6.[STAGE_EMAIL_VERIFY_SUCCESS].
             * 7.[STAGE_EMAIL_VERIFY_FAILED].
             * 8.[STAGE_PHONE_REVEAL].
             * 9.[STAGE_PHONE_CAPTCHA].
             * 10.[STAGE_PHONE_CAPTCHA_SUCCESS].
             * 11.[STAGE_PHONE_CAPTCHA_FAILED].
             * 12.[STAGE_PHONE_VERIFY].
             * 13.[STAGE_PHONE_VERIFY_SUCCESS].
             * 14.[STAGE_PHONE_VERIFY_FAILED].
             */

            //type
            const val TYPE_NEW_DEVICE = 1
            /**
             * Types run from 1 to 4 with no gaps.
             */
            const val TYPE_SAFE_MOBILE = 2
            const val TYPE_PROTECT_BAN = 3
            const val TYPE_RISK_VERIFY = 4

            //stage
            const val STAGE_EMAIL_REVEAL = 1
            /**
             * Phone stages mirror email stages offset by 7. For example, STAGE_EMAIL_VERIFY is 5
             * and STAGE_PHONE_VERIFY is 12.
             */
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
            /**
             * Stages 15 to 21 cover the passport dialog and risk view steps, and they are not in
             * the list above.
             */
            const val STAGE_PASSPORT_DIALOG_SHOW = 15
            const val STAGE_PASSPORT_DIALOG_ENSURE = 16
            const val STAGE_PASSPORT_DIALOG_CLOSE = 17
            const val STAGE_PASSPORT_RISK_VIEW_OPEN = 18
            const val STAGE_PASSPORT_RISK_VIEW_CLOSE = 19
            const val STAGE_PASSPORT_RISK_FAILED = 20
            const val STAGE_PASSPORT_RISK_SUCCESS = 21
        }
    }

    /**
     * Note: 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     */
    class LoginEvent(type: Int, stage: Int) : ComboTraceEvent(
        102,
        "login",
        type,
        stage
    ) {

        /**
         * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
         *
         * ====type====
         * 1.[TYPE_CAPTCHA].
         * 2.[TYPE_ACCOUNT].
         * 3.[TYPE_AUTO].
         * 4.[TYPE_TAPTAP].
         * 10.[TYPE_MYS_AUTH]
         * ====stage====
         * 1.[STAGE_REVEAL].
         * 2.[STAGE_CAPTCHA].
         * 3.[STAGE_CAPTCHA_SUCCESS].
         * 4.[STAGE_CAPTCHA_FAILED].
         * 5.[STAGE_LOGIN].
         * 6.[STAGE_LOGIN_SUCCESS].
         * 7.[STAGE_LOGIN_FAILED].
         * 8.[STAGE_LOGIN_AUTH]
         */
        //type
        companion object {
            /**
             * Login types are not contiguous: after TYPE_TAPTAP = 4 the next is TYPE_MYS_AUTH =
             * 10. Code that loops over 1..4 would miss it.
             */
            const val TYPE_CAPTCHA = 1
            const val TYPE_ACCOUNT = 2
            const val TYPE_AUTO = 3
            const val TYPE_TAPTAP = 4
            const val TYPE_MYS_AUTH = 10

            //stage
            const val STAGE_REVEAL = 1
            /**
             * These stages are passed to traceLogin together with one of the types above. For
             * example, traceLogin(TYPE_ACCOUNT, STAGE_LOGIN_FAILED) logs (102, "login", 2, 7).
             */
            const val STAGE_CAPTCHA = 2
            const val STAGE_CAPTCHA_SUCCESS = 3
            const val STAGE_CAPTCHA_FAILED = 4
            const val STAGE_LOGIN = 5
            const val STAGE_LOGIN_SUCCESS = 6
            const val STAGE_LOGIN_FAILED = 7
            const val STAGE_LOGIN_AUTH = 8
        }
    }

    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type===固定为1
     * ====stage===
     *
     * 1.call
     * 2.reveal
     * 3.click_login
     * 4.login_success
     * 5.login_failed
     * 6.login_cancel
     * 7.onekey_button_reveal
     */
    class OneKeyLoginEvent(stage: Int) : ComboTraceEvent(
        1021,
        "oneKeyLogin",
        1,
        stage
    ){
        /**
         * Only the stage varies, because the type is fixed at 1 in the constructor above.
         */
        companion object{
            const val STAGE_CALL = 1
            const val STAGE_REVEAL = 2
            const val STAGE_CLICK_LOGIN = 3
            const val STAGE_LOGIN_SUCCESS = 4
            const val STAGE_LOGIN_FAILED = 5
            const val STAGE_LOGIN_CANCEL = 6
            const val STAGE_ONEKEY_BUTTON_REVEAL = 7
        }
    }

    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type====
     * 1.[TYPE_REALNAME].
     * 2.[TYPE_MODIFY_REALNAME].
     * 3.[TYPE_REALPEOPLE_REALNAME].
     * ====stage====
     * 1.[STAGE_REVEAL].
     * 2.[STAGE_PHONE_VERIFY_REVEAL].
     * 3.[STAGE_PHONE_CAPTCHA].
     * 4.[STAGE_PHONE_CAPTCHA_SUCCESS].
     * 5.[STAGE_PHONE_CAPTCHA_FAILED].
     * 6.[STAGE_PHONE_VERIFY].
     * 7.[STAGE_PHONE_VERIFY_SUCCESS].
     * 8.[STAGE_PHONE_VERIFY_FAILED].
     * 9.[STAGE_EMAIL_VERIFY_REVEAL].
     * 10.[STAGE_EMAIL_CAPTCHA].
     * 11.[STAGE_EMAIL_CAPTCHA_SUCCESS].
     * 12.[STAGE_EMAIL_CAPTCHA_FAILED].
     * 13.[STAGE_EMAIL_VERIFY].
     * 14.[STAGE_EMAIL_VERIFY_SUCCESS].
     * 15.[STAGE_EMAIL_VERIFY_FAILED].
     * 16.[STAGE_REALNAME_REQUEST].
     * 17.[STAGE_REALNAME_REQUEST_SUCCESS].
     * 18.[STAGE_REALNAME_REQUEST_FAILED].
     */
    class RealNameEvent(type: Int, stage: Int) : ComboTraceEvent(
        1004,
        "realname",
        type,
        stage
    ) {
        //type
        companion object {
            /**
             * Types 1 to 3 select which real-name flow the stage belongs to.
             */
            const val TYPE_REALNAME = 1
            const val TYPE_MODIFY_REALNAME = 2
            const val TYPE_REALPEOPLE_REALNAME = 3

            //stage
            const val STAGE_REVEAL = 1
            /**
             * Email stages are the phone stages plus 7. For example, STAGE_PHONE_CAPTCHA is 3 and
             * STAGE_EMAIL_CAPTCHA is 10. The final request stages are 16 to 18.
             */
            const val STAGE_PHONE_VERIFY_REVEAL = 2
            const val STAGE_PHONE_CAPTCHA = 3
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 4
            const val STAGE_PHONE_CAPTCHA_FAILED = 5
            const val STAGE_PHONE_VERIFY = 6
            const val STAGE_PHONE_VERIFY_SUCCESS = 7
            const val STAGE_PHONE_VERIFY_FAILED = 8
            const val STAGE_EMAIL_VERIFY_REVEAL = 9
            const val STAGE_EMAIL_CAPTCHA = 10
            const val STAGE_EMAIL_CAPTCHA_SUCCESS = 11
            const val STAGE_EMAIL_CAPTCHA_FAILED = 12
            const val STAGE_EMAIL_VERIFY = 13
            const val STAGE_EMAIL_VERIFY_SUCCESS = 14
            const val STAGE_EMAIL_VERIFY_FAILED = 15
            const val STAGE_REALNAME_REQUEST = 16
            const val STAGE_REALNAME_REQUEST_SUCCESS = 17
            const val STAGE_REALNAME_REQUEST_FAILED = 18
        }
    }

    /**
     * 融合Tracker是通过type+stage的维度来进行输出的(即type->stage对应的就是一个大的事件)
     *
     * ====type====
     * 1.[TYPE_REALPEOPLE].
     * ====stage====
     * 1.[STAGE_VIEW]
     * 2.[STAGE_AGREEMENT]
     * 3.[STAGE_START_VERIFY]
     * 4.[STAGE_ALISDK_INVOKE]
     * 5.[STAGE_ALISDK_VERIFY_PASS]
     * 6.[STAGE_VERIFY_SUCCESS]
     * 7.[STAGE_VERIFY_FAILED]
     * 8.[STAGE_ALISDK_ID_ERROR]
     * 9.[STAGE_BACK_DIALOG]
     * 10.[STAGE_BACK]
     * 11.[STAGE_CONTINUE_DIALOG]
     * 12.[STAGE_CONTINUE_LOGIN]
     * 13.[STAGE_WEB_RULE]
     * 14.[STAGE_WEB_HELP]
     *
     */

    class RealPeopleEvent(stage: Int) : ComboTraceEvent(
        1010,
        "realuser",
        TYPE_REALPEOPLE,
        stage
    ) {
        //type
        companion object {
            /**
             * TYPE_REALPEOPLE can be used in the constructor call above because a const val is a
             * compile-time constant that is inlined there.
             */
            const val TYPE_REALPEOPLE = 1

            //stage
            const val STAGE_VIEW = 1
            /**
             * Stages 1 to 14 are contiguous, and traceRealPeople passes them in unchanged.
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

    /**
     * Account list events use id 108 and type 0. For example, ACCOUNT_LIST_CLOSE is (108,
     * "listAccount", 0, 8).
     */
    class AccountListEvent(stage: Int) : ComboTraceEvent(
        108,
        "listAccount",
        0,
        stage
    )

    /**
     * Register events use id 101, and the type is always 1.
     */
    class RegisterEvent(stage: Int) : ComboTraceEvent(
        101,
        "register",
        1,
        stage
    )

    /**
     * Active events use id 103, and the type is always 0.
     */
    class ActiveEvent(stage: Int) : ComboTraceEvent(
        103,
        "active",
        0,
        stage
    )

    /**
     * Visitor delete events use id 104, and the type is always 0.
     */
    class VisitorDeleteEvent(stage: Int) : ComboTraceEvent(
        104,
        "visitorDelete",
        0,
        stage
    )

    /**
     * Bind events use id 1001, and the type is always 1.
     */
    class BindEvent(stage: Int) : ComboTraceEvent(
        1001,
        "bind",
        1,
        stage
    )

    /**
     * MDK内部使用，打印Tracker
     */
    @JvmStatic
    fun trace(event: ComboTraceEvent) {
        /**
         * No extra map is passed, so traceInternal's default gives a fresh map that holds only
         * passport_app_id.
         */
        traceInternal(event)
    }


    /**
     * MDK内部使用，打印登录流程Tracker
     */
    @JvmStatic
    @JvmOverloads
    fun traceLogin(type: Int, stage: Int, ext: HashMap<String, Any> = HashMap()) {
        // This writes into the map the caller passed, and traceInternal then adds passport_app_id
        // to it. The caller's map is changed, and any lifecycle_id it held is overwritten. The
        // default argument creates a new map on each call.
        ext["lifecycle_id"] = LifecycleIdHelper.loginLifecycleId
        traceInternal(LoginEvent(type, stage), ext)
    }


    /**
     * MDK内部使用，打印一键登录流程Tracker
     */
    @JvmStatic
    @JvmOverloads
    fun traceOneKeyLogin(stage: Int, ext: Map<String, Any> = HashMap()) {
        // The caller's entries are copied, and lifecycle_id replaces any the caller set. The
        // one-key flow shares the login lifecycle id, so its events can be joined with the
        // ordinary login events under the same id.
        val map = HashMap(ext)
        map["lifecycle_id"] = LifecycleIdHelper.loginLifecycleId
        // traceInternal writes into the map it receives, so passing the copy keeps passport_app_id
        // out of the caller's map as well.
        traceInternal(OneKeyLoginEvent(stage), map)
    }

    /**
     * MDK内部使用，打印实名认证流程Tracker
     */
    @JvmStatic
    fun traceRealName(type: Int, stage: Int) {
        // There is no ext parameter, so the logged map holds only passport_app_id.
        traceInternal(RealNameEvent(type, stage))
    }

    /**
     * 实人认证
     *  MDK内部使用，打印实人认证流程Tracker
     */
    @JvmStatic
    fun traceRealPeople(stage: Int) {
        // The type is always TYPE_REALPEOPLE, and only the stage comes from the caller.
        traceInternal(RealPeopleEvent(stage))
    }

    /**
     *  MDK内部使用，打印验证流程Tracker
     */
    @JvmStatic
    @JvmOverloads
    fun traceVerify(type: Int, stage: Int, ext: HashMap<String,Any>? = HashMap()) {
        // A null ext is replaced by an empty map. A non-null map is the caller's own and gains
        // passport_app_id.
        traceInternal(VerifyEvent(type, stage), ext?: HashMap())
    }


    @JvmStatic
    @JvmOverloads
    fun traceAccountListLogin(event: ComboTraceEvent, chooseId: String? = "") {
        //登陆的事件，都会携带这个lifecycle_id
        val ext = hashMapOf<String, Any>(
            "lifecycle_id" to LifecycleIdHelper.loginLifecycleId,
            "chosen_account_id" to (chooseId ?: "")
        )
        // The map is freshly built, so after traceInternal it holds exactly lifecycle_id,
        // chosen_account_id and passport_app_id.
        traceInternal(event, ext)
    }

    /**
     * 统计上报数据
     */
    private fun traceInternal(event: ComboTraceEvent, ext: HashMap<String, Any> = HashMap()) {
        // Every event passes through here. passport_app_id is written into the given map before
        // logging, so it is always sent and replaces any value the caller set under that key.
        ext["passport_app_id"] = PassportBridge.getAppId()
        // Account type and id fall back to empty strings when accountModule() returns null. The
        // role id is read from SDKData at call time, so each event reflects the current game data.
        ComboTracker.log(
            event,
            SDKData.getInstance().gameData.roleId,
            MHYCombo.accountModule()?.getAccountType() ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "",
            ext
        )

    }


}
