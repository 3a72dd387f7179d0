/*
 * Builds drawables from asset files and colours and combines them into StateListDrawable
 * selectors. Asset loaders open paths through the AssetManager and return null when the file can't
 * be opened. The selector builders skip null drawables and add state entries in a fixed order,
 * because StateListDrawable uses the first entry whose states match. Overloads taking paths or
 * colours convert them to drawables and delegate to the four-drawable newSelector.
 */
package com.landaRen.sdk.webview.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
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

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtils {

    public static final String NEED_PRINT_KEY = "normal";

    /**
     * 获得assets下Drawable
     */
    public static Drawable getDrawable(Context context, String normal) {
        // The path is relative to the assets folder and is also passed as the source name; an
        // IOException gives null.
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(normal);
            return Drawable.createFromResourceStream(context.getResources(), null, is, normal);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对普通的Drawable设置 clicked 、normal、disable三种类型
     *
     * @param normal
     * @param clicked
     * @return
     */
    public static StateListDrawable newClickedDrawable(Drawable normal, Drawable clicked) {
        // Passing null for the checked drawable leaves the selected entry out.
        return newClickedDrawable(normal, clicked, null);
    }

    /**
     * 对普通的Drawable设置clicked、checked、normal、disable 4个状态
     *
     * @param normal
     * @param clicked
     * @return
     */
    public static StateListDrawable newClickedDrawable(Drawable normal, Drawable clicked, Drawable chedcked) {
        // Entries match in insertion order, so pressed and selected come before the empty state
        // set, which matches every state and acts as the fallback.
        StateListDrawable d = new StateListDrawable();
        if (clicked != null) {
            d.addState(new int[]{android.R.attr.state_pressed}, clicked);
        }
        if (chedcked != null) {
            d.addState(new int[]{android.R.attr.state_selected}, chedcked);
        }

        if (normal != null) {
            d.addState(new int[]{}, normal);
            d.addState(new int[]{android.R.attr.state_enabled}, normal);
        }

        return d;
    }

    /**
     * 构造背景选择器
     *
     * @param nolmalRes  normal状态下Drawable
     * @param pressedRes pressed状态下Drawable
     * @return selector StateListDrawable
     */
    public static StateListDrawable newSelector(Context context, String nolmalRes, String pressedRes) {
        // Empty strings mean no focused or disabled drawable.
        return newSelector(context, nolmalRes, pressedRes, "", "");
    }

    /**
     * 构造背景选择器
     *
     * @param normal
     * @param pressed
     * @param focused
     * @param disable
     * @return
     */
    public static StateListDrawable newSelector(Context context, String normal, String pressed, String focused, String disable) {
        // TextUtils.isEmpty treats null and "" alike, so either skips loading and leaves that
        // state out of the selector.
        Drawable dNormal = TextUtils.isEmpty(normal) ? null : getDrawable(context, normal);
        Drawable dPressed = TextUtils.isEmpty(pressed) ? null : getDrawable(context, pressed);
        Drawable dFocused = TextUtils.isEmpty(focused) ? null : getDrawable(context, focused);
        Drawable dDisable = TextUtils.isEmpty(disable) ? null : getDrawable(context, disable);
        return newSelector(dNormal, dPressed, dFocused, dDisable);
    }

    /**
     * 根据checked状态设置背景
     *
     * @return
     * @throws IOException
     */
    public static StateListDrawable newCheckDrawable(Context context, String checkedDrawable, String uncheckedDrawable, int w, int h) throws IOException {
        // Both images are scaled to w by h pixels; a file that can't be opened yields null and its
        // state entry is left out.
        Drawable dCheck = getDrawable(context, checkedDrawable, w, h);
        Drawable dUncheck = getDrawable(context, uncheckedDrawable, w, h);

        StateListDrawable selectd = new StateListDrawable();
        if (dCheck != null) {
            selectd.addState(new int[]{android.R.attr.state_checked}, dCheck);
        }
        if (dUncheck != null) {
            // A negative attribute id matches when that state is absent, so this entry covers the
            // unchecked case.
            selectd.addState(new int[]{-android.R.attr.state_checked}, dUncheck);
        }
        return selectd;
    }

    /**
     * 构造Drawable对象
     *
     * @param resPath 图片本地地址
     */
    public static Drawable getDrawable(Context context, String resPath, float w) throws IOException {
        // A height of -1 tells the four-argument overload to keep the image's aspect ratio.
        return getDrawable(context, resPath, w, -1);
    }


    /**
     * 根据图片地址获取 Drawable
     *
     * @param context
     * @param resPath
     * @param w
     * @param h
     * @return
     */
    public static Drawable getDrawable(Context context, String resPath, float w, float h) {
        InputStream stream = null;
        try {
            AssetManager am = context.getAssets();
            stream = am.open(resPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bm = BitmapFactory.decodeStream(stream);

        //获取资源图片
        int orgW = bm.getWidth();
        int orgH = bm.getHeight();

        float scaleX;
        float scaleY;
        // When h is -1, scaleY simplifies to w / orgW, the same as scaleX, so proportions are
        // kept: a 200x100 image with w 100 scales by 0.5 on both axes to 100x50, while h 80 would
        // give scaleY 0.8 and 100x80.
        if (h == -1) {
            scaleY = orgH / (float) orgW * w / orgH;
        } else {
            scaleY = h / orgH;
        }

        scaleX = w / orgW;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // Passing true filters the scaled pixels for smoother output.
        Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, orgW, orgH, matrix, true);

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), resizeBmp);
    }

    /**
     * 构造背景选择器
     *
     * @return
     */
    public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
        return newSelector(normal, pressed, null, null);
    }

    /**
     * 构造背景选择器
     *
     * @param normal  正常的Drawable
     * @param pressed 点击的Drawable
     * @param focused 选中的Drawable
     * @param disable 无效状态下的Drawable
     * @return
     */

    public static StateListDrawable newSelector(Drawable normal, Drawable pressed, Drawable focused, Drawable disable) {
        StateListDrawable selectd = new StateListDrawable();
        // Focused is added before pressed, so a view that is both focused and pressed shows the
        // focused drawable.
        if (focused != null) {
            selectd.addState(new int[]{android.R.attr.state_focused}, focused);
        }

        if (pressed != null) {
            selectd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }

        if (disable != null) {
            // This entry matches whenever the view is not enabled.
            selectd.addState(new int[]{-android.R.attr.state_enabled}, disable);
        }

        if (normal != null) {
            // The empty state set matches any state, so it must follow the specific entries or it
            // would hide them.
            selectd.addState(new int[]{}, normal);
            selectd.addState(new int[]{android.R.attr.state_enabled}, normal);
        }

        return selectd;
    }


    /**
     * 未选中状态和选中状态Drawable
     *
     * @param normalDrawable
     * @param selectdDrawable
     * @return
     */
    public static StateListDrawable newSelectedDrawable(Drawable normalDrawable, Drawable selectdDrawable) {
        StateListDrawable selectd = new StateListDrawable();
        if (selectdDrawable != null) {
            // Added before the normal entries so a selected view shows the selected drawable.
            selectd.addState(new int[]{android.R.attr.state_selected}, selectdDrawable);
        }

        if (normalDrawable != null) {
            selectd.addState(new int[]{}, normalDrawable);
            selectd.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        }
        return selectd;
    }


    static public BitmapDrawable getBitmapDrawable(Context context, String fileName) {
        InputStream is;
        try {
            is = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Returns null only when the asset can't be opened.
        Bitmap image = BitmapFactory.decodeStream(is);
        return new BitmapDrawable(context.getResources(), image);

    }

    /**
     * 拉伸一个Bitmap并返回一个Drawable
     */
    public static Drawable getNineDrawable(Context context, final String fileName) {
        NinePatchDrawable ninePatchDrawable = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // A plain image yields no chunk that isNinePatchChunk accepts, and then this method
            // returns null.
            final byte[] chunk = bitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            if (result) {
                ninePatchDrawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    // Closing in finally releases the stream on both success and failure.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ninePatchDrawable;
    }

    public static StateListDrawable newSelector(int normalColor, int pressedColor) {
        // -1 for focused and disabled leaves those states out.
        return newSelector(normalColor, pressedColor, -1, -1);
    }

    /**
     * 构造背景选择器 颜色
     *
     * @param normalColor  正常的Drawable
     * @param pressedColor 点击的Drawable
     * @param focusedColor 选中的Drawable
     * @param disableColor 无效状态下的Drawable
     * @return
     */
    public static StateListDrawable newSelector(int normalColor, int pressedColor, int focusedColor, int disableColor) {
        // -1 is the "none" marker, so the colour 0xFFFFFFFF, opaque white, can't be used for any
        // state here.
        Drawable normal = normalColor == -1 ? null : new ColorDrawable(normalColor);
        Drawable pressed = pressedColor == -1 ? null : new ColorDrawable(pressedColor);
        Drawable focused = focusedColor == -1 ? null : new ColorDrawable(focusedColor);
        Drawable disable = disableColor == -1 ? null : new ColorDrawable(disableColor);

        return newSelector(normal, pressed, focused, disable);
    }
}
