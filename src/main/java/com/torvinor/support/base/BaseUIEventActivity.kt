/*
 * Links this activity to a ComboUI interface event, chosen by the "interface_id" intent extra.
 * onCreate reads the id, takes the element manager from ReplaceableUIManager and binds this
 * activity to the event if the event has none. Destroy, back and activity-result callbacks are
 * then forwarded to that event, which is looked up again on every call. Each time the window
 * regains focus, it is put back into sticky immersive fullscreen.
 */
package com.torvinor.support.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * 存在 ComboUI 接口的 Activity
 */
open class BaseUIEventActivity : BaseActivity() {

    @JvmField
    var interfaceId: String? = null

    @JvmField
    var elementsManager: IElementsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips all binding when the activity is already finishing, for example when finish was
        // called during the parent's onCreate.
        if (isFinishing) return
        interfaceId = intent.getStringExtra("interface_id")
        // A missing or empty extra leaves elementsManager null, so findElementById returns null.
        if (!TextUtils.isEmpty(interfaceId)) {
            elementsManager =
                ReplaceableUIManager.getInterfaceEvent(interfaceId!!).elementsManager()
        }
        checkActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        getBaseActivityComboUIEvent()?.onDestroyed()
    }

    /**
     * 验证 UIEvent 中是否存在 activity，为了 ComboUI 通用
     */
    private fun checkActivity() {
        getBaseActivityComboUIEvent()?.let {
            // Only an unset activity is filled in; an activity the event already holds is kept.
            if (it.activity == null) {
                it.activity = this
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val decorView = window.decorView
            // Reapplied on each focus gain so the status and navigation bars stay hidden and the
            // layout keeps its full-screen size.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * 获取当前接口的 BaseActivityComboUIEvent
     */
    private fun getBaseActivityComboUIEvent(): BaseActivityComboUIEvent<out IUILifecycle>? {
        return if (interfaceId != null) {
            val event = ReplaceableUIManager.getInterfaceEvent(interfaceId!!)
            // Any event type other than BaseActivityComboUIEvent gives null, and every forwarding
            // call is then skipped.
            if (event is BaseActivityComboUIEvent<*>) {
                event
            } else {
                null
            }
        } else null
    }

    fun findElementById(elementId: String): ComboElement? {
        return elementsManager?.getElement(elementId)
    }

    override fun onBackInvoked() {
        // 转发给 ComboUI 侧处理
        getBaseActivityComboUIEvent()?.onBackPressed()
    }

    /**
     * super is not called, so the default back action does not run here; only the event handles
     * the press.
     */
    override fun onBackPressed() {
        getBaseActivityComboUIEvent()?.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getBaseActivityComboUIEvent()?.onActivityResult(requestCode, resultCode, data)
    }
}
