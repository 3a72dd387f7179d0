package com.landaRen.support.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;

public class StringUtils {
    /** True when any of the given strings is null or empty. */
    public static boolean isEmpty(String... values) {
        // A null array counts as empty. Zero arguments give an empty array, which returns false.
        if (values == null) return true;
        for (String value : values) {
            if (TextUtils.isEmpty(value)) return true;
        }
        return false;
    }

    /** String.format that hands back the pattern itself when the arguments do not fit it. */
    public static String safeFormat(String format, Object... args) {
        if (format == null) return "";
        try {
            // Arguments that do not match the pattern throw an IllegalFormatException, which is
            // caught below. The default locale decides digits and separators.
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            return format;
        }
    }

    /** Colour text ("#RRGGBB", "#AARRGGBB", "0x...") to its ARGB value; RGB gets full alpha, bad text gives 0. */
    public static long str2Hex(String color) {
        if (color == null) return 0;
        String s = color.trim();
        if (s.startsWith("#")) s = s.substring(1);
        else if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        // Six digits get opaque alpha: "#336699" becomes "FF336699", which is 4281558681. The
        // result is a long so values with high alpha stay positive.
        if (s.length() == 6) s = "FF" + s;
        try {
            return Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The view's text with line breaks put where its width wraps it, so that no word is split by the view. */
    public static String autoSplitText(TextView view) {
        String raw = view.getText().toString();
        Paint paint = view.getPaint();
        // Before layout the width is 0, and the text is returned unchanged.
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0) return raw;
        StringBuilder out = new StringBuilder();
        // Removing \r makes CRLF text split like LF. split drops trailing empty strings, so line
        // breaks at the end of the text are not kept.
        String[] lines = raw.replaceAll("\r", "").split("\n");
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n];
            if (paint.measureText(line) <= width) {
                out.append(line);
            } else {
                float lineWidth = 0;
                // Characters are measured one at a time, and a break may fall between any two of
                // them.
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    lineWidth += paint.measureText(String.valueOf(c));
                    if (lineWidth <= width) {
                        out.append(c);
                    } else {
                        out.append('\n');
                        lineWidth = paint.measureText(String.valueOf(c));
                        out.append(c);
                    }
                }
            }
            // A break goes between source lines, never after the last one.
            if (n < lines.length - 1) out.append('\n');
        }
        return out.toString();
    }
}
