/*
 * Builds a centred message card. A vertical LinearLayout with a nine-patch background holds a
 * white message TextView and a row of two equal-width buttons: a secondary-style one on the left
 * and a MainStyleButton on the right. Clicks go to whatever Action is stored in mAction at click
 * time, so setAction may be called after construction. Sizes are given as design values and
 * converted to pixels through getPx, and the font is applied once the tree is built. Each method
 * and each click listener first checks its own m__m director and hands the call to
 * invocationDispatch when redirected.
 */
package com.torvinor.module.platform.zxing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.Icon;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

public class TwoBottomBtnLayout extends RelativeLayout {
    public static RuntimeDirector m__m;

    public interface Action {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Read on every click; while it is null, both buttons do nothing.
     */
    public Action mAction;

    public TwoBottomBtnLayout(Context context, String message, String left, String right) {
        super(context);
        // title and action are always null from this constructor. They are only passed on to
        // createBottomView.
        init(null, null, message, left, right);
    }

    private void init(String title, Intent action, String message, String left, String right) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{title, action, message, left, right});
            return;
        }
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // Full width and wrapped height, centred both ways inside this RelativeLayout.
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);

        String drawableName = Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png");
        view.setBackgroundDrawable(
                DrawableUtils
                        .getNineDrawable(getContext(),
                                drawableName));
        // Gives the card 48 design units of padding on every side.
        view.setPadding(getPx(48), getPx(48), getPx(48), getPx(48));

        view.setLayoutParams(params);

        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        view.addView(textView);

        // The button row sits below the message because a vertical LinearLayout stacks children in
        // the order they are added.
        view.addView(createBottomView(title, action, left, right));

        addView(view);

        // Called after all children are added, so applyFont receives the finished tree.
        setFont();
    }


    private void setFont() {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArray.EMPTY);
            return;
        }
        // Any exception while creating or applying the font is logged and swallowed, so a font
        // failure does not stop the layout from being built.
        try {
            Tools.applyFont(this,
                    ComboFontManager.getFontEntirePath(getContext()),
                    ComboFontManager.createTypeface(getContext()));
        } catch (Exception e) {
            ComboLog.d("zxing set font error", e);
        }
    }

    private LinearLayout createBottomView(String title, Intent action, String left, String right) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (LinearLayout) runtimeDirector.invocationDispatch(2, this, new Object[]{title, action, left, right});
        }
        LinearLayout view = new LinearLayout(getContext());
        // The row is 80 design units tall, with a 40-unit top margin separating it from the
        // message.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                getPx(80));
        params.topMargin = getPx(40);
        view.setLayoutParams(params);

        Button btn = new Button(getContext());
        // Both buttons use MATCH_PARENT with weight 1 in a horizontal row, so the equal weights
        // split the width evenly. The 16-unit inner margin on each leaves a 32-unit gap between
        // them.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                getPx(80),
                1);
        leftParams.rightMargin = getPx(16);
        btn.setLayoutParams(leftParams);
        btn.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        // Passes 28.0f, the same design size as the message text.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getDesignPx(getContext(), 28.0f));
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(0, 0, 0, 0);
        btn.setText(left);
        // The button height is fixed at getPx(80), so the half-circle nine-patch can be built at
        // once instead of waiting for layout as MainStyleButton does.
        if (DrawableUtils.isHalfCircleMainButton(getContext())) {
            btn.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createHalfCircleNinePatch(getContext(), Icon.INSTANCE.getIcon("sdk/img/m_btn_secondary_default.png"), getPx(80)),
                    DrawableUtils.createHalfCircleNinePatch(getContext(), Icon.INSTANCE.getIcon("sdk/img/m_btn_secondary_pressed.png"), getPx(80))));
        } else {
            btn.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.getNineDrawable(getContext(), Icon.INSTANCE.getIcon("sdk/img/m_btn_secondary_default.png")),
                    DrawableUtils.getNineDrawable(getContext(), Icon.INSTANCE.getIcon("sdk/img/m_btn_secondary_pressed.png"))));
        }
        // Available only from API 21. Clearing it removes the state-list animation on press.
        if (Build.VERSION.SDK_INT >= 21) {
            btn.setStateListAnimator(null);
        }
        view.addView(btn);
        btn.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // The null check lets clicks that happen before setAction do nothing.
                if (mAction != null) {
                    mAction.onLeftClick();
                }
            }
        });

        // The right button triggers onRightClick. Its own init supplies the primary colour, size
        // and background.
        Button okBtn = new MainStyleButton(getContext());
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                getPx(80),
                1);
        okParams.leftMargin = getPx(16);
        okBtn.setLayoutParams(okParams);
        okBtn.setText(right);
        view.addView(okBtn);
        okBtn.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                if (mAction != null) {
                    mAction.onRightClick();
                }
            }
        });
        return view;
    }

    private int getPx(int size) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (int) runtimeDirector.invocationDispatch(4, this, new Object[]{size});
        }
        // Converts a design size to pixels using this view's context.
        return ScreenUtils.getDesignPx(getContext(), size);
    }

    public void setAction(Action action) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{action});
            return;
        }
        // Replaces any earlier action. Passing null makes both buttons inert.
        mAction = action;
    }
}
