/*
 * Defines the contract PopupManager drives: a priority for queue order, a tag for de-duplication,
 * a flag checked while the manager is disabled, and show/hide callbacks, with PopupHelper
 * supplying the default tag and skip values.
 */
package app.common.popup

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 弹窗接口类
 */
interface Popup {
    
    /**
     * 标识
     */
    fun getTag(): String = with(PopupHelper) { getDefaultTag() }
    
    /**
     * 优先级
     */
    val priority: Int
    
    /**
     * manager 处于 disable 状态时是否直接丢弃，不进入队列
     */
    fun shouldSkip(): Boolean = with(PopupHelper) { isSkipDefault() }
    
    /**
     * show
     */
    fun showPopup()
    
    /**
     * hide
     */
    fun hidePopup()
    
    /**
     * 默认处理
     */
    object PopupHelper {
    
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        
        // Returns an empty tag unless a set runtimeDirector redirects slot 0; PopupManager treats
        // a blank tag as untagged, so such popups are never de-duplicated.
        @JvmStatic
        fun Popup.getDefaultTag(): String {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, null, this) as String
            }
            return ""
        }
    
        @JvmStatic
        fun Popup.isSkipDefault(): Boolean {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(1) == true) {
                return runtimeDirector.invocationDispatch(1, null, this) as Boolean
            }
            return false
        }
    }
}
