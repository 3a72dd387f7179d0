/*
 * Creates a Button styled as the primary action. Its text colour and size come from shared UI
 * config, the text is centred, the padding is cleared, and the background becomes a
 * default/pressed selector built from primary button images. The background is applied in a posted
 * Runnable because the half-circle variant is sized from getHeight(). Both init and that Runnable
 * can be redirected through their own m__m director.
 */
package com.torvinor.module.platform.zxing.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

public class MainStyleButton extends Button {
    public static RuntimeDirector m__m;

    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        RuntimeDirector runtimeDirector = MainStyleButton.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
            return;
        }
        setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        // The size is the config's SIZE_28 value passed through getDesignPx and applied in raw
        // pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        setGravity(Gravity.CENTER);
        // setStateListAnimator exists only from API 21. Passing null removes the state-list
        // animation the button would otherwise play on press.
        if (Build.VERSION.SDK_INT >= 21) {
            setStateListAnimator(null);
        }
        // Deferred with post so that getHeight() can reflect the laid-out height when this runs.
        // At construction the height is still 0, and the half-circle nine-patch would be built at
        // that size.
        post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
                    return;
                }
                if (DrawableUtils.isHalfCircleMainButton(getContext())) {
                    setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_primary_default.png", getHeight()),
                            DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_primary_pressed.png", getHeight())));
                } else {
                    setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.getNineDrawable(getContext(), "sdk/img/m_btn_primary_default.png"),
                            DrawableUtils.getNineDrawable(getContext(), "sdk/img/m_btn_primary_pressed.png")));
                }
            }
        });
        setPadding(0, 0, 0, 0);
    }
}
