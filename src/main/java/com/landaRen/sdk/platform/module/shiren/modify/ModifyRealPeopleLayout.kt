/*
 * Builds the real-name form: a notice line, a name field, an identity-number field and a finish
 * button stacked in a vertical LinearLayout with margins on the left, right and bottom. The
 * overridden getContentView creates all of these, and the two input fields exist only after it has
 * run. User actions leave through one ActionListener. Back and close go straight to onBack and
 * onClose. The finish button and the number field's editor action both call onVerify with the
 * current name and number text.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import kotlin.math.roundToInt

class ModifyRealPeopleLayout(context: Context) : SimpleLayout(
    context,
    MDKTools.getString("title_realname"),
    32,
    true,
    -0xcccccd,
    "sdk/image/common/pay_question.png",
    28,
    28,
    true
) {
    /**
     * Both fields are created in getContentView, so calling realName or identityCode before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mIlAccount: InputLayout
    private lateinit var mIlNumber: InputLayout

    private val ID_FINISH = 1

    /**
     * This listener is optional, and every callback checks it for null, so events that happen
     * before setActionListener is called are dropped.
     */
    private var mListener: ActionListener? = null

    fun identityCode(): String {
        return mIlNumber.text
    }

    fun realName(): String {
        return mIlAccount.text
    }

    override fun getContentView(): View {
        // Translucent black backdrop that fills this whole layout behind the form.
        setBackgroundColor(Color.parseColor("#66000000"))
        val mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        val mainLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mainLayoutParams.rightMargin = getPx(40)
        mainLayoutParams.leftMargin = getPx(40)
        mainLayoutParams.bottomMargin = getPx(40)
        mainLayout.layoutParams = mainLayoutParams

        val noticeView = TextView(context)
        val linearLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // COMPLEX_UNIT_PX treats getPx's result as raw pixels, so Android applies no further sp
        // scaling.
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_20).toFloat())
        noticeView.text = MDKTools.getString("realname_notice")
        noticeView.setTextColor(-0x99999a)
        noticeView.layoutParams = linearLayoutParams
        noticeView.setLineSpacing(1f, 1.1f)
        mainLayout.addView(noticeView)

        // When the per-game resource has a "noticeColor" entry, it replaces the default notice
        // colour, and the str2Hex result is narrowed to Int for use as a colour int.
        val gameData = MDKConfig.getInstance().getCurrentGameResource("all")

        if (gameData.containsKey("noticeColor"))
            noticeView.setTextColor(StringUtils.str2Hex(gameData["noticeColor"]).toInt())


        // The hint's replace targets the literal six-character text backslash-u3000, because the
        // backslash is escaped, and swaps it for three spaces.
        mIlAccount = InputLayout(
            context,
            3,
            MDKTools.getString("realname_account"),
            MDKTools.getString("realname_account_notice").replace("\\u3000", "   ")
        )
        (mIlAccount.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(30)
        mIlAccount.setMaxLength(30)
        mainLayout.addView(mIlAccount)

        mIlNumber = InputLayout(
            context,
            3,
            MDKTools.getString("realname_number"),
            MDKTools.getString("realname_number_notice")
        )
        (mIlNumber.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(20)
        // The password variation masks the identity number while it is typed.
        mIlNumber.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        mIlNumber.setMaxLength(18)
        // The editor action verifies only when the number has exactly 15 or 18 characters, so 17
        // characters does nothing. Returning false leaves the event unconsumed, so the default IME
        // handling still runs.
        mIlNumber.setFinishInputListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (mListener != null) {
                //身份证长度已经够了
                if (mIlNumber.text.length == 18 || mIlNumber.text.length == 15) {
                    mListener!!.onVerify(mIlAccount.text, mIlNumber.text)
                }
            }
            false
        })
        mainLayout.addView(mIlNumber)

        //完成按钮
        val btnVerify: Button = MainStyleButton(context)
        val btnVerifyHeight = ScreenUtils.getDesignPx(context, 78f)
        val verifyBtnParms = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            btnVerifyHeight
        )
        verifyBtnParms.topMargin = ScreenUtils.getDesignPx(context, 25f)
        btnVerify.layoutParams = verifyBtnParms
        btnVerify.text = MDKTools.getString("realname_button_finish")
        mainLayout.addView(btnVerify)
        btnVerify.id = ID_FINISH
        // Unlike the editor path, the button calls onVerify whatever the lengths are, empty text
        // included.
        btnVerify.setOnClickListener {
            if (mListener != null) {
                mListener!!.onVerify(mIlAccount.text, mIlNumber.text)
            }
        }

        setCloseOnClickListener {
            if (mListener != null) {
                mListener!!.onClose()
            }
        }
        setBackOnClickListener {
            if (mListener != null) {
                mListener!!.onBack()
            }
        }

        return mainLayout
    }

    private fun dp2Px(dps: Int): Int {
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return (dps * resources.displayMetrics.density).roundToInt()
    }


    /**
     * This replaces any earlier listener, and passing null silences all three callbacks.
     */
    fun setActionListener(listener: ActionListener?) {
        mListener = listener
    }

    interface ActionListener {
        fun onBack()
        fun onClose()
        fun onVerify(name: String?, number: String?)
    }
}
