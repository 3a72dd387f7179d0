package sdk.util

import android.app.Application
import android.graphics.Rect
import androidx.core.content.ContextCompat
import app.common.util.AppUtil

/** Resource reads through the running application's resources. */
object DisplayUtils {
    private val application: Application get() = AppUtil.getApplication()

    @JvmStatic
    fun getStringById(id: Int): String = application.getString(id)

    /** A dimension resource in pixels; a colour resource gives its colour value. */
    @JvmStatic
    fun getDimensionPx(id: Int): Int {
        val res = application.resources
        // A colour id has no dimension to read, so its colour int is returned instead.
        return if (res.getResourceTypeName(id) == "color") ContextCompat.getColor(application, id)
        else res.getDimensionPixelSize(id)
    }

    /** True when the rect's centre lies in the left half of a screen this wide. */
    @JvmStatic
    fun isOnLeftSide(rect: Rect, screenWidth: Int): Boolean = rect.centerX() < screenWidth / 2
}
