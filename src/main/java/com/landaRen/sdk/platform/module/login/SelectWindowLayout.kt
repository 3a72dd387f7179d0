/*
 * A vertical account-selection panel. At the top, a SelectView shows the account's name, notice
 * and icon, with a pressable arrow on the right. Below it is a 2-unit divider inset 24 units on
 * each side, then the supplied list. All sizes pass through getPx, which converts design units
 * with ScreenUtils.getDesignPx. initView runs from init. setClickListener and update act only once
 * selectView exists, so they do nothing if the dispatcher took over initView.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.view.SelectView
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class SelectWindowLayout(
    context: Context,
    private val account: Account,
    private val listView: RecyclerView
) : LinearLayout(context) {

    companion object {

        /**
         * 热修复分发器，不为空且命中时方法交由其处理
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Assigned only in initView; it stays unset when initView is redirected, which is why the
     * public methods check isInitialized.
     */
    private lateinit var selectView: SelectView

    init {
        initView()
    }

    /**
     * Returns the divider without adding it; initView places it between selectView and the list.
     */
    private fun addDividerView(): View {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, EmptyArray.EMPTY) as View
            }
        }
        val view = View(context)
        val params =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(2))
        // Inset 24 design units on the left and right, with no vertical margin.
        params.setMargins(getPx(24), 0, getPx(24), 0)
        view.layoutParams = params
        view.setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
        return view
    }

    private fun getPx(px: Int): Int {
        m__m?.let {
            if (it.isRedirect(4)) {
                return it.invocationDispatch(4, this, arrayOf(px)) as Int
            }
        }
        return ScreenUtils.getDesignPx(context, px)
    }

    private fun initView() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArray.EMPTY)
                return
            }
        }
        // The panel fills its parent in both directions.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        orientation = VERTICAL

        // Stretchable nine-patch background for the whole panel, resolved through
        // Icon.getIconPath.
        setBackgroundDrawable(
            DrawableUtils.getNineDrawable(
                context,
                Icon.getIconPath("sdk/img/m_account_list_bg_default.png")
            )
        )
        val configTagTextList = account.showName
        val icon = account.icon
        // The pressed image shows while pressed and the default image otherwise; both are sized to
        // 32 design units.
        val rightIcon: StateListDrawable = DrawableUtils.newClickedDrawable(
            DrawableUtils.getDrawable(
                context,
                "sdk/img/lastlogin_up_default.png",
                getPx(32)
            ),
            DrawableUtils.getDrawable(
                context,
                "sdk/img/lastlogin_up_pressed.png",
                getPx(32)
            )
        )
        selectView = SelectView(
            context,
            configTagTextList,
            account.loginNotice,
            icon,
            rightIcon,
            null,
            false
        )
        // The order of these addView calls sets the top-to-bottom order in the vertical layout.
        addView(selectView)
        addView(addDividerView())
        // listView must not already have a parent, since addView throws for a child that still has
        // one.
        addView(listView)
    }

    fun setClickListener(listener: () -> Unit) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(listener))
                return
            }
        }
        if (this::selectView.isInitialized) {
            selectView.setRightClickListener { listener() }
        }
    }

    /**
     * Only the displayed content changes; the account field from the constructor keeps its
     * original value.
     */
    fun update(account: Account?) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf(account))
                return
            }
        }
        // A null account leaves the view as it is.
        account?.let { a ->
            if (this::selectView.isInitialized) {
                selectView.setContent(a.showName, a.loginNotice, a.icon)
            }
        }
    }

}
