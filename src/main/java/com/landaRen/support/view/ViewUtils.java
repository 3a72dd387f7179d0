package com.landaRen.support.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landaRen.support.utils.DrawableUtils;

/**
 * Views built in code by the SDK's layouts: text views of a size, colour and text, and image views
 * of an image in the assets at a fixed size.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Text size in pixels. */
    public static TextView createTextView(Context context, int sizePx, int color, CharSequence text) {
        // This is the same as createTextViewPX.
        return createTextView(context, TypedValue.COMPLEX_UNIT_PX, sizePx, color, text);
    }

    public static TextView createTextViewPX(Context context, int sizePx, int color, CharSequence text) {
        return createTextView(context, TypedValue.COMPLEX_UNIT_PX, sizePx, color, text);
    }

    /** Text size in scaled pixels (sp). */
    public static TextView createTextViewSP(Context context, float sizeSp, int color, CharSequence text) {
        return createTextView(context, TypedValue.COMPLEX_UNIT_SP, sizeSp, color, text);
    }

    public static TextView createTextViewSP(Context context, int sizeSp, int color, CharSequence text) {
        return createTextView(context, TypedValue.COMPLEX_UNIT_SP, sizeSp, color, text);
    }

    /**
     * All builders end here. Only the unit differs between them.
     */
    private static TextView createTextView(Context context, int unit, float size, int color, CharSequence text) {
        TextView view = new TextView(context);
        view.setTextSize(unit, size);
        view.setTextColor(color);
        view.setText(text);
        // Turning off font padding makes the view's height follow the text, so sizes set in code
        // match the layout.
        view.setIncludeFontPadding(false);
        return view;
    }

    /** An image view of width x height pixels showing the image at path. */
    public static ImageView createImageView(Context context, String path, int width, int height) {
        ImageView view = new ImageView(context);
        // These are plain LayoutParams. A parent that needs its own kind converts them when the
        // view is added.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The image keeps its aspect ratio inside width x height.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A null path gives an empty view that still has the given size.
        if (path != null) {
            view.setImageDrawable(DrawableUtils.getDrawable(context, path, width, height));
        }
        return view;
    }
}
