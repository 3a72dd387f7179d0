/*
 * A button that restyles itself for one of three string-named looks. applyUiType sets a 17sp text
 * size, then the enabled state, clickability, text colour, centred gravity and a background chosen
 * by the look and the enabled flag. setBtnUIType only stores the look used when applyUiType is
 * called without one. The new look shows only on the next applyUiType call.
 */
package com.landaren.zennorio.commonlib.view

import com.landaRen.cloudgames.yt.R

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import app.common.util.ScreenUtil

class CommStatusBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {
    private var uiType: String = BLUE_CLOUD_GAME_TYPE
    fun setBtnUIType(type: String) {
        uiType = type
    }
    /**
     * A uiType argument applies only to this call and does not replace the stored look. An unknown
     * string still gets the text size, but nothing else changes, so the button keeps its current
     * enabled state and colours.
     */
    fun applyUiType(enabled: Boolean, uiType: String = this.uiType) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        when (uiType) {
            BLUE_LOGIN_BTN_TYPE -> {
                this.isEnabled = enabled
                this.isClickable = enabled
                this.setTextColor(ScreenUtil.getColor(context, if (enabled) R.color.white else R.color.text_gray_third))
                this.gravity = Gravity.CENTER
                // The login and link-third looks use the same two backgrounds and differ only in
                // their disabled text colour.
                this.background = if (enabled) {
                    context.resources.getDrawable(R.drawable.bg_comm_text_gray_link_button_round5)
                } else {
                    context.resources.getDrawable(R.drawable.bg_comm_text_gray_button_round5)
                }
            }
            BLUE_LINK_THIRD_TYPE -> {
                this.isEnabled = enabled
                this.isClickable = enabled
                this.setTextColor(ScreenUtil.getColor(context, if (enabled) R.color.white else R.color.text_gray_sec))
                this.gravity = Gravity.CENTER
                this.background = if (enabled) {
                    context.resources.getDrawable(R.drawable.bg_comm_text_gray_link_button_round5)
                } else {
                    context.resources.getDrawable(R.drawable.bg_comm_text_gray_button_round5)
                }
            }
            BLUE_CLOUD_GAME_TYPE-> {
                this.isEnabled = enabled
                this.isClickable = enabled
                this.setTextColor(ScreenUtil.getColor(context, if (enabled) R.color.ys_gold_F4D8A8 else R.color.text_gray_third))
                this.gravity = Gravity.CENTER
                // Only the cloud game look has its own enabled background and gold text. When
                // disabled, it falls back to the shared gray background.
                this.background = if (enabled) {
                    context.resources.getDrawable(R.drawable.bg_base_dialog_confirm)
                } else {
                    context.resources.getDrawable(R.drawable.bg_comm_text_gray_button_round5)
                }
            }
            else -> {}
        }
    }

    companion object {
        const val BLUE_LINK_THIRD_TYPE = "blue_link_third"
        const val BLUE_LOGIN_BTN_TYPE = "blue_login_btn"
        const val BLUE_CLOUD_GAME_TYPE = "blue_cloud_game"
    }
}
