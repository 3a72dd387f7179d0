/*
 * Builds a dialog body in code: a fixed-width, centered ScrollView holding a vertical panel with a
 * message text above a row of two buttons, then applies a custom font when one is configured. The
 * constructor calls init, which calls createTip and createBottomView, and every size passes
 * through getPx. Button taps go to the single listener field, which stays null until
 * setOnClickListener is called, so earlier taps do nothing. Each method but the constructor, and
 * both click handlers, first ask their static RuntimeDirector whether their index is redirected;
 * if so, the arguments go to invocationDispatch and the method's own body is skipped.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class TwoButtonDialogView extends RelativeLayout {

    public static RuntimeDirector m__m;
    /**
     * Read at click time, so a listener set after construction still receives taps.
     */
    public OnClickListener listener;

    public TwoButtonDialogView(Context context, String titleTxt, String contentTxt, String btnLeft, String btnRight) {
        super(context);

        init(context, titleTxt, contentTxt, btnLeft, btnRight);
    }

    /**
     * Returns the button row: a full-width RelativeLayout, 80 design units tall with a 40-unit top
     * margin, holding two 230-unit-wide buttons pinned to its left and right edges. It uses
     * LinearLayout params because init adds it to the vertical panel.
     */
    private RelativeLayout createBottomView(final Context context, String btnLeft, String btnRight) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (RelativeLayout)m__m.invocationDispatch(2, this, new Object[]{context, btnLeft, btnRight});
        }
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, this.getPx(80));
        layoutParams.topMargin = this.getPx(40);
        relativeLayout.setLayoutParams(layoutParams);
        Button btn_left = new Button(context);
        // Rule 9 is ALIGN_PARENT_LEFT, and -1 is MATCH_PARENT, so the button fills the row height.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(this.getPx(230), -1);
        rl.addRule(9);
        btn_left.setLayoutParams(rl);
        btn_left.setText(btnLeft);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is taken as pixels already converted
        // by getPx.
        btn_left.setTextSize(0, (float)this.getPx(28));
        btn_left.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        btn_left.setOnClickListener(new View.OnClickListener() {
            // Each anonymous handler has its own director, checked at index 0.
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{v});
                } else {
                    if (listener != null) {
                        listener.onLeftButtonClick();
                    }

                }
            }
        });
        relativeLayout.addView(btn_left);
        // The default and pressed nine-patch images are combined into a selector, so the button
        // swaps images while pressed.
        btn_left.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.getNineDrawable(this.getContext(), Icon.INSTANCE.getIcon("sdk/img/m_btn_secondary_default.png")), DrawableUtils.getNineDrawable(this.getContext(), Icon.INSTANCE.getIcon("sdk/img/m_btn_secondary_pressed.png"))));
        // setStateListAnimator exists only from API 21; clearing it removes the default button
        // press elevation animation there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_left.setStateListAnimator(null);
        }

        MainStyleButton btn_right = new MainStyleButton(context);
        rl = new RelativeLayout.LayoutParams(this.getPx(230), -1);
        // Rule 11 is ALIGN_PARENT_RIGHT.
        rl.addRule(11);
        btn_right.setLayoutParams(rl);
        btn_right.setText(btnRight);
        btn_right.setTextSize(0, (float)this.getPx(28));
        btn_right.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        btn_right.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{v});
                } else {
                    if (listener != null) {
                        listener.onRightButtonClick();
                    }

                }
            }
        });
        relativeLayout.addView(btn_right);

        return relativeLayout;
    }

    /**
     * Builds the message view, sized to its content, centered horizontally (gravity 1) and placed
     * 35 design units below the panel's top padding.
     */
    private TextView createTip(Context context, String contentTxt) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (TextView)m__m.invocationDispatch(1, this, new Object[]{context, contentTxt});
        } else {
            TextView contentTv = new WordWrapTextView(context);
            contentTv.setText(contentTxt);
            contentTv.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
            contentTv.setTextSize(0, (float)this.getPx(28));
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(-2, -2);
            rl.topMargin = this.getPx(35);
            rl.gravity = 1;
            contentTv.setLayoutParams(rl);

            return contentTv;
        }
    }

    /**
     * Converts a size in design units to pixels through ScreenUtils.getDesignPx with this view's
     * context.
     */
    private int getPx(int px) {
        return m__m != null && m__m.isRedirect(3) ? (int)m__m.invocationDispatch(3, this, new Object[]{px}) : ScreenUtils.getDesignPx(this.getContext(), px);
    }

    private void init(Context context, String titleTxt, String contentTxt, String btnLeft, String btnRight) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{context, titleTxt, contentTxt, btnLeft, btnRight});
        } else {
            ScrollView scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            // 580 units wide and as tall as its content; rule 13 is CENTER_IN_PARENT, centering it
            // in this view.
            scrollView.setLayoutParams(new RelativeLayout.LayoutParams(this.getPx(580), -2));
            ((LayoutParams)scrollView.getLayoutParams()).addRule(13);
            LinearLayout bg = new LinearLayout(this.getContext());
            bg.setOrientation(1);
            // Orientation 1 is vertical; 48-unit padding on every side, and it fills the scroll
            // view's width.
            bg.setPadding(this.getPx(48), this.getPx(48), this.getPx(48), this.getPx(48));
            bg.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            ((LayoutParams)bg.getLayoutParams()).addRule(13);
            bg.setBackground(DrawableUtils.getNineDrawable(this.getContext(), Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png")));
            // The order of addView fixes the layout: message on top, button row below it.
            bg.addView(this.createTip(context, contentTxt));
            bg.addView(createBottomView(context, btnLeft, btnRight));
            scrollView.addView(bg);
            this.addView(scrollView);

            // The font step runs last, after the whole tree is attached to this view; an empty
            // path skips it, and any exception is only logged through LogUtils.d, so construction
            // still completes.
            String fontPath = ComboFontManager.getFontEntirePath(context);
            if(!TextUtils.isEmpty(fontPath)) {
                try {
                    Tools.applyFont(this, fontPath, ComboFontManager.createTypeface(this.getContext()));
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }

        }
    }

    /**
     * Takes this class's own OnClickListener type, so it overloads rather than overrides
     * View.setOnClickListener, which stays unchanged.
     */
    public void setOnClickListener(OnClickListener l) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{l});
        } else {
            this.listener = l;
        }
    }

    /**
     * Callbacks for the two buttons; neither one receives the tapped view.
     */
    public interface OnClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();

    }
}
