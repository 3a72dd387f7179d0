/*
 * Defines packed ARGB colour ints of the form 0xAARRGGBB, where the top byte is alpha, plus named
 * aliases that reuse these values.
 */
package com.landaRen.support.constants;

public class Color {
    /**
     * Alpha 0x00 makes this fully transparent even though its RGB is white.
     */
    public static final int TRANSPARENT = 0x00FFFFFF;
    /**
     * WHITE
     */
    public static final int WHITE = 0xFFFFFFFF;

    /**
     * GRAY
     */
    public static final int GRAY = 0xFF888888;

    /**
     * BLUE
     */
    public static final int BLUE_00C3FF = 0xFF00C3FF;

    public static final int BLUE_00A0E8 = 0xFF00A0E8;

    /**
     * TIPS
     */
    public static final int TIPS_WHITE = 0xE5FFFFFF;
    /**
     * Also the value behind INPUT_TEXT_COLOR below.
     */
    public static final int BLACK_333333 = 0xFF333333;
    /**
     * TOAST_BACKGROUND
     */
    public static final int TOAST_BACKGROUND = 0xB3000000;

    /**
     * BUTTON_NORMAL_COLOR
     */
    public static final int BUTTON_NORMAL_COLOR = BLUE_00C3FF;

    /**
     * BUTTON_PRESSED_COLOR
     */
    public static final int BUTTON_PRESSED_COLOR = 0xFF00BCF5;

    /**
     * A near-white gray, close to GRAY_F9F9F9 below.
     */
    public static final int GRAY_F5F5F5 = 0xFFF5F5F5;

    /**
     * GREEN
     */
    public static final int GREEN_00C800 = 0xFF00C800;
    /**
     * A darker green than GREEN_00C800 above.
     */
    public static final int GREEN_00B300 = 0xFF00B300;


    public static final int GRAY_F9F9F9 = 0xFFF9F9F9;

    public static final int MARKETING_TEXT_COLOR = 0xFFFFB71C;
    public static final int BLUE_0092D6 = 0xFF0092D6;

    /**
     * REALNAME_NOTICE
     */
    public static final int REALNAME_NOTICE = 0xFF666666;

    /**
     * Same value as REALNAME_NOTICE above.
     */
    public static final int BLACK_666666 = 0xFF666666;

    /**
     * STROKE_COLOR
     */
    public static final int STROKE_COLOR = 0xFFE6E6E6;

    /**
     * HINT_TEXT_COLOR
     */
    public static final int HINT_TEXT_COLOR = 0xFFCCCCCC;


    /**
     * INPUT_TEXT_COLOR
     */
    public static final int INPUT_TEXT_COLOR = BLACK_333333;

    /**
     * Differs from BLACK_333333 only in the blue byte, 0x32 versus 0x33.
     */
    public static final int BLACK_333332 = 0xFF333332;


    /**
     * INPUT_TEXT_PRESSED_COLOR
     */
    public static final int INPUT_TEXT_PRESSED_COLOR = 0x4D333333;

    /**
     * INTERVAL_COLOR
     */
    public static final int INTERVAL_COLOR = 0xFFEDEDED;

    /**
     * GET_CODE_COLOR
     */
    public static final int GET_CODE_COLOR = 0xFF999999;

    /**
     * WEB_LINE
     */
    public static final int WEB_LINE = 0XFFF1F1F1;

    /**
     * TEXT_NOTICE
     */
    public static final int TEXT_NOTICE = 0xFF00B2FF;

    /**
     * TEXT_TIP
     */
    public static final int TEXT_TIP = 0XFF808080;

    /**
     * Same value as TRANSPARENT: zero alpha, so nothing is drawn.
     */
    public static final int CLICK_AREA_COLOR = 0x00FFFFFF;
    public static final int CLICK_AREA_WEB_COLOR = 0xFFF4F4F4;

    /**
     * An alias, so it always equals CLICK_AREA_WEB_COLOR; as a static final int it is inlined into
     * callers at compile time, so changing it needs those callers rebuilt.
     */
    public static final int WEB_TITLE = CLICK_AREA_WEB_COLOR;
}
