/*
 * Provides the standard primary-action button: white centered text at a shared design size, a
 * nine-patch background that changes on press, and an optional text color taken from the current
 * game's theme map. Its clickable state also drives the background, which switches to a greyed
 * nine-patch when the button is disabled unless the caller opts out.
 */
package com.landaRen.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;

import java.util.Map;

public class MainStyleButton extends Button {

    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextColor(Color.WHITE);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_26()));
        setGravity(Gravity.CENTER);
        // From Lollipop on, the platform button has a state list animator that raises it on press;
        // clearing it keeps the flat nine-patch look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null);
        }
        setBackgroundDrawable(DrawableUtils.newSelector(
                DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn.9.png")),
                DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_pressed.9.png"))
        ));
        // When present, the theme value overrides the white set above; str2Hex parses the hex
        // string into an ARGB int.
        Map<String, String> themeConfig = MDKConfig.getInstance().getCurrentGameResource("all");
        if (!TextUtils.isEmpty(themeConfig.get("mainStyleBtnColor"))) {
            setTextColor((int) StringUtils.str2Hex(themeConfig.get("mainStyleBtnColor")));
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // Routes every plain setClickable call, including calls from framework code, through the
        // variant that also swaps the background.
        setClickable(clickable, true);
    }

    public void setClickable(boolean clickable, boolean changeBack) {
        // Passing false for changeBack changes only clickability and keeps whatever background is
        // current.
        if (changeBack) {
            if (clickable) {
                setBackgroundDrawable(DrawableUtils.newSelector(
                        DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn.9.png")),
                        DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_pressed.9.png"))
                ));
            } else {
                setBackgroundDrawable(DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_unclick.9.png")));
            }
        }
        super.setClickable(clickable);
    }
}
