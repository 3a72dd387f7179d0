/*
 * Describes one menu entry; if no action is given it defaults to an empty lambda.
 */
package app.config2

import android.view.View
import androidx.annotation.DrawableRes

class MenuItem2(
    val name: String,
    @DrawableRes val iconRes: Int,
    // 跳转目标 View
    val targetView: Class<out View>?,

    val action: () -> Unit = {}
) {
}
