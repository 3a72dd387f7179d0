/*
 * Checks whether the current user is forbidden and shows a blocking dialog about it.
 * checkForbidden starts a network request through fetchForbiddenInfo. When it finishes,
 * ForbiddenDialogAction passes the result, or null on error, to showForbiddenDetail. That method
 * builds either a styled ban summary or the plain error text, and showDialog displays it in a
 * non-cancelable popup and then runs onShown. Each method first checks m__m: when it is set and
 * reports a redirect for that method's index, the arguments go to invocationDispatch and the local
 * body does not run.
 */
package com.landaren.zennorio.interfaces.blacklist

import app.zennorio.report.LoginSession as RoleIdHolder
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import api.BlackListApi
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import common.R
import app.network.RetrofitClient
import config.BuildConfig
import app.common.popup.PriorityPopup
import localization.LocalizationManager
import rx.RxLifecycle
import span.FixedHeightSpan
import app.common.util.CommonUtils
import utils.GameUtils
import utils.GameUtils.append

object BlackListUtils {

    /**
     * While null, every method below runs its own body; once set, each method asks it on every
     * call whether to dispatch instead.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Reset to false after each dialog is shown; never set to true here.
     */
    var dialogShowing = false

    /**
     * Wraps the getForbiddenInfo request with GameUtils.applySchedulers and subscribes with
     * ForbiddenInfoConsumer for results and ForbiddenErrorConsumer for errors, both given the same
     * callback. The resulting disposable is registered against activity.
     */
    fun fetchForbiddenInfo(
        activity: AppCompatActivity,
        onGetForbiddenInfoCallback: (BlackListInfo?) -> Unit
    ) {
        val runtimeDirector: RuntimeDirector? = m__m
        // This method's redirect index is 3; the other methods use 2, 4 and 5, and dispatch is
        // keyed on the id together with that index, so each method must keep its own distinct
        // value.
        if (runtimeDirector != null && runtimeDirector.isRedirect("-7f42bc16", 3)) {
            runtimeDirector.invocationDispatch(
                "-7f42bc16",
                3,
                this,
                activity,
                onGetForbiddenInfoCallback
            )
            return
        }

        // The subscription is tied to the activity's lifecycle; a network error still calls the
        // callback, with null.
        RxLifecycle.addDisposable(
            GameUtils.applySchedulers(RetrofitClient.getOrCreate(BlackListApi::class.java).getForbiddenInfo())
                .E5(
                    ForbiddenInfoConsumer(onGetForbiddenInfoCallback),
                    ForbiddenErrorConsumer(onGetForbiddenInfoCallback)
                ),
            activity
        )
    }

    /**
     * Whatever the lookup returns, a dialog follows: errorMessage is the text used when no ban
     * details are available, onShown runs right after the dialog appears, and onConfirm runs on
     * the OK button.
     */
    fun checkForbidden(
        activity: AppCompatActivity,
        errorMessage: String,
        onShown: () -> Unit,
        onConfirm: () -> Unit
    ) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-7f42bc16", 2)) {
            runtimeDirector.invocationDispatch(
                "-7f42bc16",
                2,
                this,
                activity,
                errorMessage,
                onShown,
                onConfirm
            )
            return
        }

        // The user id passed on is read when the response arrives, not when this is called.
        fetchForbiddenInfo(activity, ForbiddenDialogAction(
            activity, errorMessage, onShown, onConfirm))
    }

    /**
     * Shows forbidden dialog
     */
    fun showForbiddenDetail(
        activity: AppCompatActivity,
        errorMessage: String,
        forbidden: BlackListInfo?,
        userId: String,
        onShown: () -> Unit,
        onConfirm: () -> Unit
    ) {
        // Chooses between two dialogs, the plain errorMessage or a styled ban summary built from
        // forbidden.info. Both go through showDialog with the same onShown and onConfirm.
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-7f42bc16", 4)) {
            runtimeDirector.invocationDispatch(
                "-7f42bc16",
                4,
                this,
                activity,
                errorMessage,
                forbidden,
                userId,
                onShown,
                onConfirm
            )
            return
        }

        // Falls back to the plain error message when the lookup failed, the user is not forbidden,
        // or no details came back.
        val forbiddenInfo = forbidden?.takeIf { it.isForbidden }?.info
        if (forbiddenInfo == null) {
            showDialog(activity, onShown, onConfirm, errorMessage)
            return
        }

        // The message has two parts: a gray 14sp subtitle on a 22dp line, then a 12sp body on 18dp
        // lines in a second gray shade.
        showDialog(
            activity = activity,
            showMyServiceCallback = onShown,
            showMyServiceAction = onConfirm,
            message = SpannableStringBuilder().apply {
                // Oversea builds use a different subtitle key.
                append(
                    if (BuildConfig.isOversea) LocalizationManager.getString("forbidden_dialog_subtitle_oversea")
                    else LocalizationManager.getString("forbidden_dialog_subtitle"),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            activity,
                            R.color.gray_gray02
                        )
                    ),
                    FixedHeightSpan(GameUtils.dp2px(22)),
                    AbsoluteSizeSpan(14, true)
                )

                append("\n")
                // Second newline carries a 10dp fixed height to space the subtitle from the body.
                append("\n", FixedHeightSpan(GameUtils.dp2px(10)))

                // Body arguments in order are the user id, the end time and a reason sentence. An
                // empty userId falls back to RoleIdHolder.getUserId(). endTime is multiplied by
                // 1000 before formatting, so it is read as seconds; for example 90 becomes 90000.
                // The reason key is built from displayReason, so 2 gives
                // forbidden_dialog_reason_2; when that key has no string, the text for
                // forbidden_dialog_reason_4 is used instead.
                append(
                    LocalizationManager.getFormattedString(
                        "forbidden_dialog_message",
                        arrayOf(
                            if (userId.isEmpty()) RoleIdHolder.getUserId() else userId,
                            CommonUtils.formatTime(forbiddenInfo.endTime * 1000),
                            LocalizationManager.getFormattedString(
                                "forbidden_dialog_reason",
                                arrayOf(
                                    LocalizationManager.getStringOrDefault(
                                        "forbidden_dialog_reason_${forbiddenInfo.displayReason}",
                                        LocalizationManager.getString("forbidden_dialog_reason_4")
                                    )
                                )
                            )
                        )
                    ),
                    AbsoluteSizeSpan(12, true),
                    FixedHeightSpan(GameUtils.dp2px(18)),
                    StyleSpan(Typeface.NORMAL),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            activity,
                            R.color.gray_gray04
                        )
                    )
                )
            }
        )
    }

    /**
     * Shows forbidden dialog
     */
    fun showDialog(
        activity: AppCompatActivity,
        showMyServiceCallback: () -> Unit,
        showMyServiceAction: () -> Unit,
        message: CharSequence
    ) {
        // Both the plain and the detailed message pass through here, so the title, OK text, tag
        // and non-cancelable behavior are shared by every dialog this object shows.
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-7f42bc16", 5)) {
            runtimeDirector.invocationDispatch(
                "-7f42bc16",
                5,
                this,
                activity,
                showMyServiceCallback,
                showMyServiceAction,
                message
            )
            return
        }

        // show dialog
        PriorityPopup(
            activity,
            40000
        ).apply {
            setTitleText(LocalizationManager.getString("forbidden_dialog_title"))
            setMessage(message)
            // Not cancelable and without a cancel button, so confirm is the only way out.
            setCancelable(false)
            setCancelButtonVisible(false)
            setConfirmText(LocalizationManager.getString("ok"))
            setDialogTag("black_list")
            setOnConfirmClick(showMyServiceAction)
            setMessageGravity(Gravity.START)
            show()
        }

        // show() does not block, so the flag is cleared and onShown runs right after the dialog is
        // shown, before any confirm click.
        dialogShowing = false
        showMyServiceCallback()
    }

    /**
     * Forbidden Reason
     */
    @Suppress("unused")
    enum class ForbiddenReason(val reasonType: Int) {

        /**
         * reasonType runs from 1 to 4. showForbiddenDetail builds reason keys from displayReason
         * and uses reason 4's text as the fallback.
         */
        FORBIDDEN_REASON_1(1),

        FORBIDDEN_REASON_2(2),

        FORBIDDEN_REASON_3(3),

        FORBIDDEN_REASON_4(4);
    }
}
