/*
 * Styles a button as the SDK's main action: centred text sized from a design scale, a nine-patch
 * background with a pressed state, and a text colour that game resources can override. Switching
 * clickability off swaps in a separate unclickable image by default. Switching it back on restores
 * the normal selector.
 */
package com.torvinor.support.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.Text;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;

import java.util.Map;

/**
 * 主要是在注意点：获取主题色，改变按钮的颜色
 */
public class MainStyleButton extends Button {

    public MainStyleButton(Context context) {
        super(context);
        init(Color.WHITE);
    }

    public MainStyleButton(Context context, int textColor) {
        super(context);
        init(textColor);
    }

    private void init(int textColor) {
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_26()));
        setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= 21) {
            // Clearing the state list animator removes the elevation animation the platform gives
            // buttons from API 21.
            setStateListAnimator(null);
        }
        setBackgroundDrawable(getDrawable());
        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();
        // A non-empty mainStyleBtnColor entry replaces the constructor's text colour, including
        // the default Color.WHITE.
        if (!TextUtils.isEmpty(gameResource.get("mainStyleBtnColor"))) {
            setTextColor((int) StringUtils.str2Hex(gameResource.get("mainStyleBtnColor")));
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // Routes the framework setter through the two-argument form so the background follows the
        // clickable state by default.
        setClickable(clickable, true);
    }

    public void setClickable(boolean clickable, boolean changeBackground) {
        if (changeBackground) {
            if (clickable) {
                setBackgroundDrawable(getDrawable());
            } else {
                setBackgroundDrawable(DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_unclick.9.png"));
            }
        }
        super.setClickable(clickable);
    }

    private Drawable getDrawable() {
        return DrawableUtils.newSelector(DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn.9.png")
                , DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_pressed.9.png"));
    }

}
