package com.calbetra.agileplugin.redirect;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.calbetra.agileplugin.AgileHostRuntime;

import java.io.InputStream;

/**
 * Resources代理方法，资源找不到时改用当前活动的插件资源。
 */
public class Resources {
    /**
     * Picks the object for the retry: the runtime's Resources for this id, or srcResources when
     * the runtime returns null. In the null case the retry repeats the lookup that just failed, so
     * the caller gets the same NotFoundException instead of a NullPointerException.
     */
    public static android.content.res.Resources getActiveResources(android.content.res.Resources srcResources, int id) {
        android.content.res.Resources resources = AgileHostRuntime.getActiveResources(id);
        if (resources == null) {
            return srcResources;
        }
        return resources;
    }

    /**
     * Only NotFoundException is caught, so any other error from srcResources propagates without a
     * retry. Each getter below follows this same try-then-retry shape.
     */
    public static XmlResourceParser getAnimation(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getAnimation(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            // The id is passed to the retry unchanged and never translated between the two
            // objects, so the active resources must define the resource under that exact number.
            return getActiveResources(srcResources, id).getAnimation(id);
        }
    }

    public static boolean getBoolean(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getBoolean(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getBoolean(id);
        }
    }

    public static int getColor(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getColor(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getColor(id);
        }
    }

    public static ColorStateList getColorStateList(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getColorStateList(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getColorStateList(id);
        }
    }

    public static float getDimension(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getDimension(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getDimension(id);
        }
    }

    public static int getDimensionPixelOffset(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getDimensionPixelOffset(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getDimensionPixelOffset(id);
        }
    }

    public static int getDimensionPixelSize(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getDimensionPixelSize(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getDimensionPixelSize(id);
        }
    }

    public static Drawable getDrawable(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getDrawable(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getDrawable(id);
        }
    }

    /**
     * The requested density goes to both attempts, so the retry resolves the same density-specific
     * variant that the first attempt was asked for.
     */
    public static Drawable getDrawableForDensity(android.content.res.Resources srcResources, int id,
                                                 int density) {
        try {
            return srcResources.getDrawableForDensity(id, density);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getDrawableForDensity(id, density);
        }
    }

    /**
     * base and pbase go to both attempts. For example, a fraction of 50% with base 200 gives 100
     * from whichever object resolves the id.
     */
    public static float getFraction(android.content.res.Resources srcResources, int id, int base,
                                    int pbase) {
        try {
            return srcResources.getFraction(id, base, pbase);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getFraction(id, base, pbase);
        }
    }

    public static int[] getIntArray(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getIntArray(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getIntArray(id);
        }
    }

    public static int getInteger(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getInteger(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getInteger(id);
        }
    }

    public static XmlResourceParser getLayout(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getLayout(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getLayout(id);
        }
    }

    public static Movie getMovie(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getMovie(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getMovie(id);
        }
    }

    /**
     * The same formatArgs array is forwarded to both attempts. The plural form is chosen from
     * quantity, and the string is formatted, inside whichever Resources answers.
     */
    public static String getQuantityString(android.content.res.Resources srcResources, int id,
                                           int quantity, Object... formatArgs) {
        try {
            return srcResources.getQuantityString(id, quantity, formatArgs);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getQuantityString(id, quantity, formatArgs);
        }
    }

    public static CharSequence getQuantityText(android.content.res.Resources srcResources, int id,
                                               int quantity) {
        try {
            return srcResources.getQuantityText(id, quantity);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getQuantityText(id, quantity);
        }
    }

    /**
     * Name lookups throw NotFoundException for ids the source object does not know, so names of
     * plugin-only resources come from the active resources.
     */
    public static String getResourceEntryName(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getResourceEntryName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getResourceEntryName(id);
        }
    }

    public static String getResourceName(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getResourceName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getResourceName(id);
        }
    }

    public static String getResourceTypeName(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getResourceTypeName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getResourceTypeName(id);
        }
    }

    public static String getString(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getString(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getString(id);
        }
    }

    public static String[] getStringArray(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getStringArray(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getStringArray(id);
        }
    }

    public static CharSequence getText(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getText(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getText(id);
        }
    }

    public static CharSequence[] getTextArray(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getTextArray(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getTextArray(id);
        }
    }

    /**
     * Nothing is returned; the caller's outValue is written by whichever attempt completes, and
     * the retry fills the same instance.
     */
    public static void getValue(android.content.res.Resources srcResources, int id,
                                TypedValue outValue, boolean resolveRefs) {
        try {
            srcResources.getValue(id, outValue, resolveRefs);
            return;
        } catch (android.content.res.Resources.NotFoundException e) {
            getActiveResources(srcResources, id).getValue(id, outValue, resolveRefs);
            return;
        }
    }

    public static void getValueForDensity(android.content.res.Resources srcResources, int id,
                                          int density, TypedValue outValue, boolean resolveRefs) {
        try {
            srcResources.getValueForDensity(id, density, outValue, resolveRefs);
            return;
        } catch (android.content.res.Resources.NotFoundException e) {
            getActiveResources(srcResources, id).getValueForDensity(id, density, outValue, resolveRefs);
            return;
        }
    }

    public static XmlResourceParser getXml(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.getXml(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getXml(id);
        }
    }

    public static TypedArray obtainTypedArray(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.obtainTypedArray(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).obtainTypedArray(id);
        }
    }

    /**
     * The stream is the caller's to close, whichever Resources opened it.
     */
    public static InputStream openRawResource(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.openRawResource(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).openRawResource(id);
        }
    }

    public static AssetFileDescriptor openRawResourceFd(android.content.res.Resources srcResources, int id) {
        try {
            return srcResources.openRawResourceFd(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).openRawResourceFd(id);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int getColor(android.content.res.Resources srcResources, int id,
                               android.content.res.Resources.Theme theme) {
        try {
            return srcResources.getColor(id, theme);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getColor(id, theme);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static ColorStateList getColorStateList(android.content.res.Resources srcResources, int id,
                                                   android.content.res.Resources.Theme theme) {
        try {
            return srcResources.getColorStateList(id, theme);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getColorStateList(id, theme);
        }
    }

    /**
     * Needs API 21 for getDrawable(int, Theme); the same Theme object goes to both attempts.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawable(android.content.res.Resources srcResources, int id,
                                       android.content.res.Resources.Theme theme) {
        try {
            return srcResources.getDrawable(id, theme);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getDrawable(id, theme);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawableForDensity(android.content.res.Resources srcResources, int id,
                                                 int density, android.content.res.Resources.Theme theme) {
        try {
            return srcResources.getDrawableForDensity(id, density, theme);
        } catch (Exception e) {
            return getActiveResources(srcResources, id).getDrawableForDensity(id, density, theme);
        }
    }

    /**
     * This overload calls the framework's two-argument getQuantityString, which returns the plural
     * text without formatting, unlike the varargs overload above.
     */
    public static String getQuantityString(android.content.res.Resources srcResources, int id,
                                           int quantity) {
        try {
            return srcResources.getQuantityString(id, quantity);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getQuantityString(id, quantity);
        }
    }

    /**
     * The framework formats the string with formatArgs after resolving it, so the arguments apply
     * to whichever attempt finds the id.
     */
    public static String getString(android.content.res.Resources srcResources, int id, Object... formatArgs) {
        try {
            return srcResources.getString(id, formatArgs);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getString(id, formatArgs);
        }
    }

    /**
     * def is forwarded to both attempts, so the framework's default applies on the retry as well.
     */
    public static CharSequence getText(android.content.res.Resources srcResources, int id, CharSequence def) {
        try {
            return srcResources.getText(id, def);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).getText(id, def);
        }
    }

    /**
     * value is the caller's TypedValue; either attempt may write into it while opening the stream.
     */
    public static InputStream openRawResource(android.content.res.Resources srcResources, int id,
                                              TypedValue value) {
        try {
            return srcResources.openRawResource(id, value);
        } catch (android.content.res.Resources.NotFoundException e) {
            return getActiveResources(srcResources, id).openRawResource(id, value);
        }
    }
}
