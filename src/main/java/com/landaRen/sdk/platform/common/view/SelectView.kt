/*
 * Builds one row with an icon on the left, an account name above a clock icon and last-login time,
 * and an image on the right, with every size passed through getPx. The init block assembles the
 * row with getAccountMsg and keeps the text and image views in fields, so setContent and
 * changeRightIcon can update them later. A click on the right image runs whatever rightUnit holds
 * at click time, so setRightClickListener works after construction. Only right icons other than
 * the select_down and select_up arrows get that click listener.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaren.sdk.payplatform.cashier.view.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools

/**
 * With the default right icon (the delete path), the right image gets a click listener and a
 * 24-unit drawable loaded from that path.
 */
class SelectView(
  context: Context,
  private val account: String = "",
  private val lastLoginTime: String = "",
  private val icon: String = Icon.getIconPath(Icon.SELECT_PHONE),
  private val right: String = Icon.getIconPath(Icon.DELETE),
  val stroke: Boolean = true
) : RelativeLayout(context) {

  companion object {
    /**
     * The account container is placed RIGHT_OF this id, so the id must be set on ivIcon before the
     * row is laid out.
     */
    const val ID_ICON = 0x01
  }

  var tvAccount: TextView? = null

  var timeText: TextView? = null
  var ivIcon: ImageView? = null
  var ivRight: ImageView? = null
  /**
   * Defaults to a no-op. The click listener reads this field on each click instead of capturing
   * its value once.
   */
  var rightUnit: () -> Unit = {}

  /**
   * Of this per-class resource map, only account_msg_color is read, and it overrides the color of
   * both the account text and the time text.
   */
  var resource: Map<String, String> =
    MDKConfig.getInstance().getCurrentGameResource(SelectView::class.java.name)

  init {
    setPadding(getPx(21), getPx(16), getPx(12), getPx(16))
    // The nine-patch background is used when it loads. Otherwise a RoundCorner is drawn, and
    // stroke only changes its third argument from getPx(4) to 0.
    val drawable =
      DrawableUtils.getNineDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/select_bg.9.png"))
    if (drawable != null) {
      setBackgroundDrawable(drawable)
    } else {
      if (stroke) {
        setBackgroundDrawable(RoundCorner(context, Color.WHITE, getPx(4), getPx(1), -0x19191A))
      } else {
        setBackgroundDrawable(RoundCorner(context, Color.WHITE, 0, getPx(1), -0x19191A))
      }
    }
    ivIcon = ImageView(context)
    val layoutParams = LayoutParams(getPx(50), getPx(50))
    ivIcon?.id = ID_ICON
    ivIcon?.layoutParams = layoutParams
    // The rule is added after the params are assigned, which still works because the view holds
    // the same params object and has not been laid out yet.
    layoutParams.addRule(CENTER_VERTICAL)
    ivIcon?.setImageDrawable(
      DrawableUtils.getDrawable(context, icon, getPx(50), getPx(50))
    )
    addView(ivIcon)
    addView(getAccountMsg(account, lastLoginTime))
    ivRight = ImageView(context)
    ivRight?.scaleType = ImageView.ScaleType.CENTER_INSIDE
    val param = LayoutParams(getPx(50), getPx(70))
    param.addRule(ALIGN_PARENT_RIGHT)
    param.addRule(CENTER_VERTICAL)
    ivRight?.layoutParams = param
    // Icon sizes are in design units. The select_down and select_up arrows are drawn at 20 and get
    // no click listener; any other right icon is drawn at 24 and clickable.
    var iconSize = 24
    if (Icon.getIconPath("sdk/image/mdk/normal/select_down.png") == this.right || Icon.getIconPath(
        "sdk/image/mdk/normal/select_up.png"
      ) == this.right
    ) {
      iconSize = 20
    } else {
      ivRight?.setOnClickListener {
        rightUnit.invoke()
      }
    }
    val rightClearDrawable = DrawableUtils.getDrawable(
      context, Icon.getIconPath("sdk/image/mdk/normal/account_list_delete.png"), getPx(iconSize).toFloat()
    )
    // Example: right is clear.png and account_list_delete.png loads, so the delete image is shown
    // in its place. If that drawable is null, clear.png itself is loaded.
    if (rightClearDrawable != null && this.right == Icon.getIconPath("sdk/image/mdk/normal/clear.png")) {
      ivRight?.setImageDrawable(rightClearDrawable)
    } else {
      ivRight?.setImageDrawable(
        DrawableUtils.getDrawable(context, this.right, getPx(iconSize).toFloat())
      )
    }
    addView(ivRight)
    // A font failure is only logged, and the row keeps its default typeface.
    try {
      val typeFace = Tools.createTypeface(context, MDKConfig.getInstance().fontsPath)
      Tools.applyFont(this, MDKConfig.getInstance().fontsPath, typeFace)
    } catch (e: Exception) {
      LogUtils.d(e.message)
    }
  }


  /**
   * Builds a vertical column with the account text on top and, 10 units below it, a row holding an
   * 18x18 clock image and the time text. As a side effect it fills tvAccount and timeText.
   */
  private fun getAccountMsg(account: String, lastLoginTime: String): LinearLayout {
    val container = LinearLayout(context)
    val containerParam = LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    container.layoutParams = containerParam
    containerParam.addRule(RIGHT_OF, ID_ICON)
    container.setPadding(getPx(30), 0, 0, 0)
    container.orientation = LinearLayout.VERTICAL
    tvAccount = TextView(context)

    val layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    tvAccount?.layoutParams = layoutParams
    tvAccount?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
    tvAccount?.setTextColor(-0xcccccd)
    // When the key is present, the account and time texts end up with the same color. Without it,
    // each keeps its own default.
    if (resource.containsKey("account_msg_color")) {
      tvAccount?.setTextColor(StringUtils.str2Hex(resource["account_msg_color"]).toInt())
    }
    tvAccount?.text = account
    container.addView(tvAccount)
    val accountTimes = LinearLayout(context)
    val containerParam1 = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    accountTimes.layoutParams = containerParam1
    // The margin is set after the params are assigned; this still applies because the params are
    // the same object.
    containerParam1.setMargins(0, getPx(10), 0, 0)

    container.addView(accountTimes)

    val img = ImageView(context)
    val cParam = LinearLayout.LayoutParams(getPx(18), getPx(18))
    cParam.gravity = Gravity.CENTER_VERTICAL
    img.setImageDrawable(
      DrawableUtils.getDrawable(
        context, Icon.getIconPath("sdk/image/mdk/normal/select_time.png"), getPx(18), getPx(18)
      )
    )
    img.layoutParams = cParam
    accountTimes.addView(img)

    timeText = TextView(context)
    val cParam1 =
      LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      )
    cParam1.gravity = Gravity.CENTER_VERTICAL
    cParam1.setMargins(getPx(8), 0, 0, 0)
    timeText?.text = lastLoginTime
    timeText?.setTextColor(-0x666667)
    if (resource.containsKey("account_msg_color")) {
      timeText?.setTextColor(StringUtils.str2Hex(resource["account_msg_color"]).toInt())
    }
    timeText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_16).toFloat())
    timeText?.layoutParams = cParam1
    accountTimes.addView(timeText)
    return container
  }

  /**
   * Converts a design-unit size to pixels through ScreenUtils. Every padding, margin, text size
   * and image size in the row goes through this method.
   */
  private fun getPx(px: Int): Int {
    return ScreenUtils.getDesignPx(context, px.toFloat())
  }

  /**
   * Always loads the new icon at 20 units, the arrow size, whatever size the row started with. The
   * click listener stays unchanged.
   */
  fun changeRightIcon(icon: String) {
    ivRight?.setImageDrawable(
      DrawableUtils.getDrawable(context, icon, getPx(20).toFloat())
    )
  }

  /**
   * Reloads the left icon at 50x50 and replaces both texts. The right image and background are
   * left as they are.
   */
  fun setContent(account: String, lastLoginTime: String, icon: String) {
    ivIcon?.setImageDrawable(
      DrawableUtils.getDrawable(context, icon, getPx(50), getPx(50))
    )
    tvAccount?.text = account
    timeText?.text = lastLoginTime

  }

  /**
   * The replacement takes effect on the next click. For arrow icons nothing calls it, because no
   * listener was attached.
   */
  fun setRightClickListener(listener: () -> Unit) {
    rightUnit = listener
  }
}
