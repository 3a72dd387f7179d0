package app.zennorio.core.common.image.callback

import android.graphics.Bitmap

/** Receives the bitmap an [app.zennorio.core.common.image.ImageLoader] request produced; null when there was none. */
interface BitmapCallback {
    /**
     * bitmap is null when the view had no size yet.
     */
    fun onBitmapLoaded(bitmap: Bitmap?)
}
