/*
 * Loads a String or Int model into an ImageView with Glide, optionally center-cropping it and
 * rounding its corners. Callers pass either one uniform radius or four per-corner radii; the -1
 * defaults mean no rounding.
 */
package app.common.util

import android.widget.ImageView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * @Description:    图片加载
 */
object ImageLoader {

    /**
     * When set and index 0 is redirected, loadImage is forwarded to it instead of running.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 加载图片
     * @param radius 图片圆角
     * @param topLeft 图片左上角圆角
     * @param topRight 图片右上角圆角
     * @param bottomRight 图片右下角圆角
     * @param bottomLeft 图片左下角圆角
     */
    fun loadImage(
        view: ImageView,
        model: Any?,
        radius: Int = -1,
        topLeft: Float = -1f,
        topRight: Float = -1f,
        bottomRight: Float = -1f,
        bottomLeft: Float = -1f
    ) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(
                0,
                this,
                view,
                model,
                radius,
                topLeft,
                topRight,
                bottomRight,
                bottomLeft
            )
            return
        }

        // Any other model type, including null, returns without touching the view, so whatever it
        // showed before stays.
        if (model !is String && model !is Int) return // 仅支持加载本地和网络url

        var options: RequestOptions = RequestOptions()
        // A radius of 0 only center-crops; a positive radius such as 12 center-crops and rounds
        // every corner by 12 pixels; a negative radius skips this step.
        if (radius >= 0) {
            // 圆角加载
            options = if (radius > 0) options.transform(
                CenterCrop(),
                RoundedCorners(radius)
            ) else options.transform(CenterCrop())
        }

        // Per-corner rounding applies only when all four values are non-negative; a single
        // negative corner leaves the other three unrounded as well.
        if (topLeft >= 0f && topRight >= 0f && bottomRight >= 0f && bottomLeft >= 0f) {
            // 各个位置的圆角加载
            options = options.transform(
                CenterCrop(),
                GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)
            )
        }

        Glide.with(view).load(model).apply(options).into(view)
    }

}
