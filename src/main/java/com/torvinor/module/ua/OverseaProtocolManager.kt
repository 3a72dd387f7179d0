/*
 * Builds and shows the overseas agreement consent screen. showAgreement resets the marketing
 * checkbox flag and creates one presenter. It registers default implementations for the toast and
 * for the protocol screen, then registers each screen element (title, notice, three agreement
 * rows, accept and refuse buttons) with the screen's elements manager, and only then calls
 * showUserInterface. Element callbacks and the back and destroy listeners pass user actions to the
 * presenter or to ConfirmManager. The only mutable state is isMarketingAgreementBoxChecked: the
 * marketing checkbox callback writes it, and the accept, refuse, back and destroy handlers read it
 * when they fire.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.ua.data.MarketingAgreementEntity
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaRen.support.utils.ToastUtils

/**
 * A Kotlin object is a single instance, so the checkbox flag below is shared by every call to
 * showAgreement and by every callback registered from it.
 */
internal object OverseaProtocolManager {

    /**
     * Set to false at the start of each showAgreement call. Only the marketing checkbox callback
     * writes it, and handlers read it when they run rather than when they are registered.
     */
    private var isMarketingAgreementBoxChecked: Boolean = false

    fun showAgreement(
        accountID: String?,
        token: String?,
        hasUserAgreement: Boolean,
        isParentAgree: Boolean,
        marketingAgreementEntity: MarketingAgreementEntity?
    ) {
        // Clears any value left from an earlier showing, so a new screen starts with the marketing
        // box treated as unchecked until its callback reports otherwise.
        isMarketingAgreementBoxChecked = false
        // This one presenter is captured by every listener and element callback below, so all user
        // actions on this screen reach the same instance.
        val presenter = OverseaProtocolPresenter("Combo.OverseaProtocol", accountID)
        registerDefaultToast()
        registerDefaultOverseaProtocol(presenter)
        val builtUI = ReplaceableUIManager
            .getInterfaceEvent("Combo.OverseaProtocol")
        // Pressing back opens the same confirmation as the refuse button. Destroying the screen
        // calls refuseAndDestroy. Both compute the marketing check state from the flag as it
        // stands at that moment.
        builtUI.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                ConfirmManager.showConfirmUI(
                    presenter,
                    "Combo.OverseaProtocol",
                    UserAgreementHandler.getMarketingCheckState(
                        marketingAgreementEntity,
                        isMarketingAgreementBoxChecked
                    )
                )
            }

            override fun onDestroyed() {
                presenter.refuseAndDestroy(
                    UserAgreementHandler.getMarketingCheckState(
                        marketingAgreementEntity,
                        isMarketingAgreementBoxChecked
                    )
                )
            }
        })

        val elementsManager = builtUI.elementsManager()
        // isAgreementUpdate is true only when the entity's reason is exactly "AGREEMENT_UPDATE". A
        // null entity gives null on the left of == and so false.
        registerTitle(
            elementsManager,
            hasUserAgreement,
            isParentAgree,
            marketingAgreementEntity?.reason == "AGREEMENT_UPDATE"
        )

        registerNotice(elementsManager, hasUserAgreement, isParentAgree)
        registerAllSelector(elementsManager)
        registerUserAgreementSelector(elementsManager, presenter)
        registerUserPrivacySelector(elementsManager, presenter)
        registerMarketingAgreementSelector(elementsManager, presenter, marketingAgreementEntity)
        registerAcceptButton(
            accountID,
            token,
            elementsManager,
            presenter,
            marketingAgreementEntity
        )
        registerRefuseButton(elementsManager, presenter, marketingAgreementEntity)
        ReplaceableUIManager.showUserInterface("Combo.OverseaProtocol")
    }

    /**
     * Registers the activity-backed implementation of the protocol screen. Its lifecycle presenter
     * is the presenter created in showAgreement.
     */
    private fun registerDefaultOverseaProtocol(presenter: BasePresenter) {
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : BaseActivityComboUIEvent<IUILifecycle>("Combo.OverseaProtocol") {
                override fun getLifecyclePresenter(): IUILifecycle {
                    return presenter
                }

                override fun show() {
                    val activity = ComboApplication.getCurrentActivity()
                    val intent = Intent(activity, OverseaProtocolActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK lets the intent be started outside an existing task.
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing OverseaProtocolActivity in the
                    // task and finishes the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(activity, intent)
                }

                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }
            })
    }

    /**
     * The toast event has no lifecycle presenter and an empty close. Its text element is
     * registered right after the event, using the event's own elements manager.
     */
    private fun registerDefaultToast() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
            AbstractComboUIEvent<IUILifecycle>("Common.Toast") {
            override fun show() {
                // The text is read from the element when show runs, not captured at registration,
                // so the toast shows whatever text the element holds at that time.
                ToastUtils.show(findElementById("Common.Toast.Notice").text)
            }

            override fun getLifecyclePresenter(): IUILifecycle {
                return IUILifecycle.NONE
            }

            override fun close() {
            }
        })
        registerSimpleElement(
            ReplaceableUIManager.getInterfaceEvent("Common.Toast")
                .elementsManager(),
            "Common.Toast.Notice",
            UPTools.getString("user_agreement_agree_tips")
        )
    }

    /**
     * The "agree all" checkbox has a no-op callback and empty text, so its checked state is not
     * tracked by this object.
     */
    private fun registerAllSelector(elementsManager: IElementsManager) {
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.AgreeAllCheckBox"
        )
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.AgreeAllTip",
            UPTools.getString("user_agreement_all_agree")
        )
    }

    private fun registerTitle(
        elementsManager: IElementsManager,
        hasUserAgreement: Boolean,
        isParentAgree: Boolean,
        isAgreementUpdate: Boolean
    ) {
        // Branches are tried in order. For example, hasUserAgreement=false with
        // isAgreementUpdate=true gives the marketing update title. hasUserAgreement=false with
        // isAgreementUpdate=false and isParentAgree=true falls through to the update title. Any
        // other combination with isParentAgree=false gives the default title.
        val titleKey = when {
            !hasUserAgreement && isAgreementUpdate -> {
                "user_agreement_marketing_update_title"
            }

            isParentAgree -> {
                "user_agreement_update_title"
            }

            else -> {
                "user_agreement_title"
            }
        }

        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.Title",
                { _, _ -> },
                UPTools.getString(titleKey),
                true,
                null
            )
        )
    }

    private fun registerNotice(
        elementsManager: IElementsManager,
        hasUserAgreement: Boolean,
        isParentAgree: Boolean
    ) {
        // Unlike the title, the marketing branch here depends only on !hasUserAgreement. So
        // hasUserAgreement=false and isParentAgree=true pair the marketing content with the update
        // title whenever the reason is not "AGREEMENT_UPDATE".
        val contentKey = when {
            !hasUserAgreement -> {
                "user_agreement_marketing_content"
            }

            isParentAgree -> {
                "user_agreement_update_content"
            }

            else -> {
                "user_agreement_content"
            }
        }

        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.Notice",
                { _, _ -> },
                UPTools.getString(contentKey),
                true,
                null
            )
        )
    }

    /**
     * Registers the user agreement row: a checkbox with a no-op callback, an "agree" tip, a
     * hyperlink that opens the agreement through the presenter, and a "required" tip.
     */
    private fun registerUserAgreementSelector(
        elementsManager: IElementsManager,
        presenter: OverseaProtocolPresenter
    ) {
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.AgreeUserAgreementCheckBox",
        )
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.AgreeUserAgreementTip",
            UPTools.getString("agree")
        )
        registerUserAgreementHyperLink(elementsManager, presenter)
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.UserAgreementOptionalTip",
            UPTools.getString("user_agreement_required")
        )
    }

    /**
     * Mirrors the user agreement row for the privacy policy, with the same no-op checkbox and the
     * same "agree" and "required" texts.
     */
    private fun registerUserPrivacySelector(
        elementsManager: IElementsManager,
        presenter: OverseaProtocolPresenter
    ) {
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox",
        )
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.AgreeUserPrivacyTip",
            UPTools.getString("agree")
        )
        registerUserPrivacyHyperLink(elementsManager, presenter)
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.UserPrivacyOptionalTip",
            UPTools.getString("user_agreement_required")
        )
    }

    /**
     * TextUtils.equals accepts null on either side, so a null reason or userStatus just fails that
     * test. For example, reason=null with userStatus="DENIED" returns true, and a null entity
     * returns false.
     */
    private fun shouldShowMarketingAgreement(
        unAgreementEntity: MarketingAgreementEntity?
    ): Boolean {
        return unAgreementEntity != null && (
                TextUtils.equals(unAgreementEntity.reason, "NEW_AGREEMENT")
                        || TextUtils.equals(unAgreementEntity.reason, "AGREEMENT_UPDATE")
                        || TextUtils.equals(unAgreementEntity.userStatus, "DENIED"))
    }

    /**
     * One visibility flag drives all four marketing elements, so they are either all shown or all
     * hidden together.
     */
    private fun registerMarketingAgreementSelector(
        elementsManager: IElementsManager,
        presenter: OverseaProtocolPresenter,
        unAgreementEntity: MarketingAgreementEntity?
    ) {
        val isShowMarketingAgreement = shouldShowMarketingAgreement(unAgreementEntity)
        registerMarketingCheckbox(elementsManager, isShowMarketingAgreement)
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.AgreeMarketingTip",
            UPTools.getString("agree"),
            isShowMarketingAgreement
        )
        // A null entity gives an empty title and URL. In that case shouldShowMarketingAgreement is
        // false, so the hyperlink is registered hidden.
        val title = unAgreementEntity?.title ?: ""
        val contentUrl = unAgreementEntity?.contentUrl ?: ""
        registerMarketingAgreementHyperLink(
            elementsManager,
            presenter,
            title,
            contentUrl,
            isShowMarketingAgreement
        )
        registerSimpleElement(
            elementsManager,
            "Combo.OverseaProtocol.MarketingOptionalTip",
            UPTools.getString("user_agreement_optional"),
            isShowMarketingAgreement
        )
    }

    /**
     * This is the only element whose callback records state. It stores the payload's "checked"
     * boolean, and a missing key becomes false.
     */
    private fun registerMarketingCheckbox(
        elementsManager: IElementsManager,
        isShow: Boolean
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.AgreeMarketingCheckBox",
                { json, _ ->
                    isMarketingAgreementBoxChecked = json.optBoolean("checked", false)
                },
                "",
                isShow,
                null
            )
        )
    }

    /**
     * contentUrl is captured when the element is registered, so a click opens the URL from the
     * entity passed to this showAgreement call.
     */
    private fun registerMarketingAgreementHyperLink(
        elementsManager: IElementsManager,
        presenter: OverseaProtocolPresenter,
        title: String,
        contentUrl: String,
        isShow: Boolean
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.MarketingHyperLink",
                { _, _ ->
                    presenter.showMarketingAgreement(contentUrl)
                },
                title,
                isShow,
                null
            )
        )
    }

    /**
     * Registers an element with a no-op callback. The defaults give empty text and a visible
     * element, and the helper is reused for checkboxes, tips and the toast notice.
     */
    private fun registerSimpleElement(
        elementsManager: IElementsManager,
        id: String,
        text: String = "",
        visible: Boolean = true
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                id,
                { _, _ -> },
                text,
                visible,
                null
            )
        )
    }

    private fun registerUserPrivacyHyperLink(
        elementsManager: IElementsManager,
        presenter: OverseaProtocolPresenter
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.UserPrivacyHyperLink",
                { _, _ ->
                    presenter.showUserPrivacy()
                },
                UPTools.getString("user_agreement_notice_privacy"),
                true,
                null
            )
        )
    }

    private fun registerUserAgreementHyperLink(
        elementsManager: IElementsManager,
        presenter: OverseaProtocolPresenter
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.UserAgreementHyperLink",
                { _, _ ->
                    presenter.showUserAgreement()
                },
                UPTools.getString("user_agreement_notice_ua"),
                true,
                null
            )
        )
    }

    /**
     * shouldShowMarketingAgreement is computed once here at registration, but
     * isMarketingAgreementBoxChecked is read inside the click callback, so the presenter gets the
     * checkbox state at the time of the click.
     */
    private fun registerAcceptButton(
        accountID: String?,
        token: String?,
        elementsManager: IElementsManager,
        presenter: BasePresenter,
        marketingAgreementEntity: MarketingAgreementEntity?
    ) {
        val shouldShowMarketingAgreement = shouldShowMarketingAgreement(marketingAgreementEntity)
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.AcceptButton",
                { _, _ ->
                    presenter.accept(
                        accountID,
                        token,
                        shouldShowMarketingAgreement,
                        isMarketingAgreementBoxChecked,
                        marketingAgreementEntity
                    )
                    // The screen is closed right after presenter.accept returns, within the same
                    // click callback.
                    ReplaceableUIManager.closeUserInterface("Combo.OverseaProtocol")
                },
                UPTools.getString("accept"),
                true,
                null
            )
        )
    }

    /**
     * Refusing does not close the screen here. It opens the confirmation UI with the current
     * marketing check state, and the same path runs on back press.
     */
    private fun registerRefuseButton(
        elementsManager: IElementsManager,
        presenter: BasePresenter,
        marketingAgreementEntity: MarketingAgreementEntity?
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Combo.OverseaProtocol.RefuseButton",
                { _, _ ->
                    ConfirmManager.showConfirmUI(
                        presenter,
                        "Combo.OverseaProtocol",
                        UserAgreementHandler.getMarketingCheckState(
                            marketingAgreementEntity,
                            isMarketingAgreementBoxChecked
                        )
                    )
                },
                UPTools.getString("cancel"),
                true,
                null
            )
        )
    }
}
