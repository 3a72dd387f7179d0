/*
 * Controls an activity window's status and navigation bars: their color, transparency, icon tint
 * and whether content draws behind them. From Lollipop on, color is set through window flags and
 * systemUiVisibility, while older releases only get the translucent-status flag.
 * addTranslucentView can add a colored placeholder under the content root. Vendor icon tinting
 * goes through reflection, and every reflective step swallows its exceptions so unsupported
 * devices stay unchanged. Several methods assign systemUiVisibility outright, so the last such
 * call decides which flags remain.
 */
package app.common.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import app.common.R

object StatusBarUtil {


    /**
     * Marks the placeholder view, so addTranslucentView can reuse it instead of stacking new ones.
     */
    @JvmField
    val translucentViewId = R.id.statusbarutil_translucent_view

    /**
     * 为根布局添加沉浸式状态栏
     */
    fun addTranslucentView(activity: Activity, statusBarAlpha: Int) {
        // An existing placeholder is recolored and shown again if it was GONE; a new one is added
        // only when none is found. statusBarAlpha is applied as a full color value.
        val contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        val fakeTranslucentView = contentView.findViewById<View>(translucentViewId)
        if (fakeTranslucentView != null) {
            if (fakeTranslucentView.visibility == View.GONE) {
                fakeTranslucentView.visibility = View.VISIBLE
            }
            fakeTranslucentView.setBackgroundColor(statusBarAlpha)
        } else {
            contentView.addView(createStatusBarView(activity, statusBarAlpha))
        }
    }


    /**
     * 纯色状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucentStatusBarColor(activity: Activity, color: Int = 0) {
        // The translucent flag must be cleared for statusBarColor to show. LAYOUT_FULLSCREEN with
        // LAYOUT_STABLE lets content extend under the bar. Older releases ignore color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            activity.window.statusBarColor = color
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucent(
        activity: Activity,
        statusColorAlpha: Int = 0,
        navigationColorAlpha: Int = 0
    ) {
        val window = activity.window
        setTranslucentWindow(window, statusColorAlpha, navigationColorAlpha)
    }

    /**
     * 使状态栏透明，全面屏兼容
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucentWindow(
        window: Window,
        statusColorAlpha: Int = 0,
        navigationColorAlpha: Int = 0
    ) {
        //5.0以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Adds LAYOUT_HIDE_NAVIGATION so content also lays out behind the navigation bar,
            // whose color is set next.
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            window.statusBarColor = statusColorAlpha
            window.navigationBarColor = navigationColorAlpha
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    /**
     * 代码实现去除半透明状态栏
     */
    fun clearSemiTransparentStatusBar(window: Window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        try {
            // Sets a private color field of the platform decor view to transparent. A missing
            // class or field is silently ignored.
            val clazz = Class.forName("com.android.internal.policy.DecorView")
            val f = clazz.getDeclaredField("mSemiTransparentStatusBarColor")
            f.isAccessible = true
            f.setInt(window.decorView, Color.TRANSPARENT)
        } catch (x: Exception) {
        }

    }

    /**
     * 设置半透明状态栏时部分机型的图标颜色问题
     */
    fun setStatusBarLightIcon(window: Window, iconOfWhite: Boolean) {
        val decorView = window.decorView
        var vis = decorView.systemUiVisibility
        // Existing flags are kept and only bits are added or removed. On API 23 and later, true
        // adds LIGHT_STATUS_BAR, which requests dark icons, and false clears only that bit.
        vis = vis or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vis = if (iconOfWhite) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        decorView.systemUiVisibility = vis
    }


    /**
     * 设置魅族手机状态栏
     *
     * @param activity 需要设置的窗口
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     */
    private fun setMeizuStatusBarDarkIcon(activity: Activity, dark: Boolean) {

        try {
            val window = activity.window
            val lp = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java
                .getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // The static flag bit is merged into this window's field: OR sets it and AND-NOT
            // clears it, leaving other bits intact. Attributes are then assigned back so the
            // window applies them.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            if (dark) {
                value = value or bit
            } else {
                value = value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            activity.window.attributes = lp
        } catch (e: Exception) {

        }

    }


    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 生成一个和状态栏大小相同的伪矩形制图
     */
    fun createStatusBarView(activity: Activity, color: Int): View {
        val statusBarView = View(activity)
        // The height comes from the platform status_bar_height dimension. The id is set so that
        // addTranslucentView can find the view later.
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStatusBarHeight(activity)
        )
        statusBarView.layoutParams = params
        statusBarView.setBackgroundColor(color)
        statusBarView.id = translucentViewId
        return statusBarView
    }

    /**
     * 设置浅色状态栏，兼容 android版本
     * 适配android 4.4以上 MIUI6、Flyme
     *
     * @param activity 需要设置的Activity
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setDarkStatusBar(activity: Activity) {


        // Each vendor hook is a no-op where its reflection fails. Then, on API 23 and later, the
        // whole visibility value is replaced, which drops earlier flags such as LAYOUT_STABLE.
        setMiuiStatusBarDarkIcon(activity, true)

        setMeizuStatusBarDarkIcon(activity, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * 设置小米手机状态栏文字颜色
     *
     * @param darkmode 是否设置为黑色字体
     */
    private fun setMiuiStatusBarDarkIcon(activity: Activity, darkmode: Boolean) {
        val clazz = activity.window.javaClass
        try {
            var darkModeFlag = 0
            val layoutParams =
                Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            darkModeFlag = field.getInt(layoutParams)
            // setExtraFlags takes (value, mask): passing the bit twice sets it, and passing 0 with
            // the bit as mask clears only it.
            val extraFlagField =
                clazz.getMethod(
                    "setExtraFlags",
                    Int::class.java,
                    Int::class.java
                )
            if (darkmode) {
                extraFlagField.invoke(activity.window, darkModeFlag, darkModeFlag)//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(activity.window, 0, darkModeFlag)//清除黑色字体
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 设置窗口的状态栏颜色
     */
    private fun setWindowStatusBarColor(window: Window, @ColorInt colorResId: Int) {
        // The value is used directly as a color. This overwrites every visibility flag with
        // LIGHT_STATUS_BAR alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = colorResId
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /***
     * 设置字体为亮色，即白色字体
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBar(activity: Activity) {


        // On API 23 and later, visibility becomes LAYOUT_FULLSCREEN only, which drops
        // LIGHT_STATUS_BAR and so gives light icons.
        setMiuiStatusBarDarkIcon(activity, false)

        setMeizuStatusBarDarkIcon(activity, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }


    /**
     * 修改状态栏颜色，并将状态栏文字及图标设置为深色
     *
     * @param window
     * @param color 默认为白色
     */
    fun setStatusBarColor(
        window: Window,
        color: Int = ScreenUtil.getColor(window.context, R.color.white)
    ) {
        // 修改状态栏颜色
        setWindowStatusBarColor(window, color)
        // This must follow setWindowStatusBarColor, which wiped the visibility flags; it re-adds
        // LAYOUT_STABLE on top. The default color falls back to 0 when the window context has no
        // resources.
        setStatusBarLightIcon(window, true)
    }


    /**
     * 全面屏适配, 在需要适配全面屏的页面调用
     */
    fun setFullscreenTransparent(window: Window) {

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Both bars are hidden with non-sticky IMMERSIVE, so an edge swipe brings them back and
        // clears the hide flags.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets content extend into short-edge display cutouts; the attributes must be assigned
            // back to take effect.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

}
