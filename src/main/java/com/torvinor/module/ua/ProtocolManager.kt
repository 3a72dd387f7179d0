/*
 * Builds and shows the user-agreement screen under the interface id "Combo.Protocol".
 * showAgreement creates one ProtocolPresenter and registers a default Activity-based
 * implementation for that id. It then attaches back and destroy listeners and fills the event's
 * elements manager with a title, a notice, four hyperlinks and accept and refuse buttons. Only
 * then does it ask ReplaceableUIManager to show the screen. Each element's click handler forwards
 * to that shared presenter or to ConfirmManager. Each method first checks runtimeDirector with its
 * own index; when redirected, it passes its arguments to invocationDispatch and skips its own
 * body.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ProtocolManager {

    /**
     * Registers the title text, with isUpdate picking the key: true reads
     * "user_agreement_update_title" and false reads "user_agreement_title". The title's click
     * handler has no action.
     */
    private fun registerTitle(elementsManager: IElementsManager, isUpdate: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            // Arguments go into the array in parameter order, elementsManager then isUpdate.
            runtimeDirector.invocationDispatch(2, this, arrayOf(elementsManager, isUpdate))
            return
        }
        val title: String = if (isUpdate) {
            UPTools.getString("user_agreement_update_title")
        } else {
            UPTools.getString("user_agreement_title")
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.Title",
                { _, _ ->
                },
                title,
                true,
                null
            )
        )
    }

    /**
     * The notice always uses the single key "user_agreement_notice_content_with_third_privacy";
     * unlike the title, it does not vary with isUpdate.
     */
    private fun registerNotice(elementsManager: IElementsManager) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(elementsManager))
            return
        }
        val contentId =
            "user_agreement_notice_content_with_third_privacy"
        elementsManager.registerElement(
            ComboElementFactory.baseElement("Combo.Protocol.Notice", { params, callback ->
            },
                UPTools.getString(contentId),
                true,
                null
            )
        )
    }

    /**
     * A click asks the presenter to open the user agreement; the label comes from
     * "user_agreement_notice_ua".
     */
    private fun registerUserAgreementHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(elementsManager, presenter))
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.UserAgreementHyperLink",
                { params, callback ->
                    presenter.showUserAgreement()
                },
                UPTools.getString("user_agreement_notice_ua"),
                true,
                null
            )
        )
    }

    /**
     * A click asks the presenter to open the privacy policy; the label comes from
     * "user_agreement_notice_privacy".
     */
    private fun registerUserPrivacyHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(elementsManager, presenter))
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.UserPrivacyHyperLink",
                { params, callback ->

                    presenter.showUserPrivacy()
                },
                UPTools.getString("user_agreement_notice_privacy"),
                true,
                null
            )
        )
    }

    /**
     * A click calls presenter.showMinorAgreement; the label comes from
     * "user_agreement_notice_minors".
     */
    private fun registerMinorsHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(elementsManager, presenter))
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.MinorsHyperLink",
                { params, callback ->
                    presenter.showMinorAgreement()
                },
                UPTools.getString("user_agreement_notice_minors"),
                true,
                null
            )
        )
    }

    /**
     * A click calls presenter.showThirdPrivacy; the label comes from
     * "user_agreement_notice_third_privacy".
     */
    private fun registerThirdSDKHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(elementsManager, presenter))
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.ThirdPrivacyHyperLink",
                { params, callback ->
                    presenter.showThirdPrivacy()
                },
                UPTools.getString("user_agreement_notice_third_privacy"),
                true,
                null
            )
        )
    }

    /**
     * The accept handler passes the uid and token given to showAgreement to presenter.accept
     * unchanged, nulls included, and then closes the "Combo.Protocol" interface. presenter is
     * typed as BasePresenter, so this method accepts any BasePresenter.
     */
    private fun registerAcceptButton(
        uid: String?,
        token: String?,
        elementsManager: IElementsManager,
        presenter: BasePresenter
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(
                8,
                this,
                arrayOf(uid, token, elementsManager, presenter)
            )
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.AcceptButton",
                { params, callback ->
                    presenter.accept(uid, token)
                    // Runs only after presenter.accept has returned.
                    ReplaceableUIManager.closeUserInterface("Combo.Protocol")
                },
                UPTools.getString("accept"),
                true,
                null
            )
        )
    }

    /**
     * Refusing does not close the screen directly. It opens the confirmation UI for
     * "Combo.Protocol", the same path the back button takes in showAgreement.
     */
    private fun registerRefuseButton(elementsManager: IElementsManager, presenter: BasePresenter) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(
                9,
                this,
                arrayOf(elementsManager, presenter)
            )
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement("Combo.Protocol.RefuseButton", { params, callback ->

                ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
            },
                UPTools.getString("refuse"),
                true,
                null
            )
        )
    }

    /**
     * Registers the fallback implementation for "Combo.Protocol". show() launches
     * ProtocolActivity, the given presenter serves as its lifecycle, and closeActivity finishes
     * the activity it receives.
     */
    private fun registerDefaultProtocol(presenter: BasePresenter) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(presenter))
            return
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
            BaseActivityComboUIEvent<IUILifecycle>("Combo.Protocol") {
            override fun show() {
                // When there is no current activity, show() starts nothing.
                ComboApplication.getCurrentActivity()?.let { currentActivity ->
                    val intent = Intent(currentActivity, ProtocolActivity::class.java)
                    // NEW_TASK allows the start from outside a task. CLEAR_TOP means that if a
                    // ProtocolActivity is already in the task, the activities above it are cleared
                    // so it ends up on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(currentActivity, intent)
                }
            }

            override fun getLifecyclePresenter(): IUILifecycle {
                return presenter
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        })
    }

    /**
     * Entry point. uid and token reach only the presenter and the accept button, and isUpdate
     * affects only the title. Each call builds a new presenter and registers the default
     * implementation and all elements again.
     */
    fun showAgreement(uid: String?, token: String?, isUpdate: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(uid, token, isUpdate))
            return
        }
        val presenter = ProtocolPresenter("Combo.Protocol", uid)
        // Registered before the event for "Combo.Protocol" is fetched and filled.
        registerDefaultProtocol(presenter)
        val event = ReplaceableUIManager.getInterfaceEvent("Combo.Protocol")
        event.registerActivityLikeListener(object : DefaultActivityLikeListener() {

            // Back press opens the same confirmation as the refuse button rather than leaving the
            // screen.
            override fun onBackPressed() {
                ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
            }

            override fun onDestroyed() {
                // Ties the presenter's cleanup to the screen's destruction.
                presenter.onDestroy()
            }
        })
        val elementsManager = event.elementsManager()
        // All eight elements go onto the same manager before the interface is shown on the last
        // line.
        registerTitle(elementsManager, isUpdate)
        registerNotice(elementsManager)
        registerUserAgreementHyperlink(elementsManager, presenter)
        registerUserPrivacyHyperlink(elementsManager, presenter)
        registerMinorsHyperlink(elementsManager, presenter)
        registerThirdSDKHyperlink(elementsManager, presenter)
        registerAcceptButton(uid, token, elementsManager, presenter)
        registerRefuseButton(elementsManager, presenter)
        ReplaceableUIManager.showUserInterface("Combo.Protocol")
    }

    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
