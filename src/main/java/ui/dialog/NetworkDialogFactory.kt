/*
 * Turns an integer error code into a configured BackInterceptActivity dialog, or into null for
 * code 6075. createDialog selects the title, message and button texts for each code. It delegates
 * to buildDialog for ErrorDialog instances and to createDisconnectDialog for the generic
 * disconnect case. Only code 1001 with a non-empty raw response reads JSON, and that path can
 * produce a ChargeDialog. All three dialog classes pass back presses to the caller's backPressed
 * lambda. Every method and handler first asks its runtimeDirector whether to hand the call to
 * invocationDispatch and return that result instead.
 */
package ui.dialog

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity
import app.runtime.EmptyArray
import app.obrevo.R
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import sdk.util.DisplayUtils

object NetworkDialogFactory {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * rawResponse is read only for code 1001, and any code not listed falls through to
     * createDisconnectDialog. On a redirect the four arguments are packed into an array and spread
     * into invocationDispatch.
     */
    fun createDialog(
        activity: AppCompatActivity,
        errorCode: Int,
        rawResponse: String? = null,
        backPressed: (BackInterceptActivity) -> Boolean
    ): BackInterceptActivity? {
        if (runtimeDirector?.isRedirect(0) == true) {
            val arg = arrayOfNulls<Any>(4)
            arg[0] = activity
            arg[1] = errorCode
            arg[2] = rawResponse
            arg[3] = backPressed
            return runtimeDirector?.invocationDispatch(0, this, *arg) as BackInterceptActivity?
        }
        return when (errorCode) {
            // The response carries the dialog content; type 1 is a payment prompt
            1001 -> if (TextUtils.isEmpty(rawResponse)) {
                // A null or empty response gives the generic disconnect dialog.
                createDisconnectDialog(activity, errorCode, backPressed)
            } else {
                // A response that is not a valid JSON object makes the JSONObject constructor
                // throw, and the exception leaves createDialog uncaught.
                val json = JSONObject(rawResponse!!)
                // Missing keys yield empty strings and a type of 0, so a response without "type"
                // falls through to the disconnect dialog.
                val title = json.optString("title")
                val message = json.optString("msg")
                val type = json.optInt("type")
                if (type == 1) {
                    val chargeDialog = ChargeDialog(backPressed, activity, activity).apply {
                        setTitleText(title)
                        setMessage(message)
                        setCanceledOnTouchOutside(false)
                        // With the cg.key_function_charge flag on, the cancel button is hidden and
                        // the only button is confirm, labelled exit. With the flag off, cancel is
                        // labelled exit and confirm is labelled go_pay.
                        if (CloudConfig.isFunctionEnabled(context, "cg.key_function_charge")) {
                            setCancelVisible(false)
                            setConfirmText(DisplayUtils.getStringById(R.string.exit))
                        } else {
                            setCancelText(DisplayUtils.getStringById(R.string.exit))
                            setConfirmText(DisplayUtils.getStringById(R.string.go_pay))
                            setCancelVisible(true)
                        }
                    }
                    chargeDialog
                } else if (type == 2) {
                    // Passing errorCode 0 keeps the code line out of the message, and the null
                    // cancel text hides the cancel button.
                    buildDialog(activity, title, message, DisplayUtils.getStringById(R.string.exit), null, 0, backPressed)
                } else {
                    createDisconnectDialog(activity, errorCode, backPressed)
                }
            }
            // Codes 1002 and 7103 and every unlisted code give the same dialog as the else branch.
            1002 -> createDisconnectDialog(activity, errorCode, backPressed)
            1030 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_start_failed), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            1040 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_start_exception), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            1070, 1080, 1090 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_server_busy), DisplayUtils.getStringById(R.string.zennorio_common_i_known), null, errorCode, backPressed)
            }
            1100, 7104 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_server_error), DisplayUtils.getStringById(R.string.zennorio_common_i_known), null, errorCode, backPressed)
            }
            6041, 6106 -> {
                // These codes and 6043 are the only listed codes that get two buttons: confirm is
                // retry_connect and cancel is exit. Every other buildDialog call here passes a
                // null cancel text, which leaves a single button.
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.wl_reconnect_notice), DisplayUtils.getStringById(R.string.retry_connect), DisplayUtils.getStringById(R.string.exit), errorCode, backPressed)
            }
            6043 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_check_network), DisplayUtils.getStringById(R.string.retry_connect), DisplayUtils.getStringById(R.string.exit), errorCode, backPressed)
            }
            6075 -> {
                // No dialog is built for this code, so callers must handle a null result.
                null
            }
            6076 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_check_network), DisplayUtils.getStringById(R.string.zennorio_common_i_known), null, errorCode, backPressed)
            }
            7103 -> createDisconnectDialog(activity, errorCode, backPressed)
            1010 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.account_login_repeated), DisplayUtils.getStringById(R.string.zennorio_common_i_known), null, errorCode, backPressed)
            }
            1011, 1012, 1013, 1017, 1018, 1019 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_start_exception), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            1020 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.no_action_exit), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            1110, 1111, 1112, 1113 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_connect_error_restart), DisplayUtils.getStringById(R.string.zennorio_common_i_known), null, errorCode, backPressed)
            }
            6095 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.decode_failed), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            6096, 6097, 6098, 6108 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_init_failed), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            // This group shows the same message and button as 6096, 6097, 6098 and 6108.
            6100, 6101, 6102, 6103, 6104 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_init_failed), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            6114 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.game_check_network), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            6115 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.zennorio_dispatch_time_different), DisplayUtils.getStringById(R.string.ensure), null, errorCode, backPressed)
            }
            6116 -> {
                buildDialog(activity, DisplayUtils.getStringById(R.string.network_disconnect), DisplayUtils.getStringById(R.string.server_error), DisplayUtils.getStringById(R.string.exit), null, errorCode, backPressed)
            }
            else -> createDisconnectDialog(activity, errorCode, backPressed)
        }
    }

    /**
     * Each text is optional: an empty or null title or confirm text leaves whatever the dialog
     * already shows. An empty or null cancel text hides the cancel button. The dialog cannot be
     * closed by touching outside it.
     */
    fun buildDialog(
        activity: AppCompatActivity,
        title: String?,
        message: String?,
        confirmText: String?,
        cancelText: String?,
        errorCode: Int,
        backPressed: (BackInterceptActivity) -> Boolean
    ): BackInterceptActivity {
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(1, this, activity, title, message, confirmText, cancelText, errorCode, backPressed) as BackInterceptActivity
        }
        return ErrorDialog(backPressed, activity, activity).apply {
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title!!)
            }
            if (!TextUtils.isEmpty(message)) {
                setMessage(message!!)
                // For a non-zero code the message is set again with the code on a second line. For
                // example, message M with code 1030 becomes M, a newline, then the error code
                // label and 1030. With code 0 only M is shown.
                if (errorCode != 0) {
                    setMessage("$message\n错误码：$errorCode")
                }
            }
            if (!TextUtils.isEmpty(confirmText)) {
                setConfirmText(confirmText!!)
            }
            if (!TextUtils.isEmpty(cancelText)) {
                setCancelText(cancelText!!)
            } else {
                setCancelVisible(false)
            }
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Always uses the disconnect title and notice and a single exit button. The code is appended
     * even when it is 0.
     */
    fun createDisconnectDialog(
        activity: AppCompatActivity,
        errorCode: Int,
        backPressed: (BackInterceptActivity) -> Boolean
    ): BackInterceptActivity {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(2, this, activity, errorCode, backPressed) as BackInterceptActivity
        }
        return DisconnectDialog(backPressed, activity, activity).apply {
            setTitleText(DisplayUtils.getStringById(R.string.network_disconnect))
            setMessage(DisplayUtils.getStringById(R.string.disconnect_notice) + "\n错误码：" + errorCode)
            setConfirmText(DisplayUtils.getStringById(R.string.exit))
            setCanceledOnTouchOutside(false)
            setCancelVisible(false)
        }
    }

    /**
     * A back press returns whatever backPressed reports for this dialog. The activity argument is
     * not stored, and only hostActivity goes to the superclass.
     */
    class ErrorDialog(
        private val backPressed: (BackInterceptActivity) -> Boolean,
        activity: AppCompatActivity,
        hostActivity: AppCompatActivity
    ) : BackInterceptActivity(hostActivity) {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        /**
         * The redirect result is cast to Boolean, and the cast throws if the result is null.
         */
        override fun handleBackPress(): Boolean {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, *EmptyArray.EMPTY) as Boolean
            }
            return backPressed(this)
        }
    }

    /**
     * Built only for a 1001 response of type 1; back presses go to backPressed in the same way as
     * in ErrorDialog.
     */
    class ChargeDialog(
        private val backPressed: (BackInterceptActivity) -> Boolean,
        activity: AppCompatActivity,
        hostActivity: AppCompatActivity
    ) : BackInterceptActivity(hostActivity) {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun handleBackPress(): Boolean {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, *EmptyArray.EMPTY) as Boolean
            }
            return backPressed(this)
        }
    }

    /**
     * Returned by createDisconnectDialog; back presses go to backPressed in the same way as in
     * ErrorDialog.
     */
    class DisconnectDialog(
        private val backPressed: (BackInterceptActivity) -> Boolean,
        activity: AppCompatActivity,
        hostActivity: AppCompatActivity
    ) : BackInterceptActivity(hostActivity) {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun handleBackPress(): Boolean {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, *EmptyArray.EMPTY) as Boolean
            }
            return backPressed(this)
        }
    }
}
