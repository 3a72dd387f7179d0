/*
 * A ConstraintLayout that paints its own drop shadow as its background and widens itself so the
 * shadow fits beside the content. The attributes read in init feed createShapeDrawable, and
 * updateBackground wraps that shape in an inset LayerDrawable; each setter changes one field and
 * then calls updateBackground again. On the first measure pass, onMeasure takes shadowWidth off
 * each margin and widens the width spec. Under a ConstraintLayout parent, it later writes those
 * margins into a ConstraintSet once. With applyPalette set, onLayout also draws the view into a
 * reusable bitmap.
 */
package app.ui.widget2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.util.dpToPx
import f.n.b.b.R
import java.util.HashMap

/**
 * @功能:阴影布局
 */
open class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val COLOR_NONE = Color.TRANSPARENT
        const val SHADOW_COLOR_DEFAULT = 0x26000000
        const val SHADOW_COLOR_LIGHT = 0x0C000000
        const val TRANSPARENT_WHITE = 0x4DFFFFFF

        const val COLOR_STYLE_DEFAULT = 1
        const val COLOR_STYLE_LIGHT = 2
        /**
         * 矩形阴影
         */
        const val SHADOW_STYLE_RECT = 1
        /**
         * 椭圆阴影
         */
        const val SHADOW_STYLE_OVAL = 2

        /**
         * 默认的阴影大小
         */
        const val DEFAULT_SHADOW_WIDTH = 16.0

        /**
         * 默认的角半径
         */
        const val DEFAULT_SHADOW_RADIUS = 4.0
    }

    /**
     * 减去阴影宽度后的Margins数值
     */
    private var marginLeftOffset = 0
    private var marginTopOffset = 0
    private var marginRightOffset = 0
    private var marginBottomOffset = 0
    /**
     * This is set on the first pass that adjusts margins, so the offsets are taken once from the
     * original margins and are never reduced again.
     */
    private var marginsAdjusted = false

    // 阴影背景
    private lateinit var shapeDrawable: Drawable
    /**
     * The background actually set on the view; it is replaced, together with shapeDrawable, on
     * every updateBackground call.
     */
    private lateinit var contentDrawable: LayerDrawable


    /**
     * 约束Set
     */
    private var constraintSet: ConstraintSet? = null

    /**
     * 缓冲Bitmap
     */
    private var cacheBitmap: Bitmap? = null

    /**
     * 缓冲
     */
    private var cacheCanvas: Canvas? = null

    private var viewCache: HashMap<Int, View>? = null



    //<editor-fold desc="自定义属性">

    /**
     * 阴影风格
     */
    private var shadowStyle = SHADOW_STYLE_RECT

    /**
     * 阴影大小
     */
    private var shadowWidth = 0

    /**
     * 阴影位移X
     */
    private var shadowDeltaX = 0f

    /**
     * 阴影位移Y
     */
    private var shadowDeltaY = 0f

    /**
     * 角半径
     */
    private var shadowRadius = 0f


    /**
     * 阴影颜色
     */
    private var shadowColor = 0
    private var shadowBgColor = 0
    private var applyPalette = false

    //</editor-fold>


    init {

        context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout).let {
            shadowWidth = it.getDimension(
                R.styleable.ShadowLayout_shadowWidth,
                DEFAULT_SHADOW_WIDTH.dpToPx().toFloat()
            ).toInt()
            shadowDeltaX = it.getDimension(R.styleable.ShadowLayout_deltaX, 0f)
            // The default offset is a quarter of shadowWidth, so shadowWidth must be read first.
            shadowDeltaY =
                it.getDimension(R.styleable.ShadowLayout_deltaY, shadowWidth / 4f)
            shadowStyle = it.getInt(R.styleable.ShadowLayout_shadowStyle, SHADOW_STYLE_RECT)
            shadowRadius = it.getDimension(
                R.styleable.ShadowLayout_shadowRadius,
                DEFAULT_SHADOW_RADIUS.dpToPx().toFloat()
            )
            // The color style only picks the fallback, and an explicit shadowColor attribute wins
            // over it. Unknown styles fall back to the default color.
            when (it.getInt(R.styleable.ShadowLayout_shadowColorStyle, COLOR_STYLE_DEFAULT)) {
                COLOR_STYLE_DEFAULT -> SHADOW_COLOR_DEFAULT
                COLOR_STYLE_LIGHT -> SHADOW_COLOR_LIGHT
                else -> SHADOW_COLOR_DEFAULT
            }.let { colorDefault ->
                shadowColor = it.getInt(R.styleable.ShadowLayout_shadowColor, colorDefault)
            }
            shadowBgColor = it.getInt(R.styleable.ShadowLayout_shadowBgColor, Color.WHITE)
            applyPalette = it.getBoolean(R.styleable.ShadowLayout_applyPalette, false)
            it.recycle()
        }

        // This runs after all attributes are read, since createShapeDrawable uses every shadow
        // field.
        updateBackground()
    }


    private fun createShapeDrawable(): ShapeDrawable {
        return ShapeDrawable().apply {
            // The left, right and bottom padding equal the layer inset set in updateBackground;
            // the top gets none.
            setPadding(Rect(shadowWidth, 0, shadowWidth, shadowWidth))
            paint.color = shadowBgColor
            // The blur radius is shadowWidth, and the offset is shadowDeltaX and shadowDeltaY, all
            // in pixels.
            paint.setShadowLayer(shadowWidth.toFloat(), shadowDeltaX, shadowDeltaY, shadowColor)


            // This resolves to the view's own setLayerType, since ShapeDrawable has none. Before
            // API 28, hardware acceleration does not draw a paint's shadow layer on shapes, so
            // software rendering is used.
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint)

            // SHADOW_STYLE_OVAL gives an oval. Every other value, unknown ones included, gives a
            // rectangle with all eight corner radii equal to shadowRadius.
            shape = when (shadowStyle) {
                SHADOW_STYLE_OVAL -> OvalShape()
                else -> RoundRectShape(
                    floatArrayOf(
                        shadowRadius, shadowRadius,
                        shadowRadius, shadowRadius,
                        shadowRadius, shadowRadius,
                        shadowRadius, shadowRadius
                    ), null, null
                )
            }
        }
    }

    /**
     * 当属性发生变化的时候，背景也随之变化
     */
    private fun updateBackground() {
        shapeDrawable = createShapeDrawable()
        contentDrawable = LayerDrawable(arrayOf(shapeDrawable))
        // The inset leaves shadowWidth pixels on the left, right and bottom where the shadow blur
        // can show.
        contentDrawable.setLayerInset(0, shadowWidth, 0, shadowWidth, shadowWidth)
        setBackground(contentDrawable)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Nothing is cached unless applyPalette is set. Zero-sized layouts are skipped because
        // createBitmap rejects zero dimensions.
        if (!applyPalette) return
        if (width <= 0 || height <= 0) return

        // The bitmap is made at the first layout size and made again when a later size is larger.
        // Smaller sizes only call setWidth and setHeight, which stay within its allocation.
        val bitmap = cacheBitmap
        if (bitmap == null || cacheCanvas == null || width > bitmap.width || height > bitmap.height) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444).let {
                cacheCanvas = Canvas(it)
                cacheBitmap = it
            }
        } else {
            // setWidth and setHeight reconfigure the existing allocation, which needs a mutable
            // bitmap; createBitmap returns one.
            cacheBitmap?.setWidth(width)
            cacheBitmap?.setHeight(height)
        }

        cacheCanvas?.translate(-scrollX.toFloat(), -scrollY.toFloat())
        cacheCanvas?.let {
            // draw renders the whole view, background and children, into the cached bitmap.
            draw(it)
        }


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        /**
         * 更改外间距
         */
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Example: with shadowWidth 16 px, a leftMargin of 20 becomes 4 and a margin of 0
            // becomes -16, so the shadow band reaches into the margin.
            if (!marginsAdjusted) {
                marginLeftOffset = it.leftMargin - shadowWidth
                marginRightOffset = it.rightMargin - shadowWidth
                marginTopOffset = it.topMargin - shadowWidth
                marginBottomOffset = it.bottomMargin - shadowWidth
                marginsAdjusted = true
                it.setMargins(
                    marginLeftOffset,
                    marginTopOffset,
                    marginRightOffset,
                    marginBottomOffset
                )
                // 重写携带宽度
                val widthSize = MeasureSpec.getSize(widthMeasureSpec)
                val widthMode = MeasureSpec.getMode(widthMeasureSpec)
                // Example: a 300 px width spec becomes 332 px and keeps its mode, while the height
                // spec passes unchanged. The return skips the ConstraintSet step on this pass.
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(widthSize + shadowWidth * 2, widthMode),
                    heightMeasureSpec
                )
                return
            }
        }
        // ConstraintLayout.LayoutParams extends MarginLayoutParams, so this point is reached only
        // from the second pass on, when the offsets are already set. Params of this type are taken
        // to mean the parent is a ConstraintLayout, and the cast fails otherwise.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            val parentConstraintLayout = parent as ConstraintLayout
            if (constraintSet == null) {
                (parentConstraintLayout.childCount - 1).let {
                    if (it >= 0) {
                        // ConstraintSet.clone requires every child of the parent, this view
                        // included, to have an id, so any missing ids are generated first.
                        for (i in 0..it) {
                            parentConstraintLayout.getChildAt(i).let { child ->
                                if (child.id == View.NO_ID) {
                                    child.id = View.generateViewId()
                                }
                            }
                        }
                    }
                }
                // The parent's constraints are copied, this view's four margins are replaced with
                // the offsets, and the set is applied. constraintSet then stays non-null, so this
                // runs only once per view.
                constraintSet = ConstraintSet().also { set -> set.clone(parentConstraintLayout) }
                constraintSet?.setMargin(id, ConstraintSet.START, marginLeftOffset)
                constraintSet?.setMargin(id, ConstraintSet.END, marginRightOffset)
                constraintSet?.setMargin(id, ConstraintSet.TOP, marginTopOffset)
                constraintSet?.setMargin(id, ConstraintSet.BOTTOM, marginBottomOffset)
                constraintSet?.applyTo(parentConstraintLayout)
                // applyTo changes layout params during measure, so another layout pass is
                // requested.
                parentConstraintLayout.requestLayout()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    fun setRadius(radius: Int) {
        // The radius is given in dp and converted to pixels before the background is rebuilt.
        shadowRadius = radius.dpToPx().toFloat()
        updateBackground()
    }

    /**
     * 设置中心颜色
     */
    fun setShadowBgColor(shadowBgColor: Int) {
        this.shadowBgColor = shadowBgColor
        updateBackground()
    }

    /**
     * 设置阴影颜色
     */
    fun setShadowColor(shadowColor: Int) {
        this.shadowColor = shadowColor
        updateBackground()
    }


    /**
     * 设置阴影宽度
     */
    fun setShadowWidth(shadowWidth: Int) {
        // The value is converted from dp to pixels for the shadow and the insets. Margins and the
        // widened spec from the first measure pass keep the old width, and shadowDeltaY keeps its
        // value.
        this.shadowWidth = shadowWidth.dpToPx()
        updateBackground()
    }


    /**
     * 带缓存的findViewById
     *
     * 核心逻辑：通过缓存减少被调用的频次
     */
    open fun findCachedView(@IdRes id: Int): View? {
        // Views found here stay cached per id until clearCache runs; subclasses may override this
        // together with clearCache.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    open fun clearCache() {
        viewCache?.clear()
    }


}
