package p8

import android.graphics.Rect

/** True when this rect lies wholly within the other. */
fun Rect.isInside(other: Rect): Boolean = other.contains(this)
