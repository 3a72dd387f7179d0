/*
 * Shows a phone-code verification screen in bind or safety mode, with the mode, flags, phone and
 * login entity read from the launching intent. Layout callbacks go to AccountVerifyPresenter: a
 * code request ends in getCodeSuccess starting the countdown, a submitted code ends in
 * verifySuccess, and switching restarts verification in the other mode through LoginManager. On
 * back, getBackModel and getBackData together send a safety screen opened with bind set back to a
 * bind-mode copy of this activity.
 */
package com.landaRen.sdk.platform.module.other

import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity

class AccountVerifyActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<AccountVerifyPresenter>(sdkActivity, intent) {

    var verifySuccess = false
    var type = TYPE_BIND
    var isBind = true
    var phone = ""
    val entity: PhoneLoginEntity
    var isSafety = false
    var mLayout: AccountVerifyLayout? = null

    init {
        // Each extra is cast to a non-null type, so a missing extra that comes back as null throws
        // here instead of falling back to a default.
        type = getIntentExtras(Int::class.java, "account_verify_type") as Int
        isBind = getIntentExtras(Boolean::class.java, "bind") as Boolean
        isSafety = getIntentExtras(Boolean::class.java, "safety") as Boolean
        phone = getIntentExtras(String::class.java, "phone") as String
        mLayout = AccountVerifyLayout(
            sdkActivity,
            type, phone,
            isLeftBtn(type, isBind, isSafety)
        )
        entity = getIntentExtras(PhoneLoginEntity::class.java, "KEY_ENTITY") as PhoneLoginEntity
        MDKTracker.traceVerify(1, 9)
        //切换验证方式
        mLayout?.switchListener = {
            if (!TextUtils.isEmpty(backModel)) {
                // Copying back_model into the intent lets the screen opened in the other mode keep
                // the same return target.
                this@AccountVerifyActivity.intent.putExtra("back_model", backModel)
            }
            LoginManager.getInstance().startLoginVerify(sdkActivity, phone, getTheOtherType(), isBind, isSafety, this@AccountVerifyActivity.intent, entity)
        }
        //点击获取验证码
        mLayout?.getCodeListener = {
            mPresenter.getCode(
                phone,
                if (type == TYPE_BIND) "Way_BindMobile" else "Way_SafeMobile",
                "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity" == backModel
            )
        }
        //提交
        mLayout?.enterGameListener = {
            code -> mPresenter.grant(type, code)
        }

        sdkActivity.setContentView(mLayout)
    }

    private fun isLeftBtn(type: Int, isBind: Boolean, isSafety: Boolean): Boolean {
        return false
    }

    private fun getTheOtherType(): Int {
        return if (type == TYPE_BIND) TYPE_SAFETY else TYPE_BIND
    }

    override fun getPresenter(): AccountVerifyPresenter {
        return AccountVerifyPresenter(this)
    }

    override fun getBackData(): Intent? {
        // Safety mode reached from bind returns a fresh intent that reopens this activity in bind
        // mode, so type 2 with bind true yields account_verify_type 1.
        if (type == TYPE_SAFETY && isBind) {
            val intent = Intent()
            backIntent?.let { intent.putExtras(it) }
            if (!TextUtils.isEmpty(backModel)) {
                intent.putExtra("back_model", backModel)
            }
            intent.putExtra("account_verify_type", TYPE_BIND)
            intent.putExtra("bind", isBind)
            intent.putExtra("safety", isSafety)
            intent.putExtra("phone", phone)
            return intent
        }
        // Other cases tag the existing back intent with the verification outcome; if there is no
        // back intent, null is returned.
        backIntent?.putExtra("from_model", "account_verify")
        backIntent?.putExtra("verify_success", verifySuccess)
        return backIntent
    }

    override fun getBackModel(): String {
        // With no back_model, both bind mode and safety without bind fall back to
        // AccountLoginActivity; safety with bind names this activity, matching the intent built in
        // getBackData.
        return if (type == TYPE_BIND) {
            if (!TextUtils.isEmpty(backModel)) {
                backModel
            } else {
                "com.landaRen.sdk.platform.module.login.AccountLoginActivity"
            }
        } else {
            if (isBind) {
                "com.landaRen.sdk.platform.module.other.AccountVerifyActivity"
            } else {
                if (!TextUtils.isEmpty(backModel)) {
                    backModel
                } else {
                    "com.landaRen.sdk.platform.module.login.AccountLoginActivity"
                }
            }
        }
    }


    fun getCodeSuccess() {
        mLayout?.startTime()
    }

    fun verifySuccess() {
        if (TextUtils.isEmpty(backModel)) {
            sdkActivity.finish()
            // With no back_model the verification is part of login; the presenter has already put
            // the new game token on currentAccount, and copying it lets the follow-up screens use
            // it.
            entity.account.token = MDKConfig.getInstance().currentAccount.token
            // Checks run in order (real-name binding, real-name modification, face verification)
            // and only the first match opens; with none pending, the login result is reported.
            if (entity.needBindRealName()) {
                RealNameManager.getInstance().open(1)
            } else if (entity.needModifyRealName()) {
                ModifyRealNameActivity.navigate(entity)
            } else if (entity.needRealPerson()) {
                FaceVerifyActivity.navigate(entity)
            } else {
                LoginManager.getInstance().loginResult(
                    MDKConfig.getInstance().currentAccount.uid,
                    MDKConfig.getInstance().currentAccount.token, false
                )
            }
        } else {
            // The flag is set before the back press so that getBackData reports verify_success as
            // true.
            verifySuccess = true
            mSdkActivity.onCodeBackPressed()
        }
    }

    companion object {
        const val TYPE_BIND = 1
        const val TYPE_SAFETY = 2
    }
}
