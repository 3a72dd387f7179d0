/*
 * Loads images from the app's assets as Drawables and builds StateListDrawables that switch
 * between drawables or colors by view state. Asset loaders open the file through the AssetManager
 * and decode it; they return null when the file can't be opened, and the nine-patch loaders also
 * return null when decoding fails or the image has no nine-patch chunk. The color and path
 * selector builders turn their inputs into drawables and hand them to the Drawable-based
 * newSelector. That method adds state entries in a fixed order, because a StateListDrawable shows
 * the first entry whose states match. Every method except the int-sized getDrawable first checks
 * the shared static m__m, and when it reports a redirect for that method's index, returns its
 * dispatched result instead of running the body.
 */
package com.torvinor.support.basewebview.common.utils;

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

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtils {
    /**
     * getNineDrawableForWebViewBG logs its exception only when the asset path contains this text;
     * failures for other paths are dropped silently.
     */
    public static final String NEED_PRINT_KEY = "normal";
    /**
     * When non-null, each guarded method asks isRedirect with its own fixed index and, on true,
     * returns invocationDispatch cast to its return type, skipping its own body entirely.
     */
    public static RuntimeDirector m__m;

    public static Drawable getDrawable(Context context, String assetFilePath) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) { return (Drawable) m__m.invocationDispatch(0, null, new Object[]{context, assetFilePath}); }

        InputStream is = null;
        try {
            is = context.getAssets().open(assetFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Drawable.createFromResourceStream(context.getResources(), null, is, assetFilePath);
    }

    public static BitmapDrawable getBitmapDrawable(Context context, String assetFilePath) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(4)) { return (BitmapDrawable) m__m.invocationDispatch(4, null, new Object[]{context, assetFilePath}); }

        InputStream is = null;
        try {
            is = context.getAssets().open(assetFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // decodeStream returns null for data it can't decode, so an unreadable image still yields
        // a BitmapDrawable, just one with no bitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getNineDrawable(Context context, String assetFilePath) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(14)) { return (Drawable) m__m.invocationDispatch(14, null, new Object[]{context, assetFilePath}); }

        InputStream is = null;
        Drawable result = null;
        try {
            is = context.getAssets().open(assetFilePath);
            // A null bitmap here throws on the next line and lands in the broad catch below,
            // leaving result null.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // 获取图片的数据块
            byte[] chunk = bitmap.getNinePatchChunk();
            // Only images compiled as nine-patch carry a chunk; a plain image fails this check and
            // the method returns null rather than a stretched bitmap.
            if (NinePatch.isNinePatchChunk(chunk)) {
                result = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Decodes a nine-patch sized to cover the screen along one axis, scaling through decode
     * density rather than a second bitmap copy.
     */
    public static Drawable getNineDrawableForWebViewBG(Context context, String assetFilePath) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(15)) { return (Drawable) m__m.invocationDispatch(15, null, new Object[]{context, assetFilePath}); }

        InputStream is = null;
        Drawable result = null;
        try {
            is = context.getAssets().open(assetFilePath);
            Bitmap bitmapTmp = BitmapFactory.decodeStream(is);
            //得到原始图片的宽和高
            float imgHeight = bitmapTmp.getHeight();
            float imgWidth = bitmapTmp.getWidth();
            //得到屏幕的宽和高
            float screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            //屏幕宽高比
            float screRate = screenWidth / screenHeight;
            //图片宽高比
            float imgRate = imgWidth / imgHeight;

            // Example: screen 1080x1920 (rate 0.5625), image 800x1000 (rate 0.8); since 0.5625 <
            // 0.8 the width branch gives scale = 1080/800 = 1.35, so the image spans the screen
            // width and its height overflows.
            float scale;//图片应该放大的倍数

            //屏幕宽高比<图片宽高比，所以图片应该拿屏幕的宽来缩放
            //屏幕宽高比>图片宽高比，所以图片应该拿屏幕的高来缩放
            if (screRate < imgRate) {
                //宽缩放
                scale = screenWidth / imgWidth;
            } else {
                //高缩放
                scale = screenHeight / imgHeight;
            }

            //以320为基准密度，按缩放倍数计算目标密度
            BitmapFactory.Options options = new BitmapFactory.Options();
            int oldDensity = 320;
            options.inDensity = oldDensity;
            // With inDensity 320, a target of 1.35 * 320 = 432 makes the decoder scale by 432/320
            // = 1.35; the int cast truncates, so the applied scale can be slightly below the
            // computed one.
            int newDensity = (int) (scale * oldDensity);
            options.inTargetDensity = newDensity;
            // The first decode has consumed the stream, so it is closed and the asset reopened for
            // the scaled decode.
            is.close();
            is = context.getAssets().open(assetFilePath);
            // Scaling at decode time keeps the nine-patch chunk attached to the result, which a
            // later matrix copy would not.
            Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), options);
            // 获取图片的数据块
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                result = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            }
        } catch (Exception e) {
            // Any failure, including a null bitmap from either decode, ends here and the method
            // returns null.
            if (!TextUtils.isEmpty(assetFilePath) && assetFilePath.contains(NEED_PRINT_KEY)) {
                LogUtils.w(e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Passing -1 for focused and enabled means neither state gets an entry.
     */
    public static StateListDrawable newSelector(int color, int pressedColor) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(1)) { return (StateListDrawable) m__m.invocationDispatch(1, null, new Object[]{color, pressedColor}); }

        return newSelector(color, pressedColor, -1, -1);
    }

    public static StateListDrawable newClickedDrawable(Drawable defaultDrawable, Drawable clickDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(11)) { return (StateListDrawable) m__m.invocationDispatch(11, null, new Object[]{defaultDrawable, clickDrawable}); }

        return newClickedDrawable(defaultDrawable, clickDrawable, null);
    }

    /**
     * Entries are added pressed, then selected, then default, so a view both pressed and selected
     * shows the click drawable.
     */
    public static StateListDrawable newClickedDrawable(Drawable defaultDrawable, Drawable clickDrawable, Drawable focusDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(12)) { return (StateListDrawable) m__m.invocationDispatch(12, null, new Object[]{defaultDrawable, clickDrawable, focusDrawable}); }

        StateListDrawable bg = new StateListDrawable();
        if (clickDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_pressed}, clickDrawable);
        }
        if (focusDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_selected}, focusDrawable);
        }
        if (defaultDrawable != null) {
            // An empty state set matches every state, so it must come after the specific entries
            // or it would shadow them.
            bg.addState(new int[]{}, defaultDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        }

        return bg;
    }

    public static StateListDrawable newSelector(int color, int pressedColor, int focusedColor, int enabledColor) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(5)) { return (StateListDrawable) m__m.invocationDispatch(5, null, new Object[]{color, pressedColor, focusedColor, enabledColor}); }

        Drawable bgColor = null;
        // -1 marks a color as absent; as an ARGB int it is also opaque white (0xFFFFFFFF), so
        // white can't be given through this overload.
        if (color != -1) {
            bgColor = new ColorDrawable(color);
        }
        Drawable pressedColorDrawable = null;
        if (pressedColor != -1) {
            pressedColorDrawable = new ColorDrawable(pressedColor);
        }
        Drawable focusedColorDrawable = null;
        if (focusedColor != -1) {
            focusedColorDrawable = new ColorDrawable(focusedColor);
        }
        Drawable enabledColorDrawable = null;
        if (enabledColor != -1) {
            enabledColorDrawable = new ColorDrawable(enabledColor);
        }
        return newSelector(bgColor, pressedColorDrawable, focusedColorDrawable, enabledColorDrawable);
    }

    //用于将一个图片缩放到宽为widthDp, 高度按照宽高比自适应
    public static Drawable getDrawable(Context context, String assetFilePath, float widthDp) throws IOException {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(2)) { return (Drawable) m__m.invocationDispatch(2, null, new Object[]{context, assetFilePath, widthDp}); }

        // A height of -1 tells the full overload to derive the height from the aspect ratio.
        return getDrawable(context, assetFilePath, widthDp, -1.0f);
    }

    /** Sizes in whole pixels, as the Kotlin views pass them. */
    public static Drawable getDrawable(Context context, String path, int width, int height) {
        // No redirect check here; the float overload it calls performs its own.
        return getDrawable(context, path, (float) width, (float) height);
    }

    public static Drawable getDrawable(Context context, String assetFilePath, float widthDp, float heightDp) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(3)) { return (Drawable) m__m.invocationDispatch(3, null, new Object[]{context, assetFilePath, widthDp, heightDp}); }

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getAssets().open(assetFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        bitmap = BitmapFactory.decodeStream(is);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //按照原有宽高计算对应的宽高比
        float widthScale = widthDp / width;
        // With height -1 the expression reduces to widthDp / width, the same as widthScale, so
        // proportions hold; e.g. a 200x100 bitmap with widthDp 50 gives both scales 0.25 and a
        // 50x25 result.
        float heightScale = heightDp != -1 ? heightDp / height : (float) height / width * widthDp / height;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(widthScale, heightScale);
        // 生成新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 以assets图片方式创建selector
     */
    public static StateListDrawable newSelector(Context context, String imgUrl, String pressedImgUrl) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(6)) { return (StateListDrawable) m__m.invocationDispatch(6, null, new Object[]{context, imgUrl, pressedImgUrl}); }

        // Empty paths make the full overload skip the focused and enabled states.
        return newSelector(context, imgUrl, pressedImgUrl, "", "");
    }

    /**
     * 以assets图片方式创建selector
     */
    public static StateListDrawable newSelector(Context context, String imgUrl, String pressedImgUrl, String focusedImgUrl, String enabledImgUrl) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(7)) { return (StateListDrawable) m__m.invocationDispatch(7, null, new Object[]{context, imgUrl, pressedImgUrl, focusedImgUrl, enabledImgUrl}); }

        Drawable bgColor = null;
        // Each path is loaded only when non-empty; a path that fails to load gives null and that
        // state is then left out by the Drawable overload.
        if (!TextUtils.isEmpty(imgUrl)) {
            bgColor = getDrawable(context, imgUrl);
        }
        Drawable pressedColorDrawable = null;
        if (!TextUtils.isEmpty(pressedImgUrl)) {
            pressedColorDrawable = getDrawable(context, pressedImgUrl);
        }
        Drawable focusedColorDrawable = null;
        if (!TextUtils.isEmpty(focusedImgUrl)) {
            focusedColorDrawable = getDrawable(context, focusedImgUrl);
        }
        Drawable enabledColorDrawable = null;
        if (!TextUtils.isEmpty(enabledImgUrl)) {
            enabledColorDrawable = getDrawable(context, enabledImgUrl);
        }
        return newSelector(bgColor, pressedColorDrawable, focusedColorDrawable, enabledColorDrawable);
    }

    public static StateListDrawable newSelector(Drawable defaultDrawable, Drawable pressedDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(8)) { return (StateListDrawable) m__m.invocationDispatch(8, null, new Object[]{defaultDrawable, pressedDrawable}); }

        return newSelector(defaultDrawable, pressedDrawable, null, null);
    }

    public static StateListDrawable newSelector(Drawable defaultDrawable, Drawable pressedDrawable, Drawable focusedDrawable, Drawable enabledDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(9)) { return (StateListDrawable) m__m.invocationDispatch(9, null, new Object[]{defaultDrawable, pressedDrawable, focusedDrawable, enabledDrawable}); }

        // Focused is added before pressed, so a view that is both shows the focused drawable.
        StateListDrawable bg = new StateListDrawable();
        if (focusedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        }
        if (pressedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        if (enabledDrawable != null) {
            // Placed before the default entries, so any enabled view without a matching focused or
            // pressed entry shows this drawable instead of the default one.
            bg.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        }
        if (defaultDrawable != null) {
            bg.addState(new int[]{}, defaultDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        }

        return bg;
    }

    public static StateListDrawable newSelectedDrawable(Drawable defaultDrawable, Drawable selectedDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(10)) { return (StateListDrawable) m__m.invocationDispatch(10, null, new Object[]{defaultDrawable, selectedDrawable}); }

        // Selected comes first; otherwise the catch-all empty set below would always win.
        StateListDrawable bg = new StateListDrawable();
        if (selectedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }
        if (defaultDrawable != null) {
            bg.addState(new int[]{}, defaultDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        }
        return bg;
    }
    //checkable为true的时候使用 获取默认  选中状态的drawable
    public static StateListDrawable newCheckDrawable(Context context, String checkedPath, String uncheckedPath, int px, int py) throws IOException {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(13)) { return (StateListDrawable) m__m.invocationDispatch(13, null, new Object[]{context, checkedPath, uncheckedPath, px, py}); }

        // px and py are ints, so the int overload is chosen; py = -1 keeps the image's aspect
        // ratio.
        Drawable checkedDrawable = getDrawable(context, checkedPath, px, py);
        Drawable uncheckDrawable = getDrawable(context, uncheckedPath, px, py);

        StateListDrawable baseStateListDrawable = new StateListDrawable();
        if (checkedDrawable != null) {
            baseStateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        }
        if (uncheckDrawable != null) {
            // A negative attribute means the state must be absent, so this entry applies only
            // while unchecked.
            baseStateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckDrawable);
        }
        // No catch-all entry is added, so a state whose image failed to load shows nothing.
        return baseStateListDrawable;
    }
}
