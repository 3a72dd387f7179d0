/*
 * Shows and hides a shared loading indicator registered under the interface id "Common.Loading".
 * showPreLoading registers a default implementation and then asks ReplaceableUIManager to show
 * that id. The implementation's show builds a PreLoadingDialog on the current activity, and its
 * close dismisses it. closePreLoading only asks ReplaceableUIManager to close the same id, so it
 * reaches the dialog through whatever implementation is registered. Each method here, and each
 * method of the anonymous event, first checks runtimeDirector. If it reports a redirect for that
 * method's index, the method hands the call to invocationDispatch and skips its own body.
 */
package com.landaRen.sdk.platform.module

import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.view.PreLoadingDialog
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * @Description 关于View的管理类
 */
internal object UIManager {


    /**
     * While this is null, every redirect check fails and the normal bodies run.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    fun closePreLoading() {

        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY)
            return
        }

        // Closing by id rather than by dialog reference means the close reaches the implementation
        // that showPreLoading registered, or any other one registered for "Common.Loading".
        ReplaceableUIManager.closeUserInterface("Common.Loading")
    }


    fun showPreLoading() {

        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY)
            return
        }

        // Captured by the anonymous event so that close can dismiss the dialog created by show. It
        // stays null until show runs, so a close before any show dismisses nothing.
        var dialog: PreLoadingDialog? = null

        val uiEvent = object : AbstractComboUIEvent<IUILifecycle>("Common.Loading") {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            override fun getLifecyclePresenter(): IUILifecycle {

                    var runtimeDirector = this.runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        return runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY) as IUILifecycle
                    }


                    // No lifecycle presenter is supplied for the loading interface.
                    return IUILifecycle.NONE
                }


            override fun show() {

                var runtimeDirector = this.runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY)
                    return
                }

                val currentActivity =
                    ComboApplication.getCurrentActivity()
                // A new dialog is built on every show, on whichever activity is current at that
                // moment, and it replaces the captured reference.
                dialog = PreLoadingDialog(currentActivity)
                dialog?.let {
                    it.show()
                }
            }

            override fun close() {

                var runtimeDirector = this.runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY)
                    return
                }

                // Any exception from dismiss is printed and swallowed, so close does not throw.
                try {
                    dialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Registration happens on every call, before the show request, so the show uses this
        // call's event and its own dialog slot.
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
        ReplaceableUIManager.showUserInterface("Common.Loading")
    }

}
