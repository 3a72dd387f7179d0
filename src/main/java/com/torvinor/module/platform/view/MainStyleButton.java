/*
 * A white, centered, clickable text label styled as the module's main button. Its background swaps
 * between a normal and a pressed nine-patch image.
 */
package com.torvinor.module.platform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;

public class MainStyleButton extends TextView {

    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextColor(0xffffffff);
        setClickable(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_26()));
        setGravity(Gravity.CENTER);
        // From API 21, removing the state animator stops the default press elevation animation
        // from being added to the pressed image.
        if (Build.VERSION.SDK_INT >= 21) {
            setStateListAnimator(null);
        }
        // Callers such as EnsureTipsLayout can replace this background after construction.
        Drawable normalDrawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn.9.png");
        Drawable pressDrawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_pressed.9.png");
        setBackgroundDrawable(DrawableUtils.newSelector(normalDrawable, pressDrawable));
    }
}
