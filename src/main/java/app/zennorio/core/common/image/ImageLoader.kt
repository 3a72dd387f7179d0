package app.zennorio.core.common.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.zennorio.core.common.image.callback.BitmapCallback

/**
 * Loads a bitmap for an activity: `with(activity).load(view).into(callback)` draws the view as it is
 * on screen now (a reward popup takes the page behind it as its background).
 */
object ImageLoader {

    fun with(activity: Activity): Request = Request(activity)

    class Request(val activity: Activity) {
        private var view: View? = null

        // A later load replaces the earlier view.
        fun load(view: View): Request {
            this.view = view
            return this
        }

        /** A view that is not laid out yet has nothing to draw: the callback gets null. */
        fun into(callback: BitmapCallback) {
            val source = view
            // createBitmap rejects a zero width or height, so an unsized view must not reach it.
            if (source == null || source.width <= 0 || source.height <= 0) {
                callback.onBitmapLoaded(null)
                return
            }
            // ARGB_8888 takes 4 bytes per pixel: a 1080×2340 view needs about 10 MB.
            val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            source.draw(Canvas(bitmap))
            // The callback runs before into returns, on the caller's thread.
            callback.onBitmapLoaded(bitmap)
        }
    }
}
