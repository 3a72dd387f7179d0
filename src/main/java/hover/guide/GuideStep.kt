/*
 * Describes one guide step: info text, anchor view, gravity and surrounding space.
 */
package hover.guide

import android.graphics.Rect
import android.view.View

open class GuideStep(
    val info: CharSequence,
    val anchor: View,
    val anchorGravity: Int = 0,
    val anchorSpace: Rect = Rect()
)
