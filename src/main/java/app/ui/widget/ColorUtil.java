/*
 * Turns a color string into an ARGB int with Color.parseColor. It returns the supplied default
 * when the string is null, empty or rejected by the parser.
 */
package app.ui.widget;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色值帮助类
 *
 */
public final class ColorUtil {

    /**
     * 解析颜色值，解析失败时返回默认值
     * @param colorStr 待解析的颜色值
     * @param color 默认的颜色值
     * @return 颜色值
     */
    public static int parseColorOr(String colorStr, int color) {
        if (TextUtils.isEmpty(colorStr)) {
            return color;
        }
        int result = color;
        try {
            result = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        return result;
    }

}
