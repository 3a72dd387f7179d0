/*
 * Builds the agreement prompt view: a fixed-width card centred in a RelativeLayout, with a notice
 * containing tappable links above two side-by-side buttons. Texts, link labels, link visibility
 * and click actions are all read by element ID from the elements manager of the Login.AgreeAlert
 * interface event, so this layout only arranges and styles them. The constructor calls init, which
 * calls createTips and createBottomView; createTips uses hyperlink to attach spans. Each method
 * defers to the m__m dispatcher when it reports a redirect for that method's index.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import org.json.JSONObject

class AgreeAlertLayout : RelativeLayout {
    /**
     * Time in milliseconds of the last tap on any notice link, shared by every link span of this
     * layout. A tap on one link therefore also suppresses a quick tap on another. Because it
     * starts at 0, the first tap always passes.
     */
    @JvmField
    var lastClickTime: Long = 0
    /**
     * The notice format and both button labels are read from element texts before anything is
     * built, and any of them may be null.
     */
    constructor(context: Context?) : super(context) {
        this.init(
            getText("Login.AgreeAlert.Notice"),
            getText("Login.AgreeAlert.LeftButton"),
            getText("Login.AgreeAlert.RightButton"))
    }

    /**
     * Builds a full-width row 80 design-size high, placed 40 below the notice. The width is split
     * equally between a secondary back button and a MainStyleButton (weight 1 each), with 16 of
     * margin on each side of the gap. Each click looks up its element's invocation at click time
     * and calls it with an empty JSONObject and no callback.
     */
    private fun createBottomView(left: String?, right: String?): LinearLayout? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector
                .invocationDispatch(
                    3,
                    this,
                    arrayOf(
                        left,
                        right
                    )
                ) as LinearLayout
        }
        val layout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(-1, px(80))
        layoutParams.topMargin = px(40)
        layout.layoutParams = layoutParams
        var btnBack: Button = Button(context)
        var params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1f
        )
        params.rightMargin = px(16)
        btnBack.layoutParams = params
        var cfg = UIConfigCenter.Colors
        btnBack.setTextColor(cfg.BTN_TEXT_SECONDARY)
        btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28.toFloat()).toFloat())
        btnBack.gravity = Gravity.CENTER
        btnBack.text = left
        // Half-circle styling builds nine-patches sized to the 80 button height; otherwise the
        // plain nine-patch images are used. Either way the selector pairs the default and pressed
        // images.
        if (DrawableUtils.isHalfCircleMainButton(context)) {
            btnBack.background = DrawableUtils.newSelector(
                DrawableUtils.createHalfCircleNinePatch(context, "sdk/img/m_btn_secondary_default.png", px(80)),
                DrawableUtils.createHalfCircleNinePatch(context, "sdk/img/m_btn_secondary_pressed.png", px(80))
            )
        } else {
            btnBack.background = DrawableUtils.newSelector(
                DrawableUtils.getNineDrawable(context, "sdk/img/m_btn_secondary_default.png"),
                DrawableUtils.getNineDrawable(context, "sdk/img/m_btn_secondary_pressed.png")
            )
        }
        // With no state-list animator the button gets no animated press elevation, and zero
        // padding leaves the whole button area to the centred label.
        btnBack.stateListAnimator=null
        btnBack.setPadding(0,0,0,0)
        layout.addView(btnBack)
        btnBack.setOnClickListener(OnClickListener { getInvocation("Login.AgreeAlert.LeftButton").invoke(JSONObject(), null) })

        var btnNext = MainStyleButton(context)
        params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1f
        )
        btnNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28.toFloat()).toFloat())
        btnNext.setPadding(0,0,0,0)
        params.leftMargin = px(16)
        btnNext.layoutParams = params
        btnNext.text = right
        layout.addView(btnNext)
        btnNext.setOnClickListener(OnClickListener { getInvocation("Login.AgreeAlert.RightButton").invoke(JSONObject(), null) })
        btnNext.setTextColor(cfg.BTN_TEXT_PRIMARY)
        return layout
    }

    /**
     * Formats the notice with the agreement and privacy link labels, turns each label in the
     * result into a tappable span, and returns a centred TextView. A missing label text becomes
     * empty, and hyperlink then skips it. A null format becomes the text "null" through the string
     * template.
     */
    private fun createTips(noticeFormat: String?): TextView? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector
                .invocationDispatch(
                    1,
                    this,
                    arrayOf(
                        noticeFormat
                    )
                ) as TextView
        }
        val userAgreementHyperLinkText = elementsManager.getElement("Login.AgreeAlert.UserAgreementHyperLink").text ?: ""
        val userPrivacyHyperLinkText = elementsManager.getElement("Login.AgreeAlert.UserPrivacyHyperLink").text ?: ""
        val isTelecomHyperLinkVisible = elementsManager.getElement("Login.AgreeAlert.TelecomHyperLink").visible
        var telecomHyperLinkText = ""
        // The telecom label is read and formatted in only when its element is visible. Otherwise
        // it stays empty and gets no span.
        val tips = if (isTelecomHyperLinkVisible) {
            telecomHyperLinkText = elementsManager.getElement("Login.AgreeAlert.TelecomHyperLink").text ?: ""
            StringUtils.safeFormat(
                "$noticeFormat",
                userAgreementHyperLinkText,
                userPrivacyHyperLinkText,
                telecomHyperLinkText
            )
        } else {
            StringUtils.safeFormat(
                "$noticeFormat",
                userAgreementHyperLinkText,
                userPrivacyHyperLinkText
            )
        }
        // Label positions are searched in tips and applied to ssb, which holds the same text, so
        // the offsets line up.
        val ssb = SpannableStringBuilder(tips)
        hyperlink(tips, ssb, userAgreementHyperLinkText, block = {
            elementsManager.getElement("Login.AgreeAlert.UserAgreementHyperLink").invocation.invoke(JSONObject(), null)
        })
        hyperlink(tips, ssb, userPrivacyHyperLinkText, block = {
            elementsManager.getElement("Login.AgreeAlert.UserPrivacyHyperLink").invocation.invoke(JSONObject(), null)
        })
        if (isTelecomHyperLinkVisible) {
            hyperlink(
                tips,
                ssb,
                telecomHyperLinkText
            ) { elementsManager.getElement("Login.AgreeAlert.TelecomHyperLink").invocation.invoke(JSONObject(), null) }
        }
        val tvContent: TextView = TextView(context)
        tvContent.gravity = Gravity.CENTER
        tvContent.text = ssb
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the colour shown while a link is pressed.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        tvContent.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(Text.SIZE_28).toFloat())
        return tvContent
    }

    /**
     * Covers the first occurrence of text in tips with a ClickableSpan that runs block and with a
     * size span. For example, with tips "Read Terms and Privacy" and text "Terms", both spans
     * cover offsets 5 to 10. Null or empty tips or text, or text that is not found, leave ssb
     * unchanged. A label repeated in the notice is linked only once.
     */
    private fun hyperlink(tips: String?, ssb: SpannableStringBuilder, text: String?, block: () -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector
                .invocationDispatch(
                    2,
                    this,
                    arrayOf(
                        tips,
                        ssb,
                        text,
                        block
                    )
                )
            return
        }
        if (tips.isNullOrEmpty() || text.isNullOrEmpty()) {
            return
        }
        val idx: Int = tips.indexOf(text)
        val clickTime = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val currentTime = System.currentTimeMillis()
                val interval = currentTime - lastClickTime
                // The time is stored before the check, so a run of taps each less than 500 ms
                // apart runs block only once. For example, taps at 1000, 1300 and 1700 ms run it
                // only at 1000. A clock that moves backwards gives a negative interval, which lets
                // the tap through.
                lastClickTime = currentTime
                // 忽略 500ms 内的重复点击
                if (interval in 0L..500L) {
                    return
                }
                block()
            }

            // Linked labels are drawn in the interactive colour without the default underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                ds.isUnderlineText = false
            }
        }
        // Any exception from setSpan is swallowed, leaving that label without spans.
        try {
            if (idx >= 0) {
                ssb.setSpan(clickTime, idx, idx + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(ScreenUtils.getDesignPx(context, Text.SIZE_28.toFloat())), idx, idx + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (error: Throwable) {
        }
    }

    /**
     * Assembles a vertical card 580 design-size wide with 48 padding on every side, centred over a
     * nine-patch background, holding the notice above the button row. The custom font is applied
     * to this layout only after both children exist. A blank font path skips it, and a failure is
     * only logged at debug level.
     */
    private fun init(notice: String?, left: String?, right: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector
                .invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        notice,
                        left,
                        right
                    )
                )
            return
        }
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setPadding(px(48), px(48), px(48), px(48))
        val lp = LayoutParams(px(580), ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(CENTER_IN_PARENT)
        contentView.background=DrawableUtils.getNineDrawable(context, "sdk/img/m_alert_bg_secondary_default.png")
        contentView.layoutParams = lp
        contentView.addView(createTips(notice))
        contentView.addView(createBottomView(left, right))
        addView(contentView)

        // 设置自定义字体
        val fontEntirePath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontEntirePath)) {
            try {
                Tools.applyFont(this, fontEntirePath, ComboFontManager.createTypeface(context))
            } catch (error: Exception) {
                LogUtils.d(error.message)
            }

        }
    }

    /**
     * Not cached: each access asks ReplaceableUIManager for the Login.AgreeAlert interface event
     * again.
     */
    val elementsManager: IElementsManager
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector
                    .invocationDispatch(
                        5,
                        this,
                        EmptyArray.EMPTY
                    ) as IElementsManager
            } else ReplaceableUIManager.getInterfaceEvent("Login.AgreeAlert").elementsManager()
        }

    fun getText(elementID: String): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector
                .invocationDispatch(
                    6,
                    this,
                    arrayOf(
                        elementID
                    )
                ) as String?
        } else elementsManager.getElement(elementID).text
    }

    /**
     * The buttons call the returned function with an empty JSONObject and a null callback.
     */
    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector
                .invocationDispatch(
                    7,
                    this,
                    arrayOf(
                        elementID
                    )
                ) as (JSONObject, INormalCallback?) -> Unit
        } else elementsManager.getElement(elementID).invocation
    }

    /**
     * Converts a design size to pixels with ScreenUtils.getDesignPx. Text sizes elsewhere in this
     * layout call getDesignPx directly instead.
     */
    private fun px(args: Int): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector
                .invocationDispatch(
                    4,
                    this,
                    arrayOf(
                        args
                    )
                ) as Int
        } else ScreenUtils.getDesignPx(context, args.toFloat())
    }

    /**
     * When set, each method checks it by its own index before running its body: 0 init, 1
     * createTips, 2 hyperlink, 3 createBottomView, 4 px, 5 elementsManager, 6 getText, 7
     * getInvocation.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
