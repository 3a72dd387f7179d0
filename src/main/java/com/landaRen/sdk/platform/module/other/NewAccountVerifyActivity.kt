/*
 * Builds the verification screen for an account on a new device, in bind mode (1) or safety mode
 * (2), read from the launching intent. The constructor copies the intent extras into properties,
 * creates the AccountVerifyLayout and sets it as content. It also wires the layout's switch action
 * to restart verification in the other mode with the same phone, flags, intent and entity.
 * getBackModel and getBackData together decide where a back navigation goes and with which extras.
 * Every property accessor and method is first offered to the companion hotfix hook by its own
 * index.
 */
package com.landaRen.sdk.platform.module.other

import android.content.Intent
import android.text.TextUtils

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.runtime.EmptyArray

class NewAccountVerifyActivity : BaseInterfaceActivity {
    /**
     * TYPE_BIND and TYPE_SAFETY are the only values the rest of the class tests for, and any other
     * value takes the non-bind branches.
     */
    var type: Int = TYPE_BIND
        get() {
            m__m?.takeIf { it.isRedirect(2) }?.let {
                return it.invocationDispatch(2, this, EmptyArray.EMPTY) as Int
            }
            return field
        }
        set(value) {
            m__m?.takeIf { it.isRedirect(3) }?.let {
                it.invocationDispatch(3, this, arrayOf(value))
                return
            }
            field = value
        }
    /**
     * isBind and isSafety default to true and false, but the constructor overwrites both from the
     * intent.
     */
    var isBind: Boolean = true
        get() {
            m__m?.takeIf { it.isRedirect(4) }?.let {
                return it.invocationDispatch(4, this, EmptyArray.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            m__m?.takeIf { it.isRedirect(5) }?.let {
                it.invocationDispatch(5, this, arrayOf(value))
                return
            }
            field = value
        }
    var isSafety: Boolean = false
        get() {
            m__m?.takeIf { it.isRedirect(6) }?.let {
                return it.invocationDispatch(6, this, EmptyArray.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            m__m?.takeIf { it.isRedirect(7) }?.let {
                it.invocationDispatch(7, this, arrayOf(value))
                return
            }
            field = value
        }
    var phone: String = ""
        get() {
            m__m?.takeIf { it.isRedirect(8) }?.let {
                return it.invocationDispatch(8, this, EmptyArray.EMPTY) as String
            }
            return field
        }
        set(value) {
            m__m?.takeIf { it.isRedirect(9) }?.let {
                it.invocationDispatch(9, this, arrayOf(value))
                return
            }
            field = value
        }
    /**
     * Assigned once in the constructor, yet reads still pass through the hook at index 10.
     */
    val entity: PhoneLoginEntity
        get() {
            m__m?.takeIf { it.isRedirect(10) }?.let {
                return it.invocationDispatch(10, this, EmptyArray.EMPTY) as PhoneLoginEntity
            }
            return field
        }
    var mLayout: AccountVerifyLayout? = null
        get() {
            m__m?.takeIf { it.isRedirect(0) }?.let {
                return it.invocationDispatch(0, this, EmptyArray.EMPTY) as AccountVerifyLayout?
            }
            return field
        }
        set(value) {
            m__m?.takeIf { it.isRedirect(1) }?.let {
                it.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    constructor(
        sdkActivity: SdkActivity,
        mIntent: Intent
    ) : super("Login.NewDeviceVerify", sdkActivity, mIntent) {
        // These assignments go through the hooked setters, so a redirected setter leaves the
        // backing field unchanged. Each cast is to a non-null type, so construction throws if an
        // extra comes back null.
        type = getIntentExtras(
            Int::class.java,
            "account_verify_type"
        ) as Int
        isBind = getIntentExtras(
            Boolean::class.java,
            "bind"
        ) as Boolean
        isSafety = getIntentExtras(
            Boolean::class.java,
            "safety"
        ) as Boolean
        phone = getIntentExtras(
            String::class.java,
            "phone"
        ) as String
        // Built from the values just read, with isLeftBtn giving false unless its hook is
        // redirected.
        mLayout = AccountVerifyLayout(
            sdkActivity,
            type,
            phone,
            isLeftBtn(type, isBind, isSafety)
        )
        // entity is assigned after the layout exists, but the switch listener only reads it when
        // invoked.
        entity = getIntentExtras(
            PhoneLoginEntity::class.java,
            "KEY_ENTITY"
        ) as PhoneLoginEntity
        // On switch, a non-empty backModel is copied into the intent and verification restarts
        // with the flipped type, so a bind screen (1) starts a safety verification (2).
        mLayout?.switchListener = {
            if (!TextUtils.isEmpty(backModel)) {
                intent.putExtra("back_model", backModel)
            }

            LoginManager.getInstance().startLoginVerify(
                sdkActivity,
                phone,
                getTheOtherType(),
                isBind, isSafety, intent, entity
            )
        }
        sdkActivity.setContentView(mLayout)
    }

    companion object {
        const val TYPE_BIND = 1
        const val TYPE_SAFETY = 2

        // Hotfix redirect hook, checked at the start of each method
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun isLeftBtn(type: Int, isBind: Boolean, isSafety: Boolean): Boolean {
        m__m?.takeIf { it.isRedirect(13) }?.let {
            return it.invocationDispatch(
                13, this,
                arrayOf(type, isBind, isSafety)
            ) as Boolean
        }
        return false
    }

    override fun getBackModel(): String {
        m__m?.takeIf { it.isRedirect(11) }?.let {
            return it.invocationDispatch(
                11, this,
                EmptyArray.EMPTY
            ) as String
        }
        // Traced cases: type 1 returns backModel, or the login activity name when backModel is
        // empty. Type 2 with isBind true returns this activity's own name, and type 2 with isBind
        // false falls back as type 1 does.
        return if (type == TYPE_BIND) {
            if (!TextUtils.isEmpty(backModel)) backModel else "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"
        } else {
            if (isBind) {
                "com.landaRen.sdk.platform.module.other.NewAccountVerifyActivity"
            } else {
                if (!TextUtils.isEmpty(backModel)) backModel else "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"
            }
        }
    }

    override fun getBackData(): Intent? {
        m__m?.takeIf { it.isRedirect(12) }?.let {
            return it.invocationDispatch(
                12, this,
                EmptyArray.EMPTY
            ) as Intent?
        }
        // Pairs with getBackModel: for type 2 with isBind true, back reopens this activity with
        // account_verify_type set to 1, plus the same bind, safety and phone extras and any extras
        // from backIntent. The constructor then rebuilds the screen in bind mode.
        return if (type == TYPE_SAFETY && isBind) {
            val intent = Intent()
            if (backIntent != null) {
                intent.putExtras(backIntent)
            }
            if (!TextUtils.isEmpty(backModel)) {
                intent.putExtra("back_model", backModel)
            }
            intent.putExtra("account_verify_type", TYPE_BIND)
            intent.putExtra("bind", isBind)
            intent.putExtra("safety", isSafety)
            intent.putExtra("phone", phone)
            intent
        } else {
            // Otherwise backIntent is tagged with its origin and the presenter's verified flag and
            // then returned, and a null backIntent gives null.
            backIntent?.putExtra("from_model", "account_verify")
            backIntent?.putExtra("verify_success", NewAccountVerifyPresenter.isVerified)
            backIntent
        }
    }

    private fun getTheOtherType(): Int {
        m__m?.takeIf { it.isRedirect(14) }?.let {
            return it.invocationDispatch(
                14, this,
                EmptyArray.EMPTY
            ) as Int
        }
        // Flips between the two modes: 1 becomes 2, 2 becomes 1, and any other value maps to 1.
        return if (type == TYPE_BIND) TYPE_SAFETY else TYPE_BIND
    }
}
