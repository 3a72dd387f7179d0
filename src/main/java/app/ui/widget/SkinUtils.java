/*
 * Copies optional skin settings onto Android views: background color or bitmap, image, text color,
 * text size and padding. Each apply method leaves the view unchanged when the view or skin is
 * null. The exception is applyImageSkin, which still sets its default image when only the skin is
 * null.
 */
package app.ui.widget;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import rp.bio.app.ui.skin.model.ButtonSkin;
import rp.bio.app.ui.skin.model.ImageSkin;
import rp.bio.app.ui.skin.model.TextSkin;
import rp.bio.app.ui.skin.model.ViewSkin;

import java.util.Map;

public final class SkinUtils {

    public static final String TAG = "SkinAssignUtils";

    public static void applyViewSkin(View view, ViewSkin skin) {
        if (skin == null || view == null) {
            return;
        }
        view.setBackgroundColor(ColorUtil.parseColorOr(skin.getBackgroundColor(),
                android.R.color.holo_blue_light));
    }

    public static void applyImageSkin(ImageView imageView, ImageSkin skin, @DrawableRes int defaultResId) {
        if (imageView == null) {
            return;
        }
        // The default image is set first, so a missing skin, or a skin without an image path,
        // leaves it in place; otherwise the skin's bitmap replaces it.
        imageView.setImageResource(defaultResId);
        if (skin == null) {
            return;
        }
        if (skin.getImagePath() != null) {
            imageView.setImageBitmap(skin.getBitmap());
        }
    }

    public static void applyTextSkin(TextView textView, TextSkin skin) {
        if (skin == null || textView == null) {
            return;
        }
        // The view's current color is passed as the alternative. Sizes are halved and taken in sp,
        // so a skin size of 32 gives 16sp.
        textView.setTextColor(ColorUtil.parseColorOr(skin.getTextColor(), textView.getCurrentTextColor()));
        if (skin.getTextSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, skin.getTextSize() / 2);
        }
        if (skin.getPadding() != null) {
            textView.setPadding(getLeft(skin.getPadding()), getTop(skin.getPadding()), getRight(skin.getPadding()), getBottom(skin.getPadding()));
        }
    }

    public static void applyButtonSkin(Button button, ButtonSkin skin) {
        if (skin == null || button == null) {
            return;
        }
        // A background bitmap takes precedence; the skin color is used only when there is no
        // bitmap.
        if (skin.getBackgroundBitmap() != null) {
            button.setBackgroundDrawable(new BitmapDrawable(button.getResources(), skin.getBackgroundBitmap()));
        } else if (skin.getBackgroundColor() != null) {
            button.setBackgroundColor(ColorUtil.parseColorOr(skin.getBackgroundColor(),
                    android.R.color.holo_blue_light));
        }
        button.setTextColor(ColorUtil.parseColorOr(skin.getTextColor(), button.getCurrentTextColor()));
        if (skin.getTextSize() > 0) {
            // Unlike text skins, the halved size is applied in dip.
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, skin.getTextSize() / 2);
        }
        if (skin.getPadding() != null) {
            button.setPadding(getLeft(skin.getPadding()), getTop(skin.getPadding()), getRight(skin.getPadding()), getBottom(skin.getPadding()));
        }
    }

    /**
     * Each padding getter returns 0 for a null or empty map. A non-empty map must hold the key,
     * because a missing entry unboxes null and throws.
     */
    public static int getLeft(Map<String, Integer> padding) {
        return padding == null || padding.isEmpty() ? 0 : padding.get("left");
    }

    public static int getRight(Map<String, Integer> padding) {
        return padding == null || padding.isEmpty() ? 0 : padding.get("right");
    }

    public static int getTop(Map<String, Integer> padding) {
        return padding == null || padding.isEmpty() ? 0 : padding.get("top");
    }

    public static int getBottom(Map<String, Integer> padding) {
        return padding == null || padding.isEmpty() ? 0 : padding.get("bottom");
    }
}
