package utils

import android.view.View
import app.common.util.AppUtil

/** The app's view and resource helpers under the name the screens import; AppUtil does the work. */
object GameUtils {
    /**
     * Each method only forwards to AppUtil, so behaviour changes belong there.
     */
    @JvmStatic
    fun getStringById(res: Int): String = AppUtil.getString(res)

    @JvmStatic
    fun getScreenWidth(): Int = AppUtil.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = AppUtil.getScreenHeight()

    @JvmStatic
    fun setOnClick(view: View, onClick: () -> Unit) = AppUtil.setOnClick(view, onClick)
}
