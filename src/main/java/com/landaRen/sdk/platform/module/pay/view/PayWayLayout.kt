/*
 * Builds a vertical list of payment rows, one for each code found in payWays (1 Alipay, 2 WeChat,
 * 3 Huabei), with divider lines between them and a pay button at the bottom. Each row keeps its
 * check image in ivAlipay, ivWechat or ivHuaBei, and those images' isSelected flags hold the
 * current choice. The constructor picks the starting choice from saved preferences or the server's
 * Alipay flag, and row clicks change it later. The button turns the selected flag back into a code
 * and passes it to payClick. resetPayState and setAliPay are called from outside after a pay
 * attempt.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.ViewUtils

/**
 * payWays lists the codes of the rows to show, and payWayEntity supplies Alipay's marketing key,
 * marketing text and checked flag.
 */
class PayWayLayout(
    context: Context?,
    payWays: IntArray,
    payWayEntity: CheckPayWayEntity
) : LinearLayout(context) {
    /**
     * Each check image stays null when its row is not shown, which is why every selection step
     * uses safe calls.
     */
    var ivWechat: ImageView? = null
    var ivAlipay: ImageView? = null
    var ivHuaBei: ImageView? = null
    /**
     * Assigned by createBtn during init, so resetPayState can use it once construction has
     * finished.
     */
    lateinit var btnPay: PayLoadingBtn
    /**
     * Receives the code of the chosen way when the button is tapped; the default ignores it.
     */
    var payClick: (Int) -> Unit = {}

    /**
     * Every row reuses these ids, but each row is its own RelativeLayout, so the RIGHT_OF and
     * LEFT_OF rules only find views within that row.
     */
    companion object {
        const val ID_ICON = 1
        const val ID_PAY_TEXT = 2
        const val ID_CHECKBOX = 3
    }

    init {
        setPadding(0, 0, 0, getPx(33))
        orientation = VERTICAL
        // This only changes when the Alipay row is shown, so a checked flag from the server has no
        // effect without code 1.
        var isChecked = false

        if (payWays.contains(1)) {
            // The badge-or-text choice in createItem depends on this flag together with the
            // marketing text.
            var isRecommend = !TextUtils.isEmpty(payWayEntity.getAliPayMarketingKey())
            isChecked = payWayEntity.getAliPayChecked()
            var recommendStr = payWayEntity.getAliPayMarketingContent()
            val icon = Icon.getIconPath("sdk/image/mdk/normal/alipay_blue_bg.png")
            addView(createItem(icon, MDKTools.getString("pay_ali"), isRecommend, recommendStr))
            // Separators after rows are indented by 55 design px, while the line above the button
            // spans the full width.
            addView(createLine(true))
        }
        if (payWays.contains(2)) {
            val icon = Icon.getIconPath("sdk/image/mdk/normal/wechat_green_bg.png")
            addView(createItem(icon, MDKTools.getString("pay_wechat")))
            addView(createLine(true))
        }
        if (payWays.contains(3)) {
            val icon = Icon.getIconPath("sdk/image/mdk/normal/huabei_blue_bg.png")
            addView(createItem(icon, MDKTools.getString("pay_huabei")))
        } else {
            // drop the separator that followed the last item
            removeViewAt(childCount - 1)
        }

        // Added after the trailing separator is removed, so the rows and the button are split by
        // exactly one full-width line.
        addView(createLine())
        addView(createBtn())

        // 1 = Alipay, 2 = WeChat, anything else = Huabei; -1 means nothing saved yet
        var defaultPayway = PreferenceTools.getInt(context, "pay_way")
        // The server's Alipay flag wins over whatever way the user saved before.
        if (isChecked) {
            defaultPayway = 1
        }
        // Example: the saved value is 2 but WeChat is not offered, so ivWechat is null and nothing
        // gets selected here; the fallback below then selects Alipay, or Huabei if only that row
        // exists.
        when (defaultPayway) {
            -1, 1 -> {
                ivWechat?.isSelected = false
                ivAlipay?.isSelected = true
                ivHuaBei?.isSelected = false
            }
            2 -> {
                ivWechat?.isSelected = true
                ivAlipay?.isSelected = false
                ivHuaBei?.isSelected = false
            }
            else -> {
                ivWechat?.isSelected = false
                ivAlipay?.isSelected = false
                ivHuaBei?.isSelected = true
            }
        }

        // If the saved way has no row here, select the first row that is shown.
        if (ivWechat?.isSelected != true && ivAlipay?.isSelected != true && ivHuaBei?.isSelected != true) {
            (ivAlipay ?: ivWechat ?: ivHuaBei)?.isSelected = true
        }

        // FontType
        val configFontsPath = MDKConfig.getInstance().fontsPath
        // This runs last in init, after every row and the button have been created. Any failure is
        // only logged, and the layout keeps its default font.
        if (!TextUtils.isEmpty(configFontsPath)) {
            try {
                val typeFace: Typeface = Tools.createTypeface(
                    this.context,
                    MDKConfig.getInstance().fontsPath
                )
                Tools.applyFont(this, configFontsPath, typeFace)
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * Builds the full-width button, 78 design px tall with a 40 design px top margin.
     */
    private fun createBtn(): View {
        val context = context
        btnPay = PayLoadingBtn(context)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getPx(78)
        )
        params.setMargins(0, getPx(40), 0, 0)
        btnPay.layoutParams = params
        // The code sent follows this priority: WeChat, then Alipay, then 3. The layout always
        // selects one of the rows it shows, so 3 is sent only when Huabei is selected.
        btnPay.setOnClickListener {
            // The loading state stays until resetPayState calls showPay.
            btnPay.showLoading()
            payClick(
                when {
                    ivWechat?.isSelected == true -> 2
                    ivAlipay?.isSelected == true -> 1
                    else -> 3
                }
            )
        }
        return btnPay
    }

    /**
     * The icon path serves as the row's identity: it decides which check field the row fills and
     * which selection its click applies. A WeChat or Huabei call keeps the defaults, so it gets
     * neither a badge nor marketing text.
     */
    private fun createItem(
        icon: String,
        text: String,
        isRecommend: Boolean = false,
        marketingText: String? = ""
    ): View {
        // Each row is 88 design px tall, and the icon, label and check image are all vertically
        // centred.
        val container = RelativeLayout(context)
        container.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            getPx(88)
        )
        val ivIcon = ImageView(context)
        ivIcon.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                icon,
                getPx(38),
                getPx(38)
            )
        )
        val params = RelativeLayout.LayoutParams(
            getPx(38),
            getPx(38)
        )
        ivIcon.layoutParams = params
        ivIcon.id = ID_ICON
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        container.addView(ivIcon)

        val tvText = ViewUtils.createTextViewSP(
            context,
            Text.SIZE_26 / 2,
            -0xcccccd,
            text
        )
        val tvTextParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvText.layoutParams = tvTextParams
        tvText.id = ID_PAY_TEXT
        tvTextParams.addRule(RelativeLayout.RIGHT_OF, ID_ICON)
        tvTextParams.setMargins(getPx(16), 0, 0, 0)
        tvTextParams.addRule(RelativeLayout.CENTER_VERTICAL)
        container.addView(tvText)

        // The badge image appears only for a recommended row that has no marketing text. Any
        // non-empty marketing text is shown instead, whether or not the row is recommended.
        if (isRecommend && TextUtils.isEmpty(marketingText)) {
            val drawable = DrawableUtils.getDrawable(
                context,
                "sdk/image/common/alipay_recommend.png",
                getPx(60),
                getPx(30)
            )
            // If the badge image cannot be loaded, the row simply has no badge.
            if (drawable != null) {
                val ivRecommend = ImageView(context)
                ivRecommend.setImageDrawable(drawable)
                val recommendParams = RelativeLayout.LayoutParams(
                    getPx(60),
                    getPx(30)
                )
                ivRecommend.layoutParams = recommendParams
                recommendParams.addRule(RelativeLayout.RIGHT_OF, ID_PAY_TEXT)
                recommendParams.addRule(RelativeLayout.CENTER_VERTICAL)
                recommendParams.marginStart = getPx(14)
                container.addView(ivRecommend)
            }
        } else {
            if (!TextUtils.isEmpty(marketingText)) {
                val tvMarketingText = ViewUtils.createTextViewSP(
                    context,
                    Text.SIZE_24 / 2,
                    -0x48e4,
                    marketingText
                )
                // This is anchored to the check image's id, which is added further down;
                // RelativeLayout applies the rule at layout time, so the order in which views are
                // added does not matter.
                val params = RelativeLayout.LayoutParams(getPx(192), getPx(28))
                params.addRule(RelativeLayout.LEFT_OF, ID_CHECKBOX)
                params.setMargins(0, 0, getPx(22), 0)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                tvMarketingText.layoutParams = params
                tvMarketingText.includeFontPadding = false
                // Keeping the text to one line with an ellipsis at the end holds long marketing
                // text inside the fixed 192 by 28 box.
                tvMarketingText.isSingleLine = true
                tvMarketingText.ellipsize = TextUtils.TruncateAt.END
                tvMarketingText.gravity = Gravity.RIGHT
                container.addView(tvMarketingText)
            }
        }

        // The isSelected flag on this image is the selection state that every other method reads
        // and writes.
        val checkBox = ImageView(context)
        val checkBoxParams = RelativeLayout.LayoutParams(
            getPx(40),
            getPx(40)
        )
        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL)
        checkBox.layoutParams = checkBoxParams
        checkBox.id = ID_CHECKBOX
        val cbDrawable = DrawableUtils.newSelectedDrawable(
            DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/image/mdk/normal/pay_unselected.png"),
                getPx(40),
                getPx(40)
            ),
            DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/image/mdk/normal/pay_selected.png"),
                getPx(40),
                getPx(40)
            )
        )
        checkBox.setImageDrawable(cbDrawable)
        container.addView(checkBox)
        // Any icon other than the WeChat or Alipay path is treated as Huabei.
        when (icon) {
            Icon.getIconPath("sdk/image/mdk/normal/wechat_green_bg.png") -> {
                this.ivWechat = checkBox;
            }
            Icon.getIconPath("sdk/image/mdk/normal/alipay_blue_bg.png") -> {
                this.ivAlipay = checkBox;
            }
            else -> {
                this.ivHuaBei = checkBox;
            }
        }
        // Tapping anywhere in the row selects it and clears the others. This does not save the
        // choice; only setAliPay writes the preference.
        container.setOnClickListener {
            when (icon){
                Icon.getIconPath("sdk/image/mdk/normal/wechat_green_bg.png") -> {
                    ivWechat?.isSelected = true
                    ivAlipay?.isSelected = false
                    ivHuaBei?.isSelected = false
                }
                Icon.getIconPath("sdk/image/mdk/normal/alipay_blue_bg.png") -> {
                    ivWechat?.isSelected = false
                    ivAlipay?.isSelected = true
                    ivHuaBei?.isSelected = false
                }
                else -> {
                    ivWechat?.isSelected = false
                    ivAlipay?.isSelected = false
                    ivHuaBei?.isSelected = true
                }
            }
        }
        // The label colour can be overridden through a resource map looked up by this class's
        // name.
        val resource = MDKConfig.getInstance()
            .getCurrentGameResource(PayWayLayout::class.java.name)
        if (resource.containsKey("payWayColor")) {
            tvText.setTextColor(
                StringUtils.str2Hex(resource["payWayColor"]).toInt()
            )
        }
        return container
    }

    /**
     * Builds a divider 2 design px tall, in the configured payLineColor if one is set, otherwise
     * in the fixed default colour.
     */
    private fun createLine(withPadding: Boolean = false): View {
        val line = TextView(context)
        val resource = MDKConfig.getInstance()
            .getCurrentGameResource(PayWayLayout::class.java.name)
        line.setBackgroundColor(
            if (resource.containsKey("payLineColor")) StringUtils.str2Hex(resource["payLineColor"]).toInt() else -0x19191a
        )
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(2))
        line.layoutParams = params
        if (withPadding) {
            params.setMargins(getPx(55), 0, 0, 0)
        }
        return line
    }

    /**
     * Every size in this class is given in design px and converted here through ScreenUtils.
     */
    private fun getPx(designPx: Int) = ScreenUtils.getDesignPx(context, designPx);

    /**
     * Returns the button from the loading state set by a tap to its pay state.
     */
    fun resetPayState() {
        btnPay.showPay()
    }

    /**
     * Selects Alipay and saves code 1, so the next layout that is built starts on Alipay when that
     * row is shown.
     */
    fun setAliPay() {
        ivWechat?.isSelected = false
        ivAlipay?.isSelected = true
        ivHuaBei?.isSelected = false
        PreferenceTools.saveInt(context.applicationContext, "pay_way", 1)
    }
}
