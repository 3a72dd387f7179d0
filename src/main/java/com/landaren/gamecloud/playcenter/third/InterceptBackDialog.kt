/*
 * A dialog that passes each back press to the handler it was built with and returns that handler's
 * answer. It can also show an extra tips line under its message. The setters only store the tips
 * text, color and gravity, and onCreate reads them once, so they must be set before the dialog is
 * created.
 */
package com.landaren.gamecloud.playcenter.third

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.landaRen.cloudgames.yt.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.dialog.BackInterceptActivity as BaseDialog

/**
 * 拦截 back 的弹窗，按 back 时交给 handler 处理
 */
class InterceptBackDialog(
    private val handler: (InterceptBackDialog) -> Boolean,
    activity: AppCompatActivity,
    context: AppCompatActivity
) : BaseDialog(context) {

    override fun handleBackPress(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-61f67407",0) == true) {
            return runtimeDirector.invocationDispatch("-61f67407",0, this, *EmptyArray.EMPTY) as Boolean
        }
        // The handler receives this dialog so it can dismiss it itself.
        return handler(this)
    }
    private var tipsText: CharSequence? = null
    /**
     * A value of 0 means no color was set, and the new TextView keeps its default color.
     */
    @ColorRes
    private var tipsColor = 0
    private var tipsGravity = Gravity.CENTER

    fun setTipsText(text: CharSequence?) {
        tipsText = text
    }

    fun setTipsTextColor(@ColorRes color: Int) {
        tipsColor = color
    }

    fun setTipsGravity(gravity: Int) {
        tipsGravity = gravity
    }

    /** A tips line, when one is set, stands under the message. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = tipsText ?: return
        // If the layout has no message view, no tips line is added.
        val message = findViewById<TextView>(R.id.message_view_message) ?: return
        val parent = message.parent as ViewGroup
        // Inserting at the message's index plus one puts the tips right after it; for example, a
        // message at index 1 gives tips at index 2.
        parent.addView(TextView(context).apply {
            this.text = text
            gravity = tipsGravity
            if (tipsColor != 0) setTextColor(ContextCompat.getColor(context, tipsColor))
        }, parent.indexOfChild(message) + 1)
    }

    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
