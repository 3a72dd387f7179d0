/*
 * Builds an agreement panel entirely in code and reports the user's choice and any link taps
 * through an ActionListener. The constructor flags are read once during init and pick one of two
 * variants. The domestic variant shows a single paragraph of tappable links above refuse and
 * accept buttons. The oversea internal variant shows scrollable tips, an "all" checkbox and one
 * checkbox row per agreement. The row builders store their checkboxes in fields, and onClick,
 * checkAllState and checkAgreeButtonState read those fields to keep the all box and the accept
 * button in step. Sizes come from getPx, colors from Resources.gameResource keys with fixed
 * fallbacks, and texts from BaseInfo string keys.
 */
package com.torvinor.module.ua.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.Resources
import com.torvinor.module.ua.UAContext
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.getFontParentPath
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.FlowLayout

import kotlin.math.min

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes extra flags, so
 * the view cannot be inflated from XML and must be built in code.
 */
@SuppressLint("ViewConstructor")
class UserAgreementLayout(
    context: Context, private val needShowMarketingAgreement: Boolean,
    private val isOverseaInternalUserAgreement: Boolean,
    private val isUserAgreementUpdated: Boolean,
    private val isMarketingAgreementUpdated: Boolean,
    private val noUserAgreementCache: Boolean,
    private val marketingAgreementTitle: String?,
) : RelativeLayout(context), View.OnClickListener {

    /**
     * These view ids let onClick tell the master checkbox from the others. CONTENT_ID is only
     * passed to Tools.applyFont in setFont.
     */
    private val CONTENT_ID = 0x0A
    private val ID_ALL_CHECKBOX = 0x0B
    private val ID_NOTICE_UA_CHECKBOX = 0x0C
    private val ID_PRIVACY_UA_CHECKBOX = 0x0D
    private val ID_AD_UA_CHECKBOX = 0X0E

    /**
     * Each checkbox field is null until its creator runs. uaCheckBox, paCheckBox and adCheckBox
     * are assigned only inside the oversea branch of createFormatTextHyperLinkText, so they stay
     * null in the domestic variant. adCheckBox also stays null when needShowMarketingAgreement is
     * false.
     */
    private var allCheckBox: ImageView? = null
    private var uaCheckBox: ImageView? = null
    private var paCheckBox: ImageView? = null
    private var adCheckBox: ImageView? = null
    /**
     * Set by createTwoButton together with the two backgrounds below. checkAgreeButtonState swaps
     * acceptButton between those two backgrounds.
     */
    private var acceptButton: Button? = null
    private var acceptButtonClickableDrawable: Drawable? = null
    private var acceptButtonUnclickableDrawable: Drawable? = null

    /**
     * Restyles the accept button from the two required checkboxes only; the marketing box plays no
     * part. If either required box is null, nothing changes. For example, ua ticked and pa
     * unticked gives the unclickable background and the acceptBottomUnselectedColor text.
     */
    private fun checkAgreeButtonState() {
        var uaAgreed = false
        var paAgreed = false
        uaCheckBox?.let { uaCheckBox ->
            paCheckBox?.let { paCheckBox ->
                uaAgreed = uaCheckBox.isSelected

                // paAgreed stays false unless ua is ticked, so the combined test below needs both
                // boxes ticked.
                if (uaAgreed) {
                    paAgreed = paCheckBox.isSelected
                }

                if (uaAgreed && paAgreed) {
                    acceptButton?.setBackgroundDrawable(acceptButtonClickableDrawable)

                } else {
                    acceptButton?.setBackgroundDrawable(acceptButtonUnclickableDrawable)

                }

                val gameResource = Resources.gameResource
                val value = if (uaAgreed && paAgreed) {
                    gameResource.get("acceptBottomColor")
                } else {
                    gameResource.get("acceptBottomUnselectedColor")
                }

                // A missing or empty color key falls back to white text.
                if (!TextUtils.isEmpty(value)) {
                    acceptButton?.setTextColor(StringUtils.str2Hex(value).toInt())
                } else {
                    acceptButton?.setTextColor(Color.WHITE)
                }
            }
        }
    }

    /**
     * The master box ends up selected only when every individual box that exists is selected. A
     * missing ua box counts as selected through the true default, and a missing pa or ad box is
     * simply skipped. For example, with no marketing row and both ua and pa ticked, the master box
     * becomes selected.
     */
    private fun checkAllState() {
        allCheckBox?.let { checkBox ->
            var state = uaCheckBox?.isSelected ?: true
            paCheckBox?.let { paCheckBox ->
                if (state) {
                    state = paCheckBox.isSelected
                }
            }

            // adCheckBox is null when the marketing row was not built, so it cannot block the
            // master box.
            adCheckBox?.let {
                if (state) {
                    state = it.isSelected
                }
            }

            checkBox.isSelected = state
        }
    }

    /**
     * Builds the row holding the master checkbox and its label. The checkbox is kept in
     * allCheckBox so onClick can propagate its state to the other boxes.
     */
    private fun createAllSelector(): LinearLayout {
        val linearLayout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.rightMargin = getPx(14)
        layoutParams.topMargin = getPx(30)
        linearLayout.layoutParams = layoutParams
        linearLayout.orientation = LinearLayout.HORIZONTAL

        allCheckBox = ImageView(context).apply {
            id = ID_ALL_CHECKBOX

            setLayoutParams(
                LinearLayout.LayoutParams(
                    getPx(56),
                    getPx(42)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                })

            // Padding of 14 on the left and right and 7 on the top and bottom leaves exactly 28 by
            // 28 inside the 56 by 42 box. That matches the 28 by 28 image size requested below.
            setPadding(
                getPx(14),
                getPx(7),
                getPx(14),
                getPx(7)
            )

            // The image pair is given unselected first and selected second. isSelected is the
            // state that onClick flips.
            setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        "sdk/image/common/unselected_2.png",
                        getPx(28),
                        getPx(28)
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        "sdk/image/common/selected_2.png",
                        getPx(28),
                        getPx(28)
                    )
                )
            )

            // Taps go to this class's onClick, which acts only in the oversea variant, the only
            // variant that builds this row.
            setOnClickListener(this@UserAgreementLayout)
            isSelected = false
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        val textView = TextView(context).apply {
            setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                })
            gravity = Gravity.CENTER_VERTICAL
            text = BaseInfo.getInstance().getString("user_agreement_all_agree")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
            val value: String? = Resources.gameResource.get("tipsColor")
            if (!TextUtils.isEmpty(value)) {
                setTextColor(StringUtils.str2Hex(value).toInt())
            } else {
                setTextColor(0xFF333333.toInt())
            }
        }

        linearLayout.addView(allCheckBox)
        linearLayout.addView(textView)
        return linearLayout
    }

    private fun createClickDesc(): TextView {
        val textView = TextView(context)
        textView.text = BaseInfo.getInstance().getString("user_agreement_link_click_desc")
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = getPx(28)
        params.leftMargin = getPx(14)
        params.leftMargin = getPx(14)
        textView.layoutParams = params

        val value: String? = Resources.gameResource.get("clickDescColor")
        if (!TextUtils.isEmpty(value)) {
            textView.setTextColor(StringUtils.str2Hex(value).toInt())
        } else {
            textView.setTextColor(0xFF666666.toInt())
        }

        return textView
    }

    /**
     * Builds a link text that runs callback when tapped. In the domestic variant the bare TextView
     * is returned with its own margins. In the oversea variant it is wrapped in a horizontal row:
     * a checkbox on the left, then a FlowLayout holding the agree text, the link and the suffix.
     * checkBoxId decides which checkbox field receives the new box; any other id leaves the box
     * unstored.
     */
    @SuppressLint("SetTextI18n")
    private fun createFormatTextHyperLinkText(
        checkBoxId: Int,
        agreeText: String?,
        linkText: String?,
        suffixText: String?,
        callback: () -> Unit,
    ): View {
        val gameResource = Resources.gameResource
        val textView = TextView(context).apply {
            text = linkText

            // Oversea rows use the smaller size of 24 design units, and everything else uses 28.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getPx(
                    if (isOverseaInternalUserAgreement) 24 else 28
                ).toFloat()
            )

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // 海外要把 TextView 放在 FlowLayout 中，故重新设定 gravity
                if (!isOverseaInternalUserAgreement) {
                    topMargin = getPx(40)
                    leftMargin = getPx(14)
                    rightMargin = getPx(14)
                } else {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }

            val value: String? = gameResource.get("linkTextColor")
            if (!TextUtils.isEmpty(value)) {
                setTextColor(StringUtils.str2Hex(value).toInt())
            } else {
                setTextColor(0xFF00C3FF.toInt())
            }
            isClickable = true
            // The whole TextView is the tap target, not a span inside it.
            setOnClickListener { callback.invoke() }
        }

        // 国内直接展示 TextView
        if (!isOverseaInternalUserAgreement) {
            return textView
        }

        val markingAgreementContainer = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getPx(20)
                rightMargin = getPx(14)
            }
            orientation = LinearLayout.HORIZONTAL
        }

        val checkBox = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        "sdk/image/common/unselected_2.png",
                        getPx(28),
                        getPx(28)
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        "sdk/image/common/selected_2.png",
                        getPx(28),
                        getPx(28)
                    )
                )
            )
            id = checkBoxId
            setPadding(getPx(14), getPx(7), getPx(14), getPx(7))
            // Storing the box here is what lets checkAllState, checkAgreeButtonState and the
            // accept handler read its state later.
            when (checkBoxId) {
                ID_NOTICE_UA_CHECKBOX -> {
                    uaCheckBox = this
                }
                ID_PRIVACY_UA_CHECKBOX -> {
                    paCheckBox = this
                }
                ID_AD_UA_CHECKBOX -> {
                    adCheckBox = this
                }
            }
            layoutParams = LinearLayout.LayoutParams(
                getPx(56),
                getPx(42)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            // Taps go to onClick, which flips isSelected and then refreshes the master box and the
            // accept button.
            setOnClickListener(this@UserAgreementLayout)
            isSelected = false
        }

        // A weight of 1 gives the FlowLayout all the row width left over after the checkbox.
        val flow = FlowLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                gravity = Gravity.CENTER_VERTICAL
            }
        }

        val agreeTextView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            gravity = Gravity.CENTER_VERTICAL
            text = agreeText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
            val value: String? = gameResource.get("tipsColor")
            if (!TextUtils.isEmpty(value)) {
                setTextColor(StringUtils.str2Hex(value).toInt())
            } else {
                setTextColor(0xFF333333.toInt())
            }
        }

        val markingTextView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            gravity = Gravity.CENTER_VERTICAL
            // The leading space keeps the suffix visually apart from the link text before it.
            text = " $suffixText"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
            val value: String? = gameResource.get("clickDescColor")
            if (!TextUtils.isEmpty(value)) {
                setTextColor(StringUtils.str2Hex(value).toInt())
            } else {
                setTextColor(0xFF666666.toInt())
            }
        }

        // The checkbox goes directly into the row, while the three texts go into the FlowLayout,
        // in the order agree text, link, suffix.
        markingAgreementContainer.addView(checkBox)
        flow.addView(agreeTextView)
        flow.addView(textView)
        flow.addView(markingTextView)
        markingAgreementContainer.addView(flow)
        return markingAgreementContainer
    }

    /**
     * Builds the optional marketing row. Its link text is the marketingAgreementTitle passed to
     * the constructor, and a tap opens it through toMarketingAgreement.
     */
    private fun createMarketingAgreement(): View {
        return createFormatTextHyperLinkText(
            checkBoxId = ID_AD_UA_CHECKBOX,
            agreeText = BaseInfo.getInstance().getString("agree"),
            linkText = marketingAgreementTitle,
            suffixText = BaseInfo.getInstance().getString("user_agreement_optional")
        ) {
            listener?.toMarketingAgreement()
        }
    }

    /**
     * Builds the required privacy row; its checkbox becomes paCheckBox.
     */
    private fun createNoticePrivacy(): View {
        return createFormatTextHyperLinkText(
            checkBoxId = ID_PRIVACY_UA_CHECKBOX,
            agreeText = BaseInfo.getInstance().getString("agree"),
            linkText = BaseInfo.getInstance().getString("user_agreement_notice_privacy"),
            suffixText = BaseInfo.getInstance().getString("user_agreement_required")
        ) {
            listener?.toPrivateAgreement()
        }
    }

    /**
     * Builds the required user agreement row; its checkbox becomes uaCheckBox.
     */
    private fun createNoticeUa(): View {
        return createFormatTextHyperLinkText(
            checkBoxId = ID_NOTICE_UA_CHECKBOX,
            agreeText = BaseInfo.getInstance().getString("agree"),
            linkText = BaseInfo.getInstance().getString("user_agreement_notice_ua"),
            suffixText = BaseInfo.getInstance().getString("user_agreement_required")
        ) {
            listener?.toUserAgreement()
        }
    }

    /**
     * Picks the tips string key from the flags. When noUserAgreementCache is true, only
     * isUserAgreementUpdated matters. Otherwise the oversea variant always uses the marketing
     * content. For example, a cached oversea run with an updated agreement still shows
     * user_agreement_marketing_content.
     */
    private fun createTips(): TextView {
        // A WordWrapTextView is used here, whereas the domestic paragraph in createTipsWithMinors
        // is a plain TextView.
        val tips = WordWrapTextView(context)
        val textIndex: String = if (noUserAgreementCache) {
            if (isUserAgreementUpdated) {
                "user_agreement_update_content"
            } else {
                "user_agreement_content"
            }
        } else {
            if (isOverseaInternalUserAgreement) {
                "user_agreement_marketing_content"
            } else {
                if (isUserAgreementUpdated) {
                    "user_agreement_update_content"
                } else {
                    "user_agreement_content"
                }
            }
        }

        tips.text = BaseInfo.getInstance().getString(textIndex)
        tips.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(
                if (isOverseaInternalUserAgreement) 24 else 28
            ).toFloat()
        )

        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        params.leftMargin = getPx(14)
        params.rightMargin = getPx(14)
        tips.layoutParams = params
        val value: String? = Resources.gameResource.get("tipsColor")
        if (!TextUtils.isEmpty(value)) {
            tips.setTextColor(StringUtils.str2Hex(value).toInt())
        } else {
            tips.setTextColor(0xFF333333.toInt())
        }
        return tips
    }

    /**
     * Builds the domestic paragraph. A template is filled with four link texts, and each text then
     * gets a clickable span that opens its agreement through the listener.
     */
    private fun createTipsWithMinors(): TextView {
        val tips = TextView(context)
        val value: String? = Resources.gameResource.get("tipsColor")
        if (!TextUtils.isEmpty(value)) {
            tips.setTextColor(StringUtils.str2Hex(value).toInt())
        } else {
            tips.setTextColor(0xFF333333.toInt())
        }
        val format = BaseInfo.getInstance().getString("user_agreement_notice_content_with_third_privacy")
        val valueUa = BaseInfo.getInstance().getString("user_agreement_notice_ua")
        val valuePp = BaseInfo.getInstance().getString("user_agreement_notice_privacy")
        val valueMinor = BaseInfo.getInstance().getString("user_agreement_notice_minors")
        val valueThirdPrivacy = BaseInfo.getInstance().getString("user_agreement_notice_third_privacy")
        // The template's placeholders are filled in the order user agreement, privacy, minors,
        // third-party privacy.
        val content = String.format(
            format.toString(),
            valueUa,
            valuePp,
            valueMinor,
            valueThirdPrivacy
        )
        val builder = SpannableStringBuilder(content)
        // Each call marks only the first place its text appears in content. A link text missing
        // from content gets no span.
        hyperlink(content, builder, valueUa.toString()) {
            listener?.toUserAgreement()
        }
        hyperlink(content, builder, valuePp.toString()) {
            listener?.toPrivateAgreement()
        }
        hyperlink(content, builder, valueMinor.toString()) {
            listener?.toMinorsAgreement()
        }
        hyperlink(content, builder, valueThirdPrivacy.toString()) {
            listener?.toThirdPrivacy()
        }
        tips.text = builder
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpans, so the
        // four links would not respond.
        tips.movementMethod = LinkMovementMethod.getInstance()
        tips.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(28).toFloat()
        )

        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        params.leftMargin = getPx(14)
        params.rightMargin = getPx(14)
        tips.layoutParams = params
        return tips
    }

    /**
     * Picks the title key. An updated user agreement always wins. Otherwise the marketing update
     * title appears only when cached, oversea and marketing-updated are all true. For example,
     * oversea with no cache shows user_agreement_title even if marketing was updated.
     */
    private fun createTitle(): TextView {
        val title = TextView(context)
        val textIndex: String = if (isUserAgreementUpdated) {
            "user_agreement_update_title"
        } else {
            if (!noUserAgreementCache && isOverseaInternalUserAgreement && isMarketingAgreementUpdated) {
                "user_agreement_marketing_update_title"
            } else {
                "user_agreement_title"
            }
        }
        title.text = BaseInfo.getInstance().getString(textIndex)
        title.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(32).toFloat()
        )
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        params.gravity = Gravity.CENTER_HORIZONTAL
        title.layoutParams = params
        title.gravity = Gravity.CENTER_HORIZONTAL
        val value: String? = Resources.gameResource.get("titleColor")
        if (!TextUtils.isEmpty(value)) {
            title.setTextColor(StringUtils.str2Hex(value).toInt())
        } else {
            title.setTextColor(0xFF333333.toInt())
        }
        return title
    }

    /**
     * Builds the button row, refuse on the left and accept on the right. Each button has weight 1,
     * so they split the width equally apart from the margins.
     */
    private fun createTwoButton(): LinearLayout {
        val twoButtonLayout = LinearLayout(context)
        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getPx(80)
        )
        params.topMargin = getPx(if (isOverseaInternalUserAgreement) 39 else 60)
        params.leftMargin = getPx(14)
        params.rightMargin = getPx(14)
        params.bottomMargin = getPx(50)
        twoButtonLayout.layoutParams = params

        val refuseButton = Button(context)
        // Clearing stateListAnimator removes the platform's press elevation animation, so only the
        // background images show the pressed state.
        refuseButton.stateListAnimator = null
        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
        params.rightMargin = getPx(14)
        refuseButton.layoutParams = params

        refuseButton.text = BaseInfo.getInstance().getString(
            if (isOverseaInternalUserAgreement) "cancel" else "refuse"
        )

        val gameResource = Resources.gameResource
        val value = gameResource.get("refuseBottomColor")
        if (!TextUtils.isEmpty(value)) {
            refuseButton.setTextColor(StringUtils.str2Hex(value).toInt())
        } else {
            refuseButton.setTextColor(0xFF00C3FF.toInt())
        }
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        refuseButton.gravity = Gravity.CENTER
        val refusePressedDrawable: Drawable? = DrawableUtils.getNineDrawable(
            context,
            "sdk/image/common/btn_frame_pressed.9.png"
        )
        val refuseDrawable: Drawable? = DrawableUtils.getNineDrawable(
            context,
            "sdk/image/common/btn_frame.9.png"
        )
        // The pressed selector is built only when the pressed image loaded. Otherwise the plain
        // frame is used.
        refuseButton.setBackgroundDrawable(
            if (refusePressedDrawable != null)
                DrawableUtils.newSelector(refuseDrawable, refusePressedDrawable)
            else
                refuseDrawable
        )
        refuseButton.setOnClickListener { listener?.onRefuse() }
        twoButtonLayout.addView(refuseButton)
        val acceptButton = Button(context)
        this.acceptButton = acceptButton
        acceptButton.stateListAnimator = null
        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
        params.leftMargin = getPx(14)
        acceptButton.layoutParams = params

        // The oversea variant starts with no boxes ticked, so the button starts with the
        // unselected text color and, below, the unclickable background. checkAgreeButtonState
        // switches both later.
        if (isOverseaInternalUserAgreement) {
            if (!TextUtils.isEmpty(gameResource.get("acceptBottomUnselectedColor")))
                acceptButton.setTextColor(StringUtils.str2Hex(gameResource.get("acceptBottomUnselectedColor")).toInt())
            else
                acceptButton.setTextColor(Color.WHITE)
        } else {
            if (!TextUtils.isEmpty(gameResource.get("acceptBottomColor")))
                acceptButton.setTextColor(StringUtils.str2Hex(gameResource.get("acceptBottomColor")).toInt())
            else
                acceptButton.setTextColor(Color.WHITE)
        }

        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        acceptButton.gravity = Gravity.CENTER
        val accPressDraw: Drawable? = DrawableUtils.getNineDrawable(
            context,
            "sdk/image/common/btn_pressed.9.png"
        )
        val accDraw: Drawable? = DrawableUtils.getNineDrawable(
            context, "sdk/image/common/btn.9.png"
        )
        val accDrawable: Drawable? = if (accPressDraw != null) DrawableUtils.newSelector(accDraw, accPressDraw)
            else accDraw
        // This is the background checkAgreeButtonState shows while a required box is unticked.
        acceptButtonUnclickableDrawable = DrawableUtils.getNineDrawable(
            context, "sdk/image/common/btn_unclick2.9.png")
        acceptButtonClickableDrawable = accDrawable
        // The domestic variant has no checkboxes, so its accept button looks clickable from the
        // start.
        acceptButton.setBackgroundDrawable(if (isOverseaInternalUserAgreement) acceptButtonUnclickableDrawable else acceptButtonClickableDrawable)
        acceptButton.text = BaseInfo.getInstance().getString("accept")

        // In the oversea variant, accepting needs both required boxes ticked; otherwise a toast
        // appears and onAccept is not called. The marketing flag passed on is the ad box state, or
        // true when that row was not built. The domestic variant always passes false.
        acceptButton.setOnClickListener {
            if (isOverseaInternalUserAgreement) {
                // If either required box is null, the check is skipped and onAccept is reached
                // directly.
                uaCheckBox?.let { uaCheckBox ->
                    paCheckBox?.let { paCheckBox ->
                        if (!uaCheckBox.isSelected) {
                            ToastUtils.showLong(
                                context,
                                BaseInfo.getInstance().getString("user_agreement_agree_tips")
                            )
                            return@setOnClickListener
                        } else if (!paCheckBox.isSelected) {
                            ToastUtils.showLong(
                                context,
                                BaseInfo.getInstance().getString("user_agreement_agree_tips")
                            )
                            return@setOnClickListener
                        }
                    }
                }

                listener?.onAccept(adCheckBox?.isSelected ?: true)
            } else {
                listener?.onAccept(false)
            }
        }

        twoButtonLayout.addView(acceptButton)
        return twoButtonLayout
    }

    /**
     * The listener is null until setActionListener is called. Every callback reads it with a safe
     * call, so taps before then do nothing.
     */
    private var listener: ActionListener? = null

    /**
     * Properties run their initializers in declaration order before this block. createView
     * therefore sees them already set, and what it stores in them stays. A property with an
     * initializer placed below this block would be reset after createView ran.
     */
    init {
        createView()
    }

    /**
     * Child order sets the vertical order: title, then the variant's body, then the buttons. The
     * fully built panel is centered in this RelativeLayout.
     */
    private fun createView() {
        this.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        val rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL
        var params: LayoutParams
        // Widths are in 750-unit design space. For example, a 1080-pixel short side in portrait
        // gives 642 / 750 × 1080 = 924 pixels.
        val width = getPx(if (isPortrait()) 642 else 794)

        params = LayoutParams(width, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        rootLayout.layoutParams = params
        rootLayout.background = DrawableUtils.getNineDrawable(
            context,
            "sdk/image/common/bg.9.png"
        )
        // The bottom padding is 0 because the button row supplies the bottom gap through its own
        // margin of 50.
        rootLayout.setPadding(
            getPx(46),
            getPx(if (isOverseaInternalUserAgreement) 30 else 60),
            getPx(46),
            0
        )
        // Only the oversea tips are placed inside this scroll view.
        val scrollView = MaxHeightScrollView(context, getPx(if (isOverseaInternalUserAgreement) 59 else 94))
        scrollView.isVerticalScrollBarEnabled = false
        params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.topMargin = getPx(if (isOverseaInternalUserAgreement) 24 else 40)
        scrollView.layoutParams = params
        rootLayout.addView(createTitle())
        if (isOverseaInternalUserAgreement) {
            scrollView.addView(createTips())
            rootLayout.addView(scrollView)
            rootLayout.addView(createAllSelector())
            rootLayout.addView(createNoticeUa())
            rootLayout.addView(createNoticePrivacy())
            if (needShowMarketingAgreement) {
                rootLayout.addView(createMarketingAgreement())
            }
        } else {
            rootLayout.addView(createTipsWithMinors())
        }
        rootLayout.addView(createTwoButton())
        addView(rootLayout)
        // Runs last so the font is applied after every child view has been added.
        setFont()
    }

    // 以 750 设计宽度按屏幕短边换算为像素
    private fun getPx(dp: Int): Int {
        // Reads the display on every call instead of caching it.
        val manager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay
        val point = DisplayMetrics()
        display.getRealMetrics(point)
        // Truncation rounds down. For example, 28 units on a 1080-pixel short side gives 28 / 750
        // × 1080 = 40.32, which becomes 40 pixels.
        return (dp / 750.0f * min(point.widthPixels, point.heightPixels)).toInt()
    }

    /**
     * Attaches a click span to the first occurrence of str in content. It does nothing if either
     * string is empty or str is not found.
     */
    private fun hyperlink(
        content: String,
        builder: SpannableStringBuilder,
        str: String,
        runnable: Function0<Unit>,
    ) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(str)) {
            return
        }
        val index = content.indexOf(str)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                runnable.invoke()
            }

            // The link color comes from the linkTextColor key with a fixed fallback, and the
            // underline is removed. This runs on every draw, so it always uses the current value
            // of the key.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                val value: String? = Resources.gameResource.get("linkTextColor")
                if (!TextUtils.isEmpty(value)) {
                    ds.color = StringUtils.str2Hex(value).toInt()
                } else {
                    ds.color = 0xFF00C3FF.toInt()
                }
                ds.isUnderlineText = false
            }
        }
        // For example, with content "Read A now" and str "A", the index is 5 and the span covers
        // characters 5 to 6.
        if (index >= 0) {
            builder.setSpan(clickableSpan, index, index + str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The font file path is the font parent path, then UAContext.language, then ".ttf". Any
     * exception is logged and swallowed, so a missing font leaves the default typeface in place.
     */
    private fun setFont() {
        try {
            Tools.applyFont(
                this,
                getFontParentPath(context) + UAContext.language + ".ttf",
                Tools.createTypeface(
                    context, getFontParentPath(
                        context
                    ) + UAContext.language + ".ttf"
                ), listOf(CONTENT_ID)
            )
        } catch (e: Exception) {
            ComboLog.d(e.message)
        }
    }

    /**
     * Passing null detaches the listener, and later taps are then ignored.
     */
    fun setActionListener(listener: ActionListener?) {
        this.listener = listener
    }

    /**
     * A square screen counts as portrait because the comparison uses less than or equal.
     */
    fun isPortrait(): Boolean = ScreenUtils.getScreenWidth(context) <= ScreenUtils.getScreenHeight(context)

    /**
     * Acts only in the oversea variant. The tapped box is flipped first. If it was the master box,
     * its new state is copied to the three individual boxes. The master box and the accept button
     * are then recomputed in that order. For example, unticking pa leaves the master box
     * unselected and the accept button unclickable.
     */
    override fun onClick(v: View) {
        if (isOverseaInternalUserAgreement) {
            v.isSelected = !v.isSelected // 双状态，只要点击，selected反转

            // 作为全选按钮，所有都改变状态
            if (v.id == ID_ALL_CHECKBOX) {
                allCheckBox?.let {
                    uaCheckBox?.isSelected = it.isSelected
                    paCheckBox?.isSelected = it.isSelected
                    adCheckBox?.isSelected = it.isSelected
                }
            }
            checkAllState()

            checkAgreeButtonState()
        }
    }

    /**
     * Callbacks the panel raises. The to* methods open the matching agreement when its link is
     * tapped, onAccept fires after a successful accept tap, and onRefuse fires on the refuse
     * button.
     */
    interface ActionListener {
        fun toMinorsAgreement()

        fun toPrivateAgreement()

        fun toUserAgreement()

        fun toMarketingAgreement()

        fun toThirdPrivacy()

        /**
         * The argument is the marketing box state in the oversea variant, true when that variant
         * has no marketing row, and false in the domestic variant.
         */
        fun onAccept(haveAgreedToMarketingAgreement: Boolean)

        fun onRefuse()
    }
}
