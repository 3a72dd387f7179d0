/*
 * Builds the face-verify screen inside SimpleLayout and forwards every tap to one ActionListener.
 * The constructor passes realName, identityCard and isBind as the trailing args of SimpleLayout,
 * and getContentView reads them as args[0], args[1] and args[2]. getContentView fills the views
 * and stores name and number; updateUserInfo can replace those later, and the verify button sends
 * them. The agreement checkbox is only toggled here, and isAgreementChecked exposes its state so
 * the listener can decide whether verifying may go on. Every listener call is null-safe, so taps
 * before setActionListener do nothing.
 */
package com.landaRen.sdk.platform.module.shiren

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.common.view.UserAgreementView
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils

/**
 * Face-verify ("shiren") form: shows the account's real name and ID number, the rules and agreement links with
 * their checkbox, and the verify button. When the operation binds a real person, the name and ID can be modified
 * first. Results are reported through ActionListener; nothing happens while no listener is set.
 */
class FaceVerifyLayout(context: Context, realName: String, identityCard: String, isBind: Boolean) : SimpleLayout(
    context,
    MDKTools.getString("real_people_title"),
    32,
    true,
    -0xcccccd,
    "sdk/image/common/pay_question.png",
    28,
    28,
    true,
    realName,
    identityCard,
    isBind
) {
    /**
     * Assigned in getContentView while the super constructor runs; reading these before then
     * throws.
     */
    private lateinit var tvName: TextView
    private lateinit var tvNumber: TextView
    private lateinit var agreementCheck: ImageView
    // Set while the super constructor builds the content, so they take no initialiser (it would run later and reset them).
    private lateinit var name: String
    private lateinit var number: String
    /**
     * Null until setActionListener is called; passing null there turns every callback off again.
     */
    private var mListener: ActionListener? = null

    /** The agreement checkbox starts unticked; verifying needs it ticked. */
    val isAgreementChecked: Boolean
        get() = agreementCheck.isSelected

    override fun getContentView(vararg args: Any?): View {
        name = args[0] as String
        number = args[1] as String
        val isBind = args[2] as Boolean
        val gameData = MDKConfig.getInstance().getCurrentGameResource("all")
        // The game's noticeColor, when present, overrides the default colour of the tip and
        // agreement text.
        val noticeColor = if (gameData.containsKey("noticeColor")) StringUtils.str2Hex(gameData["noticeColor"]).toInt() else -0x99999a

        val mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        val mainParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mainParams.leftMargin = getPx(40)
        mainParams.rightMargin = getPx(40)
        mainParams.bottomMargin = getPx(40)
        mainLayout.layoutParams = mainParams

        mainLayout.addView(text(MDKTools.getString("real_people_anti_addiction_tip"), noticeColor, Text.SIZE_20))
        tvName = text("", -0xcccccd, Text.SIZE_24)
        tvNumber = text("", -0xcccccd, Text.SIZE_24)
        mainLayout.addView(tvName)
        mainLayout.addView(tvNumber)
        // Called only after both TextViews exist, because updateUserInfo writes to them; it also
        // stores the same name and number again.
        updateUserInfo(name, number)

        // Only the bind operation offers changing the name and ID, through onModify.
        if (isBind) {
            mainLayout.addView(link(MDKTools.getString("real_people_modify")) { mListener?.onModify() })
        }

        val agreementRow = LinearLayout(context)
        agreementRow.orientation = LinearLayout.HORIZONTAL
        agreementRow.gravity = Gravity.CENTER_VERTICAL
        agreementCheck = ImageView(context)
        // The 24x24 icon sits in a 40x50 view, which gives it a larger tap target.
        agreementCheck.layoutParams = LinearLayout.LayoutParams(getPx(40), getPx(50))
        agreementCheck.setImageDrawable(
            DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/unselected.png"), getPx(24).toFloat(), getPx(24).toFloat()),
                DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/selected.png"), getPx(24).toFloat(), getPx(24).toFloat())
            )
        )
        // The selected state picks which drawable shows; a tap flips it and tells the listener
        // nothing.
        agreementCheck.setOnClickListener { agreementCheck.isSelected = !agreementCheck.isSelected }
        agreementRow.addView(agreementCheck)
        val ua = MDKTools.getString("user_agreement_notice_ua")
        val privacy = MDKTools.getString("user_agreement_notice_privacy")
        val face = MDKTools.getString("real_people_face_agreement")
        // The three link texts are joined with spaces and span finds each one with indexOf; for
        // example, texts "A", "B" and "C" give "A B C", with spans covering 0–1, 2–3 and 4–5.
        val message = "$ua $privacy $face"
        val spans = SpannableString(message)
        span(spans, message, ua) { mListener?.onShowUserAgreement() }
        span(spans, message, privacy) { mListener?.onShowMinorPrivacy() }
        span(spans, message, face) { mListener?.onShowFaceAgreement() }
        val tvAgreement = text("", noticeColor, Text.SIZE_18)
        tvAgreement.text = spans
        // LinkMovementMethod makes the spans clickable, and the transparent highlight keeps a
        // tapped link from flashing a background.
        tvAgreement.highlightColor = Color.TRANSPARENT
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        agreementRow.addView(tvAgreement)
        mainLayout.addView(agreementRow)

        val btnVerify = MainStyleButton(context)
        val btnParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(78))
        btnParams.topMargin = getPx(25)
        btnVerify.layoutParams = btnParams
        btnVerify.text = MDKTools.getString("real_people_continue_verify")
        // Sends the current name and number, which updateUserInfo may have replaced since the
        // screen was built; the agreement box is not checked here.
        btnVerify.setOnClickListener { mListener?.onVerify(name, number) }
        mainLayout.addView(btnVerify)

        val bottomRow = LinearLayout(context)
        bottomRow.orientation = LinearLayout.HORIZONTAL
        bottomRow.gravity = Gravity.CENTER
        bottomRow.addView(link(MDKTools.getString("real_people_rule")) { mListener?.onShowRule() })
        bottomRow.addView(link(MDKTools.getString("meet_problem")) { mListener?.onHelp() })
        mainLayout.addView(bottomRow)

        // The question icon in the close corner opens help; back asks before leaving, close asks before cancelling.
        setCloseOnClickListener { mListener?.onCancel() }
        setBackOnClickListener { mListener?.onBack() }
        return mainLayout
    }

    /**
     * Every text view wraps its content with a 12 top margin, and its text size is in pixels from
     * getPx, so it follows getPx rather than the system font scale.
     */
    private fun text(value: String, color: Int, size: Int): TextView {
        val view = TextView(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = getPx(12)
        view.layoutParams = params
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(size).toFloat())
        view.text = value
        return view
    }

    private fun link(value: String, onClick: () -> Unit): TextView {
        // Links reuse text with a fixed link colour and size 20, padded 12 on each side so
        // neighbouring links in a row stay apart.
        val view = text(value, -0xff3c01, Text.SIZE_20)
        view.setPadding(getPx(12), 0, getPx(12), 0)
        view.setOnClickListener { onClick() }
        return view
    }

    private fun span(spans: SpannableString, message: String, part: String, onClick: () -> Unit) {
        // part must occur in message, because indexOf returns -1 otherwise and setSpan rejects a
        // negative start.
        val start = message.indexOf(part)
        spans.setSpan(object : UserAgreementView.TextClick() {
            override fun onClick(widget: View) {
                onClick()
            }
        }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Shows the name and ID number that verifying will send, e.g. after they were modified. */
    fun updateUserInfo(userName: String, userId: String) {
        // Stores the values the verify button will send, then shows each one after its label and a
        // full-width colon.
        name = userName
        number = userId
        tvName.text = MDKTools.getString("realname_account") + "：" + userName
        tvNumber.text = MDKTools.getString("realname_number") + "：" + userId
    }

    fun setActionListener(listener: ActionListener?) {
        mListener = listener
    }

    /**
     * One callback per control: the help and rule links, the three agreement spans, modify,
     * verify, back and the close corner.
     */
    interface ActionListener {
        fun onHelp()
        fun onShowUserAgreement()
        fun onShowMinorPrivacy()
        fun onShowFaceAgreement()
        fun onShowRule()
        fun onModify()
        fun onVerify(name: String?, number: String?)
        fun onBack()
        fun onCancel()
    }
}
