/*
 * A 45dp-high, full-width toolbar that inflates its own layout with a back icon, a title, an
 * optional left icon and an operation icon, and exposes setters for how they look and what their
 * clicks do. Clicks go through callback properties that are read when the click happens, so
 * reassigning onBackClick or the title callbacks later still takes effect. The title color and
 * back icon follow either a black or white theme, or a scroll progress value that also fades the
 * bar and a status-bar overlay from transparent to white. Several paths cast context to Activity,
 * so the bar must be created with an Activity context.
 */
package com.landaren.zennorio.view

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.annotation.DrawableRes
import app.common.util.StatusBarUtil
import app.common.util.dpToPx
import app.common.util.getColor
import app.common.util.getDrawable
import app.common.util.makeGone
import app.common.util.makeVisible
import app.common.util.setOnClick
import app.common.util.setOnDoubleClick
import app.common.util.setVisibleOrGone
import com.landaRen.cloudgames.yt.R
import kotlinx.android.synthetic.main.view_forum_simple_tool_bar.view.*

/**
 * 通用ToolBar
 */
class CommonSimpleToolBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Toolbar(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Theme keys matched in setTitleAndTheme; any other string changes no colors.
         */
        const val THEME_WHITE = "white"
        const val THEME_BLACK = "black"
        const val STYLE_VERSION = 1
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_forum_simple_tool_bar, this)

        // Replaces any layout params with a full-width, 45dp-tall layout at construction.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(45)
        )


        backIv.setOnClick{
            onBackClick.invoke()
        }

        // The title gets both a double-click handler and a single-click handler, and each one
        // forwards to its own callback property.
        mForumSimpleToolBarTvTitle
            .setOnDoubleClick { onTitleDoubleClick.invoke() }

        mForumSimpleToolBarTvTitle
            .setOnClick{ onTitleClick.invoke() }

    }

    fun setActionBarBgColor(colorResId: Int) {
        mToolbarRl.setBackgroundColor(getColor(context, colorResId))
    }

    fun setOperationIconVisible(isVisible: Boolean) {
        mForumSimpleToolBarIvOperation.setVisibleOrGone(isVisible)
    }

    // A title set through the platform setter also resets the theme to black, and a null title
    // becomes the text "null" through toString.
    override fun setTitle(title: CharSequence?) {
        setTitleAndTheme(title.toString(), THEME_BLACK)
    }

    /**
     * 设置标题单击回调
     *
     * @param onClick 单击回调
     */
    fun setTitleClickListener(onClick: () -> Unit) {
        onTitleClick = onClick
    }

    /**
     * 设置文字是否是粗体
     *
     * @param isBold 是否是粗体
     */
    fun setTitleIsBold(isBold: Boolean) {
        mForumSimpleToolBarTvTitle.apply {
            // defaultFromStyle uses the default font family, so any other typeface on the title is
            // replaced.
            typeface = Typeface.defaultFromStyle(if (isBold) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * 设置标题和黑白颜色主题
     *
     * @param title 标题文字
     * @param theme 颜色主题
     */
    fun setTitleAndTheme(title: String, theme: String = THEME_BLACK) {
        mForumSimpleToolBarTvTitle.text = title

        // A theme other than the two constants updates only the text.
        when (theme) {
            THEME_BLACK -> {
                mForumSimpleToolBarTvTitle.setTextColor(getColor(context, R.color.black))
                backIv.setImageDrawable(getDrawable(context, R.drawable.icon_back_black))
            }
            THEME_WHITE -> {
                mForumSimpleToolBarTvTitle.setTextColor(getColor(context, R.color.white))
                backIv.setImageDrawable(getDrawable(context, R.drawable.icon_back_white))
            }
        }
    }



    fun setCustomLeftIcon(@DrawableRes iconRes: Int, listener: OnClickListener?) {
        // An id of 0 hides the icon and leaves its previous listener attached.
        if (iconRes != 0) {
            customLeftIv.makeVisible()
            customLeftIv.setImageResource(iconRes)
            customLeftIv.setOnClickListener(listener)
        } else {
            customLeftIv.makeGone()
        }
    }

    // Progress 0 means a fully transparent bar and 1 or more a fully white one; for example 0.5
    // hides the title, passes false to the light-icon call and gives a half-blended background,
    // while 1.0 or more shows a black title and passes true.
    fun applyScrollProgress(progress: Float) {
        backIv.setImageDrawable(getDrawable(context,
                if (progress > 1) R.drawable.icon_back_black else R.drawable.icon_back_white))
        mForumSimpleToolBarTvTitle.setTextColor(getColor(context,
                if (progress >= 1) R.color.black else R.color.white))
        if (progress < 1) {
            StatusBarUtil.setStatusBarLightIcon((context as Activity).window, false)
            mForumSimpleToolBarTvTitle.makeGone()
        } else {
            StatusBarUtil.setStatusBarLightIcon((context as Activity).window, true)
            mForumSimpleToolBarTvTitle.makeVisible()
        }
        // The status-bar overlay and the toolbar get the same blended color, computed twice from
        // the same inputs.
        StatusBarUtil.addTranslucentView(context as Activity, interpolateColor(R.color.transparent, R.color.white, progress))
        setBackgroundColor(interpolateColor(R.color.transparent, R.color.white, progress))
    }

    /**
     * Sets operation icon.
     *
     * @param iconRes the icon res
     * @param clickCallback the callback when clicking
     */
    fun setOperationIcon(@DrawableRes iconRes: Int, clickCallback: () -> Unit) {
        // Each call shows the icon and replaces the previous click handler.
        mForumSimpleToolBarIvOperation.makeVisible()
        mForumSimpleToolBarIvOperation.setImageResource(iconRes)
        mForumSimpleToolBarIvOperation.setOnClick {
            clickCallback.invoke()
        }
    }

    /**
     * Sets back icon visible.
     *
     * @param isVisible True is visible，False is gone. When it is gone, user can't click on back icon.
     */
    fun setBackIconVisible(isVisible: Boolean) {
        backIv.setVisibleOrGone(isVisible)
    }

    // Resolves both color resources and blends them with ArgbEvaluator; progress is capped at 1
    // but not floored, so 3.0, for example, yields exactly the target color.
    private fun interpolateColor(fromColor: Int, toColor: Int, progress: Float): Int {
        val evaluator = ArgbEvaluator()
        return evaluator.evaluate(if (progress >= 1) 1f else progress, getColor(context, fromColor), getColor(context, toColor)) as Int
    }

    //  点击回调
    var onBackClick: () -> Unit = {     //默认为退出当前Activity
        (context as Activity).onBackPressed()
    }
    var onTitleDoubleClick: () -> Unit = {}
    // Set only through setTitleClickListener.
    private var onTitleClick: () -> Unit = {}

    // Declared after the callback properties, so they are already initialized when initView wires
    // the click listeners.
    init {
        initView()
    }

}
