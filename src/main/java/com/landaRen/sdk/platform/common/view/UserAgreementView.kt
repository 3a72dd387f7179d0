/*
 * Builds a horizontal row with a tappable check icon followed by a notice sentence in which two
 * embedded phrases act as links. All of the work happens in the constructor: it sizes the icon,
 * fills the notice format string with the two phrases, and puts a ClickableSpan over each phrase.
 * It then styles the text from per-game resource overrides. Link taps go to whatever Action is
 * assigned at tap time, and callers read the check state through selected().
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils

class UserAgreementView(context: Context) : LinearLayout(context) {
    var icon: ImageView? = null
    /**
     * Read only when a link is tapped, so it can be assigned after construction; while it is null,
     * taps on either phrase do nothing.
     */
    var action: Action? = null

    interface Action {
        fun userAgreement()
        fun privacy()
    }

    init {
        icon = ImageView(context)
        // The 50-unit box minus 13 units of padding on each side leaves 24 units, which matches
        // the 24-unit drawables below.
        var params = LayoutParams(px(50), px(50))
        icon?.setPadding(px(13), px(13), px(13), px(13))
        icon?.setLayoutParams(params)
        // The icon holds this same params object, so setting gravity after setLayoutParams still
        // takes effect before the view is laid out.
        params.gravity = Gravity.CENTER_VERTICAL
        icon?.setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                        DrawableUtils.getDrawable(
                                context,
                                Icon.getIconPath("sdk/image/mdk/normal/selected.png"),
                                px(24),
                                px(24)
                        ),
                        DrawableUtils.getDrawable(
                                context,
                                Icon.getIconPath("sdk/image/mdk/normal/unselected.png"),
                                px(24),
                                px(24)
                        )
                )
        )
        icon?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips the selected state, which switches the state drawable between its
                // two images.
                icon?.isSelected = !(icon?.isSelected!!)
            }
        })

        // Starts checked, so selected() reports true until the user taps the icon.
        icon?.setSelected(true)
        addView(icon)
        var notice = MDKTools.getString("user_agreement_notice")
        val ua = MDKTools.getString("user_agreement_notice_ua")
        val pp = MDKTools.getString("user_agreement_notice_privacy")
        // The notice is a format string whose first two arguments are the agreement phrase and the
        // privacy phrase, in that order.
        notice = String.format(notice, ua, pp)

        val spannableString = SpannableString(notice)
        val text: SpannableString = spannableString

        val tcUa: TextClick = object : TextClick() {
            override fun onClick(widget: View) {
                action?.userAgreement()
            }
        }

        // Uses the first occurrence of the phrase; for notice "Agree to Terms and Privacy" and
        // phrase "Terms", start is 9 and end is 14. The phrase must appear in the formatted
        // notice, because indexOf gives -1 otherwise and setSpan rejects a negative start.
        val mStart: Int = notice.indexOf(MDKTools.getString("user_agreement_notice_ua"), 0, false)
        val mEnd: Int = notice.indexOf(MDKTools.getString("user_agreement_notice_ua"), 0, false) + MDKTools.getString("user_agreement_notice_ua").length
        val tcPp: TextClick = object : TextClick() {
            override fun onClick(widget: View) {
                action?.privacy()
            }
        }
        val pStart: Int = notice.indexOf(MDKTools.getString("user_agreement_notice_privacy"), 0, false)
        val pEnd: Int = notice.indexOf(MDKTools.getString("user_agreement_notice_privacy"), 0, false) + MDKTools.getString("user_agreement_notice_privacy").length

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a phrase out of its link.
        text.setSpan(tcUa, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(tcPp, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tv = TextView(context)
        params = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.setMargins(px(13), 0, 0, 0)
        tv.setPadding(0, px(8), 0, px(8))
        // Overrides are looked up under this class's fully qualified name in the current game's
        // resource map.
        val res: MutableMap<String, String> = MDKConfig.getInstance()
                .getCurrentGameResource(UserAgreementView::class.java.getName())
        // The textColor string is converted by str2Hex and then narrowed to an Int color; light
        // gray is used when the key is absent.
        tv.setTextColor(
                if (res.containsKey("textColor")) StringUtils.str2Hex(
                        res["textColor"]
                ).toInt() else Color.LTGRAY
        )

        // SIZE_18 is used when the key is absent and is also passed as the fallback to
        // string2IntSafely.
        val size: Int =
                if (res.containsKey("textSize")) MDKTools.string2IntSafely(
                        res["textSize"],
                        Text.SIZE_18
                ) else Text.SIZE_18

        // The size is in design units; it is converted with px and applied as raw pixels, so the
        // system does not scale it again.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(size).toFloat())
        tv.setLayoutParams(params)
        tv.setText(text)
        // A transparent highlight hides the pressed-span highlight that LinkMovementMethod would
        // otherwise draw.
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent))
        // ClickableSpan.onClick only fires when the TextView has a link movement method.
        tv.setMovementMethod(LinkMovementMethod.getInstance())
        addView(tv)
    }

    private fun px(px: Int): Int {
        return ScreenUtils.getDesignPx(getContext(), px.toFloat())
    }

    /**
     * Overrides the default draw state without calling super, so links keep the TextView's text
     * color instead of the link color and only gain an underline.
     */
    abstract class TextClick : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.setUnderlineText(true)
        }
    }

    /**
     * Returns false when the icon has been cleared.
     */
    fun selected(): Boolean {
        return if (icon == null) {
            false
        } else icon!!.isSelected
    }
}
