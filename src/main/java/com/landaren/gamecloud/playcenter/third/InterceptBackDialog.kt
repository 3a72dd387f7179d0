package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import dialog.BaseDialog

/**
 * 拦截 back 的弹窗，按 back 时交给 handler 处理
 */
class InterceptBackDialog(
    private val handler: (InterceptBackDialog) -> Boolean,
    private val activity: AppCompatActivity,
    context: AppCompatActivity
) : BaseDialog(context) {

    /**
     * Returning true means the back press was consumed and the dialog stays open unless the
     * handler dismisses it.
     */
    override fun handleBackPressed(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-61f67407",0) == true) {
            // A redirected call must return a Boolean or the cast fails.
            return runtimeDirector.invocationDispatch("-61f67407",0, this, *EmptyArray.EMPTY) as Boolean
        }
        // The handler gets this dialog so it can dismiss it itself.
        return handler(this)
    }
    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
