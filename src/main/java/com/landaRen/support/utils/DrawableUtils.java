/*
 * Builds drawables from asset images and from colours, and combines them into StateListDrawables
 * for the pressed, focused, selected, checked and disabled states. The loaders return null when an
 * asset cannot be opened, and most of them log that failure only when the name contains
 * NEED_PRINT_KEY. The selector builders skip null entries. The size-taking getDrawable overloads
 * all end in the float version, which scales the bitmap with a Matrix and sets its bounds.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.landaren.sdk.payplatform.cashier.view.RoundCorner;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Description: 从asset中获取图片工具类
 */
public class DrawableUtils {

    /**
     * Load failures are logged only for asset names that contain this text; failures for other
     * names are silent.
     */
    public static final String NEED_PRINT_KEY = "normal";

    /**
     * The checked state maps to the aPath image and the unchecked state to the bPath image, both
     * scaled to width by width2 pixels. A missing asset drops its state entry.
     */
    public static StateListDrawable newCheckDrawable(Context context, String aPath, String bPath, int width, int width2) throws IOException {
        Drawable a = getDrawable(context, aPath, width, width2);
        Drawable b = getDrawable(context, bPath, width, width2);
        StateListDrawable drawable = new StateListDrawable();
        if (a != null) {
            drawable.addState(new int[]{android.R.attr.state_checked}, a);
        }
        if (b != null) {
            drawable.addState(new int[]{-android.R.attr.state_checked}, b);
        }
        return drawable;
    }

    public static StateListDrawable newSelector(Drawable normal, Drawable down) {
        return newSelector(normal, down, null, null);
    }

    public static StateListDrawable newClickedDrawable(Drawable normal, Drawable down) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the pressed entry must
        // come before the empty-state entry, which matches every state.
        if (down != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, down);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
            drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        }
        return drawable;
    }

    public static StateListDrawable newSelectedDrawable(Drawable normal, Drawable select) {
        StateListDrawable drawable = new StateListDrawable();
        // The selected entry comes before the catch-all empty-state entry for the same first-match
        // reason.
        if (select != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, select);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
            drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        }
        return drawable;
    }

    /**
     * The ints are passed to ColorDrawable, so they are colour values, not resource ids; -1 leaves
     * a state out.
     */
    public static StateListDrawable newSelector(int normalRes, int downRes) {
        return newSelector(normalRes, downRes, -1, -1);
    }

    public static StateListDrawable newSelector(Context context, String normalImg, String downImg) {
        return newSelector(context, normalImg, downImg, "", "");
    }

    public static StateListDrawable newSelector(int normalRes, int downRes, int focusRes, int disableRes) {
        Drawable normalDrawable = null;
        Drawable downDrawable = null;
        Drawable focusDrawable = null;
        Drawable disableDrawable = null;
        // Each -1 argument leaves its drawable null, and newSelector then adds no entry for that
        // state.
        if (normalRes != -1) {
            normalDrawable = new ColorDrawable(normalRes);
        }
        if (downRes != -1) {
            downDrawable = new ColorDrawable(downRes);
        }
        if (focusRes != -1) {
            focusDrawable = new ColorDrawable(focusRes);
        }
        if (disableRes != -1) {
            disableDrawable = new ColorDrawable(disableRes);
        }
        return newSelector(normalDrawable, downDrawable, focusDrawable, disableDrawable);
    }

    public static StateListDrawable newSelector(Context context, String normalImg, String downImg,
                                                String focusImg, String disableImg) {
        Drawable normalDrawable = null;
        Drawable downDrawable = null;
        Drawable focusDrawable = null;
        Drawable disableDrawable = null;
        // An empty or null name skips the asset lookup, and a name that fails to open also ends as
        // null through getDrawable.
        if (!TextUtils.isEmpty(normalImg)) {
            normalDrawable = getDrawable(context, normalImg);
        }
        if (!TextUtils.isEmpty(downImg)) {
            downDrawable = getDrawable(context, downImg);
        }
        if (!TextUtils.isEmpty(focusImg)) {
            focusDrawable = getDrawable(context, focusImg);
        }
        if (!TextUtils.isEmpty(disableImg)) {
            disableDrawable = getDrawable(context, disableImg);
        }
        return newSelector(normalDrawable, downDrawable, focusDrawable, disableDrawable);
    }

    public static StateListDrawable newSelector(Drawable normalDrawable, Drawable downDrawable,
                                                Drawable focusDrawable, Drawable disableDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // Entries are matched in insertion order, so the focus image wins over the pressed image
        // when a view is both focused and pressed.
        if (focusDrawable != null) {
            drawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
        }
        if (downDrawable != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, downDrawable);
        }
        if (disableDrawable != null) {
            // This entry matches only disabled views, ahead of the normal image.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        }
        if (normalDrawable != null) {
            // The empty state set matches any view, so it comes last as the fallback.
            drawable.addState(new int[]{}, normalDrawable);
            drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        }
        return drawable;
    }

    public static StateListDrawable newSelector(Context context, String normalImg, int radiusDp, int borderWidth, int borderColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Only an enabled-state entry is added, so a disabled view gets no drawable from this
        // selector.
        drawable.addState(new int[]{android.R.attr.state_enabled}, new RoundCorner(radiusDp, borderWidth, borderColor));

        return drawable;
    }


    public static Drawable getDrawable(Context context, String img) {
        try {
            return Drawable.createFromResourceStream(context.getResources(), null, context.getAssets().open(img), img);
        } catch (IOException e) {
            // null is returned whether or not the failure is logged.
            if (!TextUtils.isEmpty(img) && img.contains(NEED_PRINT_KEY)) {
                LogUtils.w(e);
            }
            return null;
        }
    }

    /**
     * Whether main buttons are drawn as pills with half-circle ends instead of their nine-patch images; the
     * SDK's UI settings here name no such style, so the images are used.
     */
    public static boolean isHalfCircleMainButton(Context context) {
        return false;
    }

    /** A pill of the given height in the colour at the centre of the image, or null when the image is missing. */
    public static Drawable createHalfCircleNinePatch(Context context, String img, int height) {
        try (InputStream in = context.getAssets().open(img)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Takes the colour of the centre pixel, such as (50, 20) for a 100 by 40 image, and
            // passes it with half the requested height, such as 20 for a height of 40. An image
            // that cannot be decoded leaves bitmap null, and the resulting exception is caught, so
            // null is returned.
            return new RoundCorner(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), height / 2);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getNineDrawable(Context context, String img) {
        NinePatchDrawable mNinePatchDrawable = null;
        InputStream ninePatchInputStream = null;
        try {
            ninePatchInputStream = context.getAssets().open(img);
            Bitmap bitmap = BitmapFactory.decodeStream(ninePatchInputStream);
            // getNinePatchChunk is null for a plain image, so only a bitmap that carries
            // nine-patch chunk data produces a drawable; any other image returns null.
            byte[] bitmapChunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(bitmapChunk)) {
                mNinePatchDrawable = new NinePatchDrawable(bitmap, bitmapChunk, new Rect(), null);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(img) && img.contains(NEED_PRINT_KEY)) {
                LogUtils.w(e);
            }
        } finally {
            // The stream is closed whether or not decoding succeeded.
            if (ninePatchInputStream != null) {
                try {
                    ninePatchInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mNinePatchDrawable;
    }

    public static Drawable getDrawable(Context context, String aPath, float width) throws IOException {
        // A height of -1 tells the float overload to derive the height from the image's aspect
        // ratio.
        return getDrawable(context, aPath, width, -1);
    }

    /*
    * 根据对图片的设置，返回相对应的drawable
    * */
    /** Sizes in whole pixels, as the Kotlin views pass them. */
    public static Drawable getDrawable(Context context, String path, int width, int height) {
        // An int height of -1 reaches the float overload as -1.0, so it also selects proportional
        // scaling.
        return getDrawable(context, path, (float) width, (float) height);
    }

    public static Drawable getDrawable(Context context, String aPath, float width, float height) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(aPath);
        } catch (IOException e) {
            if (!TextUtils.isEmpty(aPath) && aPath.contains(NEED_PRINT_KEY)) {
                LogUtils.w(e);
            }
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // 得到bitmap的尺寸
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float scaleHeight = 0;
        // 如果只设置宽则根据比例获取高
        if (height == -1) {
            // This reduces to width / w, the same factor as scaleWidth, so the aspect ratio is
            // kept: a 200 by 100 image with width 100 gets 0.5 for both factors.
            scaleHeight = (float) h / w * width / h;
        } else {
            // height is a float, so this division is not truncated; a height of 60 over an
            // 80-pixel image gives 0.75.
            scaleHeight = height / h;
        }
        float scaleWidth = width / w;
        Matrix matrix = new Matrix();
        // 具体的缩放数值
        matrix.postScale(scaleWidth, scaleHeight);
        // 宽高，从(0,0)点开始缩放，矩阵，可选项(布尔型)
        Bitmap bitmapScale = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For the 200 by 100 image at width 100 and height -1, the bounds come out as 0, 0, 100,
        // 50.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmapScale);
        // With height -1 the bounds get the scaled height.
        drawable.setBounds(0, 0, (int) width, height == -1 ? (int) (h * scaleHeight) : (int) height);
        return drawable;
    }


}
