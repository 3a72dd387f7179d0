/*
 * Builds a non-cancelable message dialog on the top activity that shows a fixed agreement and
 * privacy notice with a single acknowledge button, then shows it.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.dialog.MessageView
import fb.ActivityTracker

object PrivacyPolicyDialogAction : () -> Unit {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e879", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e879", 0, this, *EmptyArray.EMPTY)
            return
        }
        // Requires a tracked top activity that is an AppCompatActivity: a missing one throws
        // NullPointerException and any other type throws ClassCastException.
        val ctx = ActivityTracker.instance.topActivity()!! as AppCompatActivity
        val dialog = MessageView(ctx)
        dialog.setDialogCancelable(false)
        dialog.setPositiveText("知道了")
        dialog.setTitleText("XXXX规则")
        // The message is two string literals joined by a newline and shown as one text.
        dialog.setMessage("欢迎使用星海畅玩App！在您使用星海畅玩App产品或服务前，请认真阅读并充分理解星海畅玩用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" + "当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容。")
        dialog.show()
    }
}
