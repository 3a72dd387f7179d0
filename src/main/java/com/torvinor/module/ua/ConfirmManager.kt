/*
 * Builds and shows a confirmation dialog registered under the interface id "Common.Confirm".
 * showConfirmUI creates a UI event whose show() launches ConfirmActivity and registers it as the
 * default implementation with ReplaceableUIManager. It then fetches the event back by the same id,
 * adds a back-press listener and three elements (notice text, exit button, re-read button), and
 * only then calls showUserInterface. The exit button reports the refusal through the presenter and
 * closes both this dialog and the interface named by lastUIId. Back press and re-read close only
 * this dialog.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

object ConfirmManager {

    /**
     * 注册确认弹窗
     */
    fun showConfirmUI(
        presenter: BasePresenter,
        lastUIId: String,
        marketingCheckState: Boolean? = null,
    ) {
        // The literal "Common.Confirm" is repeated for registration, lookup, closing and as the
        // element id prefix, so renaming it means changing every occurrence.
        val mInterfaceEvent = object : BaseActivityComboUIEvent<IUILifecycle>(
            "Common.Confirm"
        ) {
            // Lifecycle presenter is an empty anonymous subclass bound to interfaceId, adding no
            // behaviour of its own.
            override fun getLifecyclePresenter(): IUILifecycle =
                object : BaseInterfacePresenterWithOutSub(
                    interfaceId
                ) {}

            override fun show() {
                val mActivity = ComboApplication.getCurrentActivity()
                // CLEAR_TOP reuses an existing ConfirmActivity in the task and finishes activities
                // above it instead of stacking a second copy; NEW_TASK allows the start from a
                // non-activity context.
                val intent =
                    Intent(
                        mActivity, ConfirmActivity::class.java
                    ).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK) }
                startActivity(mActivity, intent)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }
        ReplaceableUIManager.apply {
            registerDefaultInterfaceImpl(mInterfaceEvent)
            getInterfaceEvent("Common.Confirm").apply {
                // Back press is routed to closeUserInterface for this id, so it behaves like the
                // re-read button rather than the default back handling.
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        ReplaceableUIManager.closeUserInterface("Common.Confirm")
                    }
                })

                //注册元素
                elementsManager().apply {
                    registerNotice(this)
                    // marketingCheckState is captured here and handed to refuse unchanged when the
                    // exit button is clicked; it stays null unless the caller supplies it.
                    registerExitButton(this, presenter, lastUIId, marketingCheckState)
                    registerRereadButton(this)
                }
            }
            showUserInterface("Common.Confirm")
        }
    }

    /**
     * Notice element shows the refusal tip text and ignores clicks.
     */
    private fun registerNotice(elementsManager: IElementsManager) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.Notice",
                { _, _ ->
                    //no op
                },
                UPTools.getString("user_agreement_refuse_tips"),
                true,
                null
            )
        )
    }

    private fun registerExitButton(
        elementsManager: IElementsManager, presenter: BasePresenter, lastUIId: String,
        marketingCheckState: Boolean?,
    ) {
        // Click arguments are ignored; refuse runs before either interface is closed, so the
        // presenter is notified even if closing fails.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.LeftButton",
                { _, _ ->
                    presenter.refuse(marketingCheckState)
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                    //若老的UI容器还在，一起关闭
                    ReplaceableUIManager.closeUserInterface(lastUIId)
                },
                UPTools.getString("exit"),
                true,
                null
            )
        )
    }

    private fun registerRereadButton(elementsManager: IElementsManager) {
        // Unlike the exit button, this leaves the interface named by lastUIId open and does not
        // call the presenter.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.RightButton",
                { _, _ -> ReplaceableUIManager.closeUserInterface("Common.Confirm") },
                UPTools.getString("re_read"),
                true,
                null
            )
        )
    }
}
