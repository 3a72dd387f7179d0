/*
 * Rounded-rectangle GradientDrawable presets: constructors set a fill color, a corner radius and
 * optionally a stroke, rounding either all four corners or, with the boolean left flag, a single
 * bottom corner. Strokes given no color use TEXT_TIP.
 */
package com.landaren.sdk.payplatform.cashier.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.landaRen.support.utils.ScreenUtils;

public class RoundCorner extends GradientDrawable {
    /**
     * Opaque mid-gray in ARGB, the default stroke color.
     */
    public static final int TEXT_TIP = 0xFF808080;

    /**
     * Sets only the radius; fill and shape stay at GradientDrawable defaults.
     */
    public RoundCorner(int radius) {
        setCornerRadius(radius);
    }

    public RoundCorner(int color, int radius) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
    }

    public RoundCorner(Context context, int color) {
        // The radius defaults to 4 design units converted by ScreenUtils.getDesignPx.
        this(context, color, ScreenUtils.getDesignPx(context, 4.0F));
    }

    public RoundCorner(Context context, int color, int radius) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
    }

    public RoundCorner(Context context, int color, int radius, int strokeWidth, int strokeColor) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
        setStroke(strokeWidth, strokeColor);
    }


    public RoundCorner(int radius, int strokeWidth, int strokeColor) {
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
        setStroke(strokeWidth, strokeColor);
    }

    public RoundCorner(Context context, int color, int radius, int strokeWidth) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
        setStroke(strokeWidth, TEXT_TIP);
    }

    public RoundCorner(Context context, int color, boolean left) {
        // The radius scales with layout width in integer math: a width of 1250 gives 1250 * 8 /
        // 625 = 16.
        this(context, color, ScreenUtils.getLayoutWidth(context) * 8 / 625, left);
    }

    public RoundCorner(Context context, int color, int radius, boolean left) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so indices 6-7 round only the bottom-left corner and 4-5 only the
        // bottom-right; all other corners stay square.
        float radii[] = {0, 0, 0, 0, 0, 0, 0, 0};
        if (left) {
            radii[6] = radius;
            radii[7] = radius;
        } else {
            radii[4] = radius;
            radii[5] = radius;
        }
        setCornerRadii(radii);
    }

    /**
     * Same single-corner shape as above, with a TEXT_TIP gray stroke.
     */
    public RoundCorner(Context context, int color, int radius, boolean left, int strokeWidth) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        float radii[] = {0, 0, 0, 0, 0, 0, 0, 0};
        if (left) {
            radii[6] = radius;
            radii[7] = radius;
        } else {
            radii[4] = radius;
            radii[5] = radius;
        }
        setCornerRadii(radii);
        setStroke(strokeWidth, TEXT_TIP);
    }

    public RoundCorner(Context context, int color, int radius, boolean left, int strokeWidth, int strokeColor) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        float radii[] = {0, 0, 0, 0, 0, 0, 0, 0};
        if (left) {
            radii[6] = radius;
            radii[7] = radius;
        } else {
            radii[4] = radius;
            radii[5] = radius;
        }
        setCornerRadii(radii);
        setStroke(strokeWidth, strokeColor);
    }
}
