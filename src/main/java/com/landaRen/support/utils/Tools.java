/*
 * Static Android helpers for signing sorted request maps, loading fonts and applying them across a
 * view tree, reading text from files or assets into maps, checking phone numbers, toggling the
 * soft keyboard and reading the locale country. The only shared state is readyFonts, which callers
 * must fill before createTypeface will load absolute font paths. parseS reads through readByIs
 * before GsonUtils.toMaps, and createTypeface checks assets with isAssetsExits.
 */
package com.landaRen.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
    public static boolean canSetOrientation(Context context) {
        // Returns false only when the device runs API level 26 and the app's targetSdkVersion is
        // 27; every other combination returns true.
        return Build.VERSION.SDK_INT != 26 || context.getApplicationInfo().targetSdkVersion != 27;
    }

    public static String stringFilter(String str, String regex) {
        // Compiled on each call, so an invalid regex throws PatternSyntaxException; stringFilter("
        // a1b2 ", "[0-9]") deletes the digits and trims to "ab".
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static String signNew(Map<String, Object> hashMap, String key) {
        List<String> keys = new ArrayList<>(hashMap.keySet());
        // Keys sort in natural String order, so uppercase keys come before lowercase ones; a null
        // value is appended as "null".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String one : keys) {
            sb.append(one).append("=").append(hashMap.get(one)).append("&");
        }
        // Drops the trailing "&" from the last pair, so {b=2, a=1} signs "a=1&b=2". An empty map
        // signs the empty string.
        sb = new StringBuilder(sb.toString().substring(0, Math.max(0, sb.length() - 1)));
        return HMACUtils.sha256HMAC(sb.toString(), key);
    }

    /**
     * Builds the same key=value&key=value string as signNew and signs it the same way, for maps
     * whose values are already strings.
     */
    public static String signNewString(Map<String, String> hashMap, String key) {
        List<String> keys = new ArrayList<>(hashMap.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String one : keys) {
            sb.append(one).append("=").append(hashMap.get(one)).append("&");
        }
        sb = new StringBuilder(sb.toString().substring(0, Math.max(0, sb.length() - 1)));
        return HMACUtils.sha256HMAC(sb.toString(), key);
    }

    public static String sign(Map<String, Object> hashMap, String
            appKey) {
        List<String> keys = new ArrayList<>(hashMap.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String one : keys) {
            // Only values are concatenated, with no keys or separators, so {b=23, a=1} yields
            // "123" before signing with appKey.
            sb.append(hashMap.get(one));
        }
        return HMACUtils.sha256HMAC(sb.toString(), appKey);
    }

    /**
     * Suffixes an absolute font path must end with for createTypeface to load it; while the list
     * is empty every absolute path yields null.
     */
    public static List<String> readyFonts = new ArrayList<>();

    public static Typeface createTypeface(Context context, String assetPath)
            throws Exception
    {
        // A leading "/" means a file-system path, which gives null when the file is missing or
        // matches no readyFonts entry; any other path is an asset and throws an Exception naming
        // the path when it cannot be opened.
        if (assetPath.startsWith("/")) {
            File file = new File(assetPath);
            if (file.exists()) {
                for (String f : readyFonts) {
                    if (assetPath.endsWith(f)) {
                        return Typeface.createFromFile(assetPath);
                    }
                }
            }
            return null;
        } else {
            if (!isAssetsExits(context, assetPath)) {
                throw new Exception("do not find path :" + assetPath);
            }
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        }
    }

    public static boolean isAssetsExits(Context context, String file) {
        try {
            // Opening and closing the asset is the existence check; any IOException, including a
            // missing asset, prints the trace and returns false.
            context.getAssets().open(file).close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isPhone(String phone) {
        if (phone == null || phone.equals("")) {
            return false;
        }
        // Anchored at both ends, so the input must be exactly eleven digits: "12345678901" passes,
        // while "1234567890" and "+12345678901" fail.
        String pattern = "^[0-9]{11}+$";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(phone);
        return matcher.find();
    }

    public static Map<String, String> parseS(Context context, String sPath, String sName) {
        if (context == null) {
            return null;
        }
        // The file at sPath wins, and the asset sName is read only when that file does not exist;
        // any IOException yields an empty map rather than null.
        try {
            File file = new File(sPath);
            if (!file.exists()) {
                AssetManager assetManager = context.getAssets();
                InputStream is = assetManager.open(sName);
                return GsonUtils.toMaps(readByIs(is));
            } else {
                return GsonUtils.toMaps(readByIs(new FileInputStream(file)));
            }
        } catch (IOException e) {
            LogUtils.w("load resource failed", e);
            return new HashMap<>();
        }
    }

    public static String readByIs(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        // Lines are joined without separators, so "a\nb" becomes "ab"; a null stream yields the
        // empty string.
        while ((line = in.readLine()) != null) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    public static void applyFont(View view, String fontPath,Typeface typeface){
        applyFont(view,fontPath,typeface,null);
    }

    public static void applyFont(View view, String fontPath,
                                 Typeface typeface, List<Integer> excluded)
    {
        try
        {
            // Depth-first walk that gives each TextView the typeface; an excluded child id skips
            // that child and its whole subtree, and fontPath appears only in the error log.
            if (view instanceof ViewGroup)
            {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++)
                {
                    View child = vg.getChildAt(i);
                    if (excluded == null || !excluded.contains(child.getId()))
                    {
                        applyFont(child, fontPath, typeface, excluded);
                    }
                }
            } else if (view instanceof TextView)
            {
                // Covers a root passed in that is itself an excluded TextView, since the loop
                // above screens only children.
                if ((excluded != null && excluded.contains(view.getId())))
                {
                    return;
                }
                TextView tv = (TextView) view;
                tv.setTypeface(typeface);
            }
        } catch (Exception e)
        {
            LogUtils.e(String.format(
                    "Error occured when trying to apply %s font for %s view",
                    fontPath, view));
            e.printStackTrace();
        }
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例

        if (imm != null) {
            // Uses the decor view's window token, so callers pass only the activity, not a
            // specific view.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(activity.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        }
    }

    public static int getSoftBoardHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int h = r.height();
        // The gap between screen height and the visible frame counts as keyboard only above 200:
        // screen 1920 with visible 1200 gives 720, while visible 1800 gives 120 and returns 0.
        return ScreenUtils.getScreenHeight(activity) - h > 200 ? ScreenUtils.getScreenHeight(activity) - h : 0;
    }

    /**
     * 返回当前系统语言环境的国家
     */
    public static String getCountry(Context context) {
        Resources resources = context.getResources();
        // Locale.getCountry returns an empty string when the locale has no country.
        return resources.getConfiguration().locale.getCountry();
    }
}
