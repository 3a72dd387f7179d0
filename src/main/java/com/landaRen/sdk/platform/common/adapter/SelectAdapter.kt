/*
 * Lists saved accounts in a RecyclerView, followed by one footer row that starts a login with a
 * different account. getItemCount adds one row to the account count, and getItemViewType marks the
 * index equal to that count as FOOT. onCreateViewHolder builds a SelectView for account rows and a
 * styled TextView from createOtherLogin for the footer. onBindViewHolder passes account clicks to
 * listener and deleteListener, and sends footer clicks to LoginManager.
 */
package com.landaRen.sdk.platform.common.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.SelectView
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaren.sdk.payplatform.cashier.view.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools

@SuppressLint("ClickableViewAccessibility", "SetTextI18n", "UseRequireInsteadOfGet")
class SelectAdapter(
    private val context: Context,
    private val data: List<Account>?,
    //点击事件
    private val listener: (Account) -> Unit,
    //删除事件
    private val deleteListener: (Int, Account) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than NORMAL gets the footer view.
        return if (viewType == NORMAL) {
            SelectViewHolder(
                SelectView(this.context, stroke = false)
            )
        } else {
            OtherSelectViewHolder(createOtherLogin())
        }
    }

    override fun getItemCount(): Int {
        // Example: 3 accounts give 4 items, with positions 0 to 2 for accounts and 3 for the
        // footer; null data gives only the footer.
        return 1 + (data?.size ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        // The position right after the last account is the footer. With null data, the single
        // item at 0 is the footer.
        return if (position == (this.data?.size ?: 0)) {
            FOOT
        } else {
            NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SelectViewHolder) {
            // A SelectViewHolder is bound only at NORMAL positions, which exist only when data is
            // non-null and the position is below its size.
            val userSimple = data!![position]
            holder.view.setOnClickListener {
                listener.invoke(data[position])
            }
            holder.view.setRightClickListener {
                // The bound position is passed along so the caller can remove that row.
                deleteListener.invoke(position, userSimple)
            }
            holder.view.setContent(
                userSimple.getTipsAccount(true), userSimple.loginNotice, userSimple.icon
            )
        } else if (holder is OtherSelectViewHolder) {
            holder.view.text = MDKTools.getString("another_account")
            holder.view.setOnClickListener {
                // The init config's isNormal flag chooses phone login over account login; both are
                // called with null.
                if (MDKConfig.getInstance().getInitConfig().isNormal) {
                    LoginManager.getInstance().phoneLogin(null)
                } else {
                    LoginManager.getInstance().accountLogin(null)
                }
            }
        }
    }

    /**
     * Builds the footer view: full width, 82 design px high, centered text, with a background,
     * font and color taken from resources.
     */
    private fun createOtherLogin(): TextView {
        return TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getDesignPx(this.context, 82f)
            )
            val nineDrawable = DrawableUtils.getNineDrawable(
                this.context, Icon.getIconPath("sdk/image/mdk/normal/select_bg.9.png")
            )
            // If the nine-patch image is missing, a RoundCorner drawable is used as the background
            // instead.
            if (nineDrawable != null) {
                this.setBackgroundDrawable(nineDrawable)
            } else {
                this.setBackgroundDrawable(
                    RoundCorner(
                        this.context, -1, 0, ScreenUtils.getDesignPx(this.context, 1f),
                        -1644826
                    )
                )
            }
            gravity = Gravity.CENTER
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getDesignPx(this.context, Text.SIZE_22.toFloat()).toFloat()
            )
            setTextColor(-16727041)
            // A font failure is only logged, and the view keeps its default typeface.
            try {
                val tf = Tools.createTypeface(context, MDKConfig.getInstance().getFontsPath())
                Tools.applyFont(this@apply, MDKConfig.getInstance().getFontsPath(), tf)
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
            val map = MDKConfig.getInstance()
                .getCurrentGameResource(SelectAdapter::class.java.name)
            // A per-game color, looked up in a resource map keyed by this adapter's class name,
            // replaces the default color set above, so it must come after setTextColor.
            if (!TextUtils.isEmpty(map["otherLoginColor"])
            ) {
                setTextColor(StringUtils.str2Hex(map["otherLoginColor"]).toInt())
            }
        }
    }

    class SelectViewHolder(val view: SelectView) : RecyclerView.ViewHolder(view)

    class OtherSelectViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * getItemViewType and onCreateViewHolder depend on these two values being different.
         */
        const val FOOT = 2
        const val NORMAL = 1
    }


}
