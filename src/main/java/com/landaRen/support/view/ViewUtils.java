package com.landaRen.support.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.landaRen.support.utils.DrawableUtils;

/** Small factories for the views the SDK layouts build in code. */
public class ViewUtils {

    /** A text view whose size is given in pixels. */
    public static TextView createTextView(Context context, int pxSize, int color, String text) {
        return createTextViewPX(context, pxSize, color, text);
    }

    public static TextView createTextViewPX(Context context, int pxSize, int color, String text) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }

    /** A text view whose size is given in sp. */
    public static TextView createTextViewSP(Context context, int spSize, int color, String text) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }

    /** An image view showing the asset image at path, sized width x height pixels. */
    public static ImageView createImageView(Context context, String path, int width, int height) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, path, width, height));
        return imageView;
    }
}
