/*
 * Lays out children enlarged by a per-child scale weight and shifts them by gravity-sensor
 * deflection to give a parallax effect. startSensing registers a lazily created
 * GravitySensorHelper, whose callback feeds onGravityChanged. That method stores the x and y
 * deflection and re-runs layoutChildren. onMeasure sizes each child at the group size times its
 * scaleWeight. layoutChildren centres each child at zero deflection and slides it by up to its
 * overflow as deflection reaches ±1.
 */
package com.landaren.sora.widget.parallax

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.ViewGroup
import sensor.GravitySensorHelper
import widget.R

/**
 * ## 视差布局,
 *
 * ## 使用:
 * 1. 通过 [sensorDelay] 设置Sensor采样周期,默认为 [SensorDelay.UI]
 * 2. 通过 [startSensing] 开始Sensor定位
 * 3. 通过 [stopSensing] 结束Sensor定位
 * 4. 通过 [resetDeflection] 将Sensor偏移数值重置为0
 * 5. 参数意义请参照 [FrameType]
 *
 */
class ParallaxGroup @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : ViewGroup(context, attributeSet, style) {

    enum class FrameType {
        /**
         * View 不随偏移移动
         */
        FIXED,

        /**
         * View 随偏移同方向移动
         */
        SAME_DIRECTION,

        /**
         * View 随偏移反方向移动
         */
        REVERSE
    }

    enum class SensorDelay(val flag: kotlin.Int) {

        /**
         * 尽快地获取传感器数据。比较难适用。
         */
        FASTEST(SensorManager.SENSOR_DELAY_FASTEST),

        /**
         * 适合游戏应用。
         */
        GAME(SensorManager.SENSOR_DELAY_GAME),

        /**
         * 适合普通的UI交互。值得注意的是，这种延迟获取就不适合做屏幕的方向变换。
         */
        UI(SensorManager.SENSOR_DELAY_UI),

        /**
         * 默认的传感器获取数据频率,较为折中的模式
         */
        NORMAL(SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * The width and height passed to the base class stay 0 because onMeasure sizes children from
     * scaleWeight alone.
     */
    class FrameLayoutParams : LayoutParams(0, 0) {

        var frameType: FrameType = FrameType.FIXED

        var scaleWeight: Float = 1F
            set(value) {
                // Values below 1 become 1, so a child is never smaller than the group and the
                // offsets in layoutChildren are never negative; e.g. 0.8 is stored as 1.
                field = if (value < 1F) 1F else value
            }

        companion object Factory {

            /**
             * Copies frameType and scaleWeight only from another FrameLayoutParams; any other
             * params give the defaults FIXED and 1.
             */
            fun from(layoutParams: ViewGroup.LayoutParams): FrameLayoutParams {
                return if (layoutParams is FrameLayoutParams) {
                    FrameLayoutParams().apply {
                        this.frameType = layoutParams.frameType
                        this.scaleWeight = layoutParams.scaleWeight
                    }
                } else {
                    FrameLayoutParams()
                }
            }
        }
    }

    /**
     * 传感器扫描周期,用以适配多种模式
     *
     * 默认为 [SensorDelay.UI]
     *
     */
    var sensorDelay: SensorDelay = SensorDelay.UI

    /**
     * Created on first access of gravitySensorHelper; the listener routes every reading to
     * onGravityChanged.
     */
    private val gravitySensorLazy = lazy { GravitySensorHelper().apply { setListener(GravitySensorHelper.ListenerWrapper(this@ParallaxGroup::onGravityChanged)) } }

    private val gravitySensorHelper get() = gravitySensorLazy.value

    /**
     * Holds deflectionX at index 0 and deflectionY at index 1, so resetDeflection can zero both in
     * one loop.
     */
    private val deflection: FloatArray = floatArrayOf(0F, 0F)

    var deflectionX: Float
        get() = deflection[0]
        private set(value) {
            deflection[0] = value
        }

    var deflectionY: Float
        get() = deflection[1]
        private set(value) {
            deflection[1] = value
        }

    fun layoutChildren() {
        val layoutWidth = width
        val layoutHeight = height
        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            val childLayoutParams = child.layoutParams as FrameLayoutParams
            val scaledWidth = (layoutWidth * childLayoutParams.scaleWeight).toInt()
            val scaledHeight = (layoutHeight * childLayoutParams.scaleWeight).toInt()
            // Half the overflow on each side; e.g. width 1000 with scaleWeight 1.2 gives
            // scaledWidth 1200 and xOffset 100, so the centred left is -100.
            val xOffset = ((scaledWidth - layoutWidth) * 0.5F).toInt()
            val yOffset = ((scaledHeight - layoutHeight) * 0.5F).toInt()
            var left = xOffset * -1
            var top = yOffset * -1
            // Deflection is clamped to [-1, 1]. With xOffset 100, SAME_DIRECTION gives 100*(d-1):
            // d=1 gives 0, d=0 gives -100 and d=-1 gives -200. REVERSE gives 100*(-d-1), the
            // mirror image, and FIXED keeps the centred -100.
            when (childLayoutParams.frameType) {
                FrameType.SAME_DIRECTION -> {
                    left = (xOffset * (clamp(
                        deflectionX,
                        -1F,
                        1F
                    ) - 1F)).toInt()
                    top = (yOffset * (clamp(deflectionY, -1F, 1F) - 1F)).toInt()
                }
                FrameType.REVERSE -> {
                    left = (xOffset * (clamp(
                        deflectionX,
                        -1F,
                        1F
                    ) * (-1F) - 1F)).toInt()
                    top = (yOffset * (clamp(deflectionY, -1F, 1F) * (-1F) - 1F)).toInt()
                }
                FrameType.FIXED -> Unit
            }
            // 保证放大后的子 View 始终覆盖整个布局
            if (left > 0)
                left = 0
            // The allowed range is [-2*xOffset, 0]; at -2*xOffset the child's right edge sits
            // exactly on the group's right edge.
            if (left < xOffset * -2)
                left = xOffset * -2

            if (top > 0)
                top = 0
            if (top < yOffset * -2)
                top = yOffset * -2

            child.layout(
                left,
                top,
                left + scaledWidth,
                top + scaledHeight
            )
        }
    }

    /**
     * Returns min or max when value is outside the range; NaN fails both comparisons and passes
     * through unchanged.
     */
    fun clamp(value: Float, min: Float, max: Float) = when {
        value < min -> min
        value > max -> max
        else -> value
    }

    // x 方向与传感器数值相反
    fun onGravityChanged(x: Float, y: Float) {
        // Layout runs directly on each reading, using the current width and height, rather than
        // through requestLayout.
        deflectionX = -1 * x
        deflectionY = y
        layoutChildren()
    }

    /**
     * When a child is added with params that fail this check, ViewGroup converts them through
     * generateLayoutParams(p), which the casts in layoutChildren and onMeasure rely on.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is FrameLayoutParams
    }

    /**
     * 停止传感器扫描
     *
     */
    fun stopSensing() {
        // Accessing gravitySensorHelper here creates the helper even if sensing was never started.
        gravitySensorHelper.unregister(context)
    }

    /**
     * 开启传感器扫描
     *
     */
    fun startSensing() {
        // sensorDelay is read only here, so a change applies from the next startSensing call.
        gravitySensorHelper.setSensorDelay(sensorDelay.flag)
        gravitySensorHelper.register(context)
    }

    /**
     * 重置偏移量
     *
     * 将x y的偏移量重置为0
     *
     */
    fun resetDeflection() {
        // Clears the helper and both deflection values without calling layoutChildren, so children
        // move on the next layout pass or sensor reading.
        gravitySensorHelper.reset()
        for (index in deflection.indices) {
            deflection[index] = 0F
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams = FrameLayoutParams()

    @SuppressLint("CustomViewStyleable")
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return FrameLayoutParams().apply {
            if (attrs != null) {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParallaxGroup_Layout)

                // The integer attribute indexes FrameType values, so it must follow the order
                // FIXED, SAME_DIRECTION, REVERSE. Children declared in XML default to
                // SAME_DIRECTION and scaleWeight 1.2, unlike the class defaults.
                frameType = FrameType.values()[typedArray.getInt(
                    R.styleable.ParallaxGroup_Layout_layout_frameType,
                    FrameType.SAME_DIRECTION.ordinal
                )]
                scaleWeight =
                    typedArray.getFloat(R.styleable.ParallaxGroup_Layout_layout_scaleWeight, 1.2F)
                typedArray.recycle()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Any Throwable from unregistering is printed and swallowed, so super.onDetachedFromWindow
        // still runs.
        try {
            stopSensing()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildren()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val limitWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val limitHeightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Only bounded specs, EXACTLY or AT_MOST, are used, and the group takes their full size.
        // If either spec is UNSPECIFIED, the group measures 0x0 without measuring its children.
        if (limitWidthMode != MeasureSpec.UNSPECIFIED && limitHeightMode != MeasureSpec.UNSPECIFIED) {
            val limitWidth = MeasureSpec.getSize(widthMeasureSpec)
            val limitHeight = MeasureSpec.getSize(heightMeasureSpec)
            val childCount = childCount
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                val childLayoutParams = child.layoutParams as FrameLayoutParams
                // Each child is forced to the scaled size; e.g. a 500x800 limit with scaleWeight
                // 1.2 gives exactly 600x960.
                child.measure(
                    MeasureSpec.makeMeasureSpec(
                        (limitWidth * childLayoutParams.scaleWeight).toInt(),
                        MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(
                        (limitHeight * childLayoutParams.scaleWeight).toInt(),
                        MeasureSpec.EXACTLY
                    )
                )
            }
            setMeasuredDimension(limitWidth, limitHeight)
        } else {
            setMeasuredDimension(0, 0)
        }
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        if (p != null) FrameLayoutParams.from(p)
        return FrameLayoutParams()
    }
}
