/*
 * A login input row that switches between phone, SMS code, password and account entry, and runs a
 * 60-second resend countdown for SMS codes. applyMode stores the current mode and shows or hides
 * the phone prefix, countdown label, visibility checkbox and clear icon to match it. The text
 * watcher and the selection callback read that stored mode on every event, so password mode hides
 * the clear icon and blocks the copy and paste menu. startCountdown, cancelCountdown and
 * resetCountdown share countdownDisposable. isCountdownRunning and setResendEnabled read that same
 * subscription to decide whether the resend label may be enabled.
 */
package com.landaren.zennorio.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.AppUtil
import app.common.util.makeGone
import app.common.util.makeVisible
import com.landaRen.cloudgames.yt.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class LoginEditTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Optional listener; while it is null, taps on the resend label do nothing beyond the
     * countdown changes.
     */
    private var loginListener: OnLoginEditListener? = null
    private var textChangedListener: OnEditTextChangedListener? = null
    /**
     * Starts as MODE_PHONE, but the views are only set up for a mode once applyMode runs.
     */
    private var mode: Int = MODE_PHONE
    /**
     * Holds only the latest countdown subscription. It stays non-null after the countdown ends, so
     * checks go through isDisposed.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Uses isEmpty, so whitespace such as "  " counts as not empty here, while the text watcher
     * reports it as empty.
     */
    val isEtEmpty: Boolean
        get() {
            val et = findViewById<EditText>(R.id.login_code_et)
            return TextUtils.isEmpty(et.text.toString())
        }

    /**
     * True from startCountdown until the sequence completes or is disposed, because RxJava marks a
     * finished subscriber as disposed.
     */
    fun isCountdownRunning(): Boolean {
        return countdownDisposable != null && !countdownDisposable!!.isDisposed
    }

    val loginEt: EditText
        get() = findViewById<EditText>(R.id.login_code_et)

    val etText: String
        get() {
            val et = findViewById<EditText>(R.id.login_code_et)
            return et.text.toString()
        }

    /**
     * The watcher fires both for the first tap on the label and for taps after a countdown has
     * ended or been reset.
     */
    interface OnLoginEditListener {
        /**
         * 点击重新获取验证码
         */
        fun onCountdownFinished()
    }

    fun setEditTextChangedListener(listener: OnEditTextChangedListener) {
        textChangedListener = listener
    }

    interface OnEditTextChangedListener {
        /**
         * isEmpty is true for null or blank text, and then text is always "".
         */
        fun onTextChanged2(isEmpty: Boolean, text: String)
    }

    fun setOnLoginEditListener(listener: OnLoginEditListener) {
        loginListener = listener
    }


    /**
     * 倒计时60s之后，可点击
     */
    fun startCountdown() {
        // interval emits 0..59 once a second starting immediately, and map turns them into 60..1.
        // The label therefore reads from 60s down to 1s, and the completion action runs right
        // after the last tick. doOnSubscribe removes the click listener so the label cannot be
        // tapped while counting.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .map { v -> 60 - v }
                .doOnSubscribe { _ -> findViewById<TextView>(R.id.login_code_count_down).setOnClickListener(null) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { aLong ->
                    findViewById<TextView>(R.id.login_code_count_down).text = AppUtil.getApplication().getResources().getString(R.string.login_retry_code) + "(" + aLong + "s)"
                    findViewById<TextView>(R.id.login_code_count_down).isEnabled = false

                }, Consumer<Throwable> { }, Action {
            // Runs only on normal completion. It restores the get-code text, enables the label and
            // reattaches the click listener that doOnSubscribe removed.
            findViewById<TextView>(R.id.login_code_count_down).text = AppUtil.getApplication().getResources().getString(R.string.login_get_code)
            findViewById<TextView>(R.id.login_code_count_down).isEnabled = true
            AppUtil.setOnClick(findViewById<TextView>(R.id.login_code_count_down)) { loginListener?.onCountdownFinished() }
        })
    }

    /**
     * 取消倒计时
     */
    fun cancelCountdown() {
        // Only stops the ticks. The label keeps its last count, stays disabled and has no click
        // listener until resetCountdown or a later completion restores it.
        countdownDisposable?.dispose()
    }

    /**
     * 取消倒计时并恢复获取验证码按钮
     */
    fun resetCountdown() {
        // Unlike cancelCountdown, this restores the label and listener by hand, because dispose
        // skips the completion Action. isEnabled is restored here as well.
        countdownDisposable?.dispose()
        findViewById<TextView>(R.id.login_code_count_down).text = AppUtil.getApplication().getResources().getString(R.string.login_get_code)
        findViewById<TextView>(R.id.login_code_count_down).isEnabled = true
        AppUtil.setOnClick(findViewById<TextView>(R.id.login_code_count_down)) { loginListener?.onCountdownFinished() }
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflates into this layout, which must happen before any findViewById call below can find
        // the child views.
        LayoutInflater.from(context).inflate(R.layout.view_login_edit, this)
        findViewById<EditText>(R.id.login_code_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // isNullOrBlank treats whitespace-only input as empty, so listeners receive (true,
                // "") for "   ".
                if (s.isNullOrBlank()) {
                    if (mode != MODE_PASSWORD) {
                        findViewById<ImageView>(R.id.login_code_clear).makeGone()
                    }
                    textChangedListener?.onTextChanged2(true, "")
                } else {
                    if (mode != MODE_PASSWORD) {
                        findViewById<ImageView>(R.id.login_code_clear).makeVisible()
                    }

                    textChangedListener?.onTextChanged2(false, s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Clearing the text fires afterTextChanged, which hides this icon again and reports empty
        // to the listener.
        AppUtil.setOnClick(findViewById<ImageView>(R.id.login_code_clear)) {
            findViewById<EditText>(R.id.login_code_et).setText("")

        }

        // Initial listener for the resend label, set through AppUtil's interval variant with 2000.
        // startCountdown and resetCountdown later replace it with the plain setOnClick.
        AppUtil.setOnClickWithInterval(findViewById<TextView>(R.id.login_code_count_down), 2000) { loginListener?.onCountdownFinished() }
        findViewById<CheckBox>(R.id.login_switch_pwd_visible).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<EditText>(R.id.login_code_et).transformationMethod = if (isChecked) null else PasswordTransformationMethod.getInstance()
            // Puts the cursor at the end of the text after the display changes.
            findViewById<EditText>(R.id.login_code_et).setSelection(findViewById<EditText>(R.id.login_code_et).text.length)
        }
        // All three checks return false in password mode, which stops the text selection menu, so
        // password text cannot be cut or copied. Other modes allow it.
        findViewById<EditText>(R.id.login_code_et).setCustomSelectionActionModeCallback(object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                return this@LoginEditTextLayout.mode != MODE_PASSWORD
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return this@LoginEditTextLayout.mode != MODE_PASSWORD
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return this@LoginEditTextLayout.mode != MODE_PASSWORD
            }

            override fun onDestroyActionMode(mode: ActionMode?) {

            }

        })
    }


    fun setResendEnabled(enabled: Boolean) {
        // The label stays disabled while a countdown runs, even when enabled is true.
        findViewById<TextView>(R.id.login_code_count_down).isEnabled = enabled && !isCountdownRunning()
    }

    /**
     * 账号 密码 验证码 手机号
     */
    fun applyMode(mode: Int, hint: String, begin: Boolean = false) {
        // Stored first because the text watcher and the selection callback read it on later
        // events.
        this.mode = mode
        val et = findViewById<EditText>(R.id.login_code_et)
        et.hint = hint
        when (mode) {
            MODE_PHONE -> {
                et.inputType = InputType.TYPE_CLASS_NUMBER
                et.transformationMethod = null
                findViewById<TextView>(R.id.login_code_count_down).makeGone()

                findViewById<CheckBox>(R.id.login_switch_pwd_visible).makeGone()
                findViewById<TextView>(R.id.login_phone_prex_tv).makeVisible()
                findViewById<View>(R.id.login_phone_prex_line).makeVisible()
                // Assumes the clear icon's parent is a LinearLayout; any other parent makes this
                // cast throw.
                findViewById<ImageView>(R.id.login_code_clear).layoutParams = (findViewById<ImageView>(R.id.login_code_clear).layoutParams as LinearLayout.LayoutParams).apply {
                    marginEnd = 0
                }
            }
            MODE_SMS_CODE -> {
                et.inputType = InputType.TYPE_CLASS_NUMBER
                et.transformationMethod = null
                findViewById<TextView>(R.id.login_phone_prex_tv).makeGone()
                findViewById<View>(R.id.login_phone_prex_line).makeGone()
                findViewById<TextView>(R.id.login_code_count_down).makeVisible()
                findViewById<CheckBox>(R.id.login_switch_pwd_visible).makeGone()
                // Only SMS mode starts the countdown, and only when begin is true. Switching to
                // another mode hides the label but does not dispose a running countdown.
                if (begin) {
                    startCountdown()
                }
            }
            MODE_PASSWORD -> {
                // Set with TYPE_CLASS_TEXT and the password variation; the
                // PasswordTransformationMethod below is what masks the text.
                et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                et.transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<TextView>(R.id.login_phone_prex_tv).makeGone()
                findViewById<View>(R.id.login_phone_prex_line).makeGone()
                findViewById<TextView>(R.id.login_code_count_down).makeGone()

                findViewById<CheckBox>(R.id.login_switch_pwd_visible).makeVisible()
                // In password mode the checkbox sits at the end with no margin; the clear icon
                // stays hidden because the watcher skips it in this mode.
                findViewById<CheckBox>(R.id.login_switch_pwd_visible).layoutParams =
                    (findViewById<CheckBox>(R.id.login_switch_pwd_visible).layoutParams as LinearLayout.LayoutParams).apply {
                        marginEnd = 0
                    }
            }
            MODE_ACCOUNT -> {
                et.inputType = InputType.TYPE_CLASS_TEXT
                et.transformationMethod = null
                findViewById<TextView>(R.id.login_phone_prex_tv).makeGone()
                findViewById<View>(R.id.login_phone_prex_line).makeGone()
                findViewById<TextView>(R.id.login_code_count_down).makeGone()
                findViewById<CheckBox>(R.id.login_switch_pwd_visible).makeGone()
                findViewById<ImageView>(R.id.login_code_clear).layoutParams =
                    (findViewById<ImageView>(R.id.login_code_clear).layoutParams as LinearLayout.LayoutParams).apply {
                        marginEnd = 0
                    }
            }
            else -> {

            }
        }
        // 密码模式不设置长按
        et.isLongClickable = mode != MODE_PASSWORD
    }

    /**
     * Values accepted by applyMode. Any other value only sets the mode, the hint and long-click
     * enabling, and leaves the views unchanged.
     */
    companion object {
        const val MODE_PHONE = 1
        const val MODE_SMS_CODE = 2
        const val MODE_PASSWORD = 3
        const val MODE_ACCOUNT = 4
    }
}
