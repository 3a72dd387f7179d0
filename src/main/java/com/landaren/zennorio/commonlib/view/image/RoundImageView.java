/*
 * Draws the image drawable cut to a circle, a rounded rectangle or an oval, with an optional
 * stroke border on top. Layout sets the geometry first: onMeasure squares the view and sets
 * viewSize and radius for the circle, and onSizeChanged or setShapeType sets bounds for the other
 * two shapes. Each onDraw then turns the drawable into a bitmap and wraps it in a BitmapShader
 * whose matrix center-crops it. It then paints the shape twice, once filled through the shader and
 * once with the border paint. When the static runtimeDirector reports a redirect for a method's
 * index, that method hands the call and its arguments to invocationDispatch and skips its own
 * body.
 */
package com.landaren.zennorio.commonlib.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.core.common.res.R;
import app.runtime.EmptyArray;

/**
 * 一个支持四个角，边框等效果的圆角ImageView
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Shared by all instances; while it is null every method runs its own body. Each method other
     * than the constructors asks it with its own fixed index, from 0 for initPaints to 15 for
     * dpToPx, and no two methods share one.
     */
    public static RuntimeDirector runtimeDirector;
    public static final int TYPE_CIRCLE = 0;//  圆型
    public static final int TYPE_ROUND_RECT = 1;//   圆角矩形
    public static final int TYPE_OVAL = 2;//     椭圆
    public Paint fillPaint, borderPaint;//  图片paint 和 边框paint
    /**
     * The Radius.
     */
    public float radius;
    /**
     * Together with radius above, set only by onMeasure and only for the circle shape, in pixels;
     * updateShader reads viewSize to scale the bitmap and onDraw reads radius to place the circle.
     */
    public int viewSize;
    /**
     * onDraw treats 0 as circle and 1 as round rect, and draws every other value as an oval.
     */
    public int shapeType;// 圆形，圆角框，椭圆。 默认为椭圆
    public BitmapShader shader;
    public Path path;

    public int borderColor;// border颜色 默认白色
    public float borderWidth;// 边框宽度 默认0
    /**
     * Used only while all four per-corner radii are 0; once any one is non-zero, buildPath takes
     * the four corner values and ignores this one.
     */
    public float cornerRadius;//圆角边框的圆角程度，默认为10dp 公用的圆角
    public float leftTopCornerRadius;//圆角边框的圆角程度，默认为0dp
    public float leftBottomCornerRadius;//圆角边框的圆角程度，默认为0dp
    public float rightTopCornerRadius;//圆角边框的圆角程度，默认为0dp
    public float rightBottomCornerRadius;//圆角边框的圆角程度，默认为0dp
    /**
     * Reused on every draw; updateShader resets it before building the crop transform.
     */
    public Matrix matrix;
    /**
     * Inset by half the border width on each side, so the stroke, which is centered on the shape's
     * edge, stays inside the view. Null until onSizeChanged or setShapeType sets it, and neither
     * sets it for the circle.
     */
    public RectF bounds;//绘图的区域

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults when an attribute is absent: oval (2), a white border (-1 is 0xFFFFFFFF), no border
     * width, a shared 10dp corner and 0 for each separate corner. getDimension returns pixels, so
     * all sizes here are already converted.
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        this.shapeType = a.getInt(R.styleable.RoundImageView_type, 2);
        this.borderColor = a.getColor(R.styleable.RoundImageView_border_color, -1);
        this.borderWidth = a.getDimension(R.styleable.RoundImageView_border_width, 0f);
        this.cornerRadius = a.getDimension(R.styleable.RoundImageView_corner_radius, (float) dpToPx(10));
        this.leftTopCornerRadius = a.getDimension(R.styleable.RoundImageView_leftTop_corner_radius, 0f);
        this.leftBottomCornerRadius = a.getDimension(R.styleable.RoundImageView_leftBottom_corner_radius, 0f);
        this.rightTopCornerRadius = a.getDimension(R.styleable.RoundImageView_rightTop_corner_radius, 0f);
        this.rightBottomCornerRadius = a.getDimension(R.styleable.RoundImageView_rightBottom_corner_radius, 0f);
        // The TypedArray must be recycled and is not read after this point.
        a.recycle();
        this.initPaints();
    }

    /**
     * The border paint uses STROKE so drawing the same shape again outlines it; fillPaint keeps
     * the default fill style and gets its shader in updateShader.
     */
    private void initPaints() {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
        } else {
            this.path = new Path();
            this.matrix = new Matrix();
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    private void buildPath() {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArray.EMPTY);
        } else {
            // Reset first because the path is reused; without it each draw would add another
            // rectangle to the same path.
            this.path.reset();
            if (leftTopCornerRadius == 0 && leftBottomCornerRadius == 0 && rightTopCornerRadius == 0 && rightBottomCornerRadius == 0) {
                this.path.addRoundRect(this.bounds, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
            } else {
                // Radii are x/y pairs going clockwise from the top left; a corner left at 0 stays
                // square.
                this.path.addRoundRect(this.bounds, new float[]{leftTopCornerRadius, leftTopCornerRadius,//top left
                        rightTopCornerRadius, rightTopCornerRadius, //top right
                        rightBottomCornerRadius, rightBottomCornerRadius,//bottom right
                        leftBottomCornerRadius, leftBottomCornerRadius,//bottom left
                }, Path.Direction.CW);
            }
        }
    }

    /**
     * Rebuilds the shader and its matrix from the current drawable on every call. With no drawable
     * it returns early and leaves the previous shader on fillPaint.
     */
    private void updateShader() {

        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArray.EMPTY);
        } else {
            Drawable drawable = this.getDrawable();
            if (drawable == null) {
                return;
            }
            // A BitmapDrawable gives its bitmap directly; any other drawable is redrawn into a new
            // bitmap on each call.
            Bitmap bitmap = this.drawableToBitmap(drawable);
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 1f;
            matrix.reset();
            if (this.shapeType == 0) {
                // Circle scales the shorter bitmap side to viewSize and centers the rest. Example:
                // a 300x200 bitmap with viewSize 100 gives bSize 200, scale 0.5, dx (150 - 100) /
                // 2 = 25 and dy 0.
                int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                scale = viewSize * 1f / bSize;

                float dx = (bitmap.getWidth() * scale - viewSize) / 2f;
                float dy = (bitmap.getHeight() * scale - viewSize) / 2f;

                matrix.setTranslate(-dx, -dy);
            } else if (this.shapeType == TYPE_ROUND_RECT || this.shapeType == TYPE_OVAL) {

                // Round-rect and oval use center-crop: the larger of the two axis scales covers
                // the view, and the overflow is split evenly on both sides. Example: a 200x100
                // bitmap in a 100x100 view gives scaleW 0.5 and scaleH 1, so scale is 1 and dx is
                // 50. When the bitmap already matches the view, no translate is set and scale
                // stays 1.
                if (bitmap.getWidth() != this.getWidth() || bitmap.getHeight() != this.getHeight()) {
                    float scaleW = getWidth() * 1f / bitmap.getWidth();
                    float scaleH = getHeight() * 1f / bitmap.getHeight();
                    scale = Math.max(scaleW, scaleH);
                    float dx = (bitmap.getWidth() * scale - getWidth()) / 2f;
                    float dy = (bitmap.getHeight() * scale - getHeight()) / 2f;

                    matrix.setTranslate(-dx, -dy);
                }
            }
            // preScale applies the scale before the earlier translate, so the bitmap is first
            // scaled and then shifted by -dx/-dy in view pixels. The matrix is reused across
            // draws and is reset before each rebuild.
            matrix.preScale(scale, scale);

            this.shader.setLocalMatrix(this.matrix);
            this.shader.setLocalMatrix(this.matrix);
            // From here fillPaint paints the bitmap through the shader, so whatever shape is drawn
            // with it shows the cropped image.
            this.fillPaint.setShader(this.shader);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, canvas);
        } else {
            // Color and width are copied into the paint on every draw, so the setters below only
            // need to invalidate.
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth(this.borderWidth);
            // With no drawable nothing is drawn at all, not even the border.
            if (this.getDrawable() == null) {
                return;
            }
            this.updateShader();
            // The fill goes first and the border is stroked on the same shape over it.
            if (this.shapeType == TYPE_ROUND_RECT) {
                this.buildPath();
                canvas.drawPath(this.path, this.fillPaint);
                canvas.drawPath(this.path, this.borderPaint);
            } else if (this.shapeType == TYPE_CIRCLE) {
                // The center sits at radius + borderWidth / 2 on both axes. Example: viewSize 100
                // and borderWidth 4 give radius 48 and center 50, so the stroke's outer edge
                // reaches 48 + 2 = 50, the view's edge.
                canvas.drawCircle(this.radius + this.borderWidth / 2, this.radius + this.borderWidth / 2, this.radius, this.fillPaint);
                canvas.drawCircle(this.radius + this.borderWidth / 2, this.radius + this.borderWidth / 2, this.radius, this.borderPaint);
            } else {
                // Any shape type other than 0 or 1 ends up here.
                canvas.drawOval(this.bounds, this.fillPaint);
                canvas.drawOval(this.bounds, this.borderPaint);
            }

        }


    }

    /**
     * 圆形时把控件测量为正方形。
     *
     * @param widthMeasureSpec  the width measure spec
     * @param heightMeasureSpec the height measure spec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A circle forces a square of the smaller measure-spec size. This reads the spec sizes
            // directly, except for an unspecified spec, which uses the measured size from super.
            if (this.shapeType == 0) {
                int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredHeight() : MeasureSpec.getSize(heightMeasureSpec);
                this.viewSize = Math.min(width, height);
                // viewSize / 2 is integer division, so an odd size rounds down: viewSize 101 with
                // borderWidth 4 gives radius 50 - 2 = 48.
                this.radius = this.viewSize / 2 - borderWidth / 2;
                // Overrides the size super set, so the circle view is always square.
                this.setMeasuredDimension(viewSize, viewSize);
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, w, h, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
            // The circle needs no bounds, since it draws from radius alone.
            if (this.shapeType == TYPE_ROUND_RECT || this.shapeType == TYPE_OVAL) {
                // Example: w 200, h 100 and borderWidth 4 give bounds from (2, 2) to (198, 98).
                this.bounds = new RectF(this.borderWidth / 2.0f, this.borderWidth / 2.0f, ((float) w - this.borderWidth / 2.0f),
                        ((float) h - this.borderWidth / 2.0f));
            }
        }

    }

    /**
     * Returns a bitmap of the drawable for the shader. The redirect result is cast to Bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (Bitmap) runtimeDirector.invocationDispatch(6, this, drawable);
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Non-bitmap drawables are rasterized at their intrinsic size. createBitmap rejects a
            // size of 0 or less, so a drawable without an intrinsic size, such as a plain color,
            // is rasterized at the view size instead.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    private int dpToPx(int dp) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        // Unit 1 is density-independent pixels. The result is truncated toward zero, so 10dp at
        // density 2.75 gives 27.5 and then 27.
        return runtimeDirector != null && runtimeDirector.isRedirect(15) ? (int) ((Integer) runtimeDirector.invocationDispatch(15, this, dp)) : (int) TypedValue.applyDimension(1, (float) dp, this.getResources().getDisplayMetrics());
    }

    /**
     * Sets the shape and returns this so calls can be chained. Does nothing when the type equals
     * the current one.
     */
    public RoundImageView setShapeType(int type) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(7, this, type);
        } else {
            if (this.shapeType != type) {
                this.shapeType = type;
                // An unknown type falls back to oval. The check above compares the raw value, so
                // passing 7 while already oval still rebuilds bounds.
                if (this.shapeType != TYPE_ROUND_RECT && this.shapeType != TYPE_CIRCLE && this.shapeType != TYPE_OVAL) {
                    this.shapeType = TYPE_OVAL;
                }
                // Rebuilds bounds from the current size, since onSizeChanged runs only when the
                // size actually changes.
                if (this.shapeType != TYPE_CIRCLE) {
                    this.bounds = new RectF(this.borderWidth / 2.0f, this.borderWidth / 2.0f, ((float) getWidth() - this.borderWidth / 2.0f),
                            ((float) getHeight() - this.borderWidth / 2.0f));
                }
                // A new layout pass lets onMeasure square the view and set viewSize and radius
                // when the shape becomes a circle.
                this.requestLayout();
            }

            return this;
        }
    }

    /**
     * Takes dp and stores pixels; redraws only when the converted value differs from the current
     * one.
     */
    public RoundImageView setCornerRadius(int cornerRadius) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(8, this, cornerRadius);
        } else {
            int corner = this.dpToPx(cornerRadius);
            if (this.cornerRadius != (float) corner) {
                this.cornerRadius = (float) corner;
                this.invalidate();
            }

            return this;
        }
    }

    /**
     * Same pattern as setCornerRadius; a non-zero value here makes buildPath switch to per-corner
     * radii for all four corners.
     */
    public RoundImageView setLeftTopCornerRadius(int leftTopCornerRadius) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(9, this, leftTopCornerRadius);
        } else {
            int corner = this.dpToPx(leftTopCornerRadius);
            if (this.leftTopCornerRadius != (float) corner) {
                this.leftTopCornerRadius = (float) corner;
                this.invalidate();
            }

            return this;
        }
    }

    public RoundImageView setLeftBottomCornerRadius(int leftBottomCornerRadius) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(11, this, leftBottomCornerRadius);
        } else {
            int corner = this.dpToPx(leftBottomCornerRadius);
            if (this.leftBottomCornerRadius != (float) corner) {
                this.leftBottomCornerRadius = (float) corner;
                this.invalidate();
            }

            return this;
        }
    }

    public RoundImageView setRightTopCornerRadius(int rightTopCornerRadius) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(10, this, rightTopCornerRadius);
        } else {
            int corner = this.dpToPx(rightTopCornerRadius);
            if (this.rightTopCornerRadius != (float) corner) {
                this.rightTopCornerRadius = (float) corner;
                this.invalidate();
            }

            return this;
        }
    }

    public RoundImageView setRightBottomCornerRadius(int rightBottomCornerRadius) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(12, this, rightBottomCornerRadius);
        } else {
            int corner = this.dpToPx(rightBottomCornerRadius);
            if (this.rightBottomCornerRadius != (float) corner) {
                this.rightBottomCornerRadius = (float) corner;
                this.invalidate();
            }

            return this;
        }
    }

    /**
     * Takes dp; only invalidates, so bounds and radius from the last layout are reused with the
     * new stroke width.
     */
    public RoundImageView setBorderWidth(int borderWidth) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(13, this, borderWidth);
        } else {
            int border = this.dpToPx(borderWidth);
            if (this.borderWidth != (float) border) {
                this.borderWidth = (float) border;
                this.invalidate();
            }

            return this;
        }
    }

    /**
     * The color is a packed ARGB int used as given, not a resource id; onDraw copies it into the
     * border paint.
     */
    public RoundImageView setBorderColor(int borderColor) {
        RuntimeDirector runtimeDirector = RoundImageView.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            return (RoundImageView) runtimeDirector.invocationDispatch(14, this, borderColor);
        } else {
            if (this.borderColor != borderColor) {
                this.borderColor = borderColor;
                this.invalidate();
            }

            return this;
        }
    }
}
