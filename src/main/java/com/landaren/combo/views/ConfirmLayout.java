/*
 * Builds a confirmation dialog: a centred vertical panel holding a message and a row of two
 * buttons. The texts and click actions are looked up by element name from the "Common.Confirm"
 * interface event of ReplaceableUIManager. The constructor fetches the three texts and passes them
 * to init, which builds the panel and calls createBottomView for the button row. Each method first
 * reads the static m__m director with its own index (init 0, createBottomView 1, getPx 2,
 * getElementsManager 3, getText 4, getInvocation 5). When the director reports a redirect, the
 * call is handed to invocationDispatch and the local body is skipped.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 确认窗口
 */
public class ConfirmLayout extends RelativeLayout {
    public static RuntimeDirector m__m;

    public ConfirmLayout(Context context) {
        super(context);
        // Each getText call resolves the elements manager again through getElementsManager before
        // init runs.
        init(getText("Common.Confirm.Notice"),
                getText("Common.Confirm.LeftButton"),
                getText("Common.Confirm.RightButton"));
    }

    /**
     * Scales a design-size value through ScreenUtils.getDesignPx, so the value passed in is in
     * design units, not final pixels.
     */
    private int getPx(int px) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Integer) director.invocationDispatch(2, this, new Object[]{px});
        }
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    /**
     * Returns a LinearLayout with the default horizontal orientation, sized to the parent's width.
     */
    private LinearLayout createBottomView(String btn1,String btn2){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (LinearLayout) director.invocationDispatch(1, this, new Object[]{btn1, btn2});
        }
        LinearLayout vertical = new LinearLayout(getContext());
        // The row is 80 design units high and sits 40 units below the message. The left button's
        // half-circle drawables use the same 80 so their ends match the row height.
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(-1, getPx(80));
        buttonLP.topMargin = getPx(40);
        vertical.setLayoutParams(buttonLP);

        Button leftButton = new Button(getContext());
        // Width MATCH_PARENT with weight 1 on both buttons splits the row evenly. The 16-unit
        // inner margins on each button leave a 32-unit gap between them.
        LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(-1, -1,1);
        leftLP.rightMargin = getPx(16);
        leftButton.setLayoutParams(leftLP);
        leftButton.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is applied as the already-scaled pixel
        // value.
        leftButton.setTextSize(0, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setText(btn1);
        // Both branches build a default/pressed selector from the same secondary-button images.
        // Only the stretching method differs.
        if (DrawableUtils.isHalfCircleMainButton(getContext())) {
            leftButton.setBackground(DrawableUtils.newSelector(
                    DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_secondary_default.png", getPx(80)),
                    DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_secondary_pressed.png", getPx(80))
            ));
        } else {
            leftButton.setBackground(DrawableUtils.newSelector(
                    DrawableUtils.getNineDrawable(getContext(), "sdk/img/m_btn_secondary_default.png"),
                    DrawableUtils.getNineDrawable(getContext(), "sdk/img/m_btn_secondary_pressed.png")
            ));
        }

        // Removing the state list animator drops the Button's default press elevation animation.
        // Zero padding keeps the label centred in the fixed 80-unit height.
        leftButton.setStateListAnimator(null);
        leftButton.setPadding(0, 0, 0, 0);
        vertical.addView(leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                // Each anonymous listener has its own director field, so index 0 here refers to
                // onClick, not to init.
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                // The invocation is resolved at click time rather than cached. It is called with
                // an empty JSONObject and a null callback.
                getInvocation("Common.Confirm.LeftButton").invoke(new JSONObject(), null);
            }
        });

        // MainStyleButton supplies its own primary styling, so unlike the left button no
        // background is set here.
        MainStyleButton rightButton = new MainStyleButton(getContext());
        LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(-1, -1,1);
        rightButton.setTextSize(0, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        rightButton.setPadding(0, 0, 0, 0);
        rightLP.leftMargin = getPx(16);
        rightButton.setLayoutParams(rightLP);
        rightButton.setText(btn2);
        vertical.addView(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                getInvocation("Common.Confirm.RightButton").invoke(new JSONObject(), null);
            }
        });
        rightButton.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());

        return vertical;
    }
    /**
     * Children are built first and the font is applied last, after the panel has been added to
     * this layout.
     */
    private void init(String title, String btn1, String btn2) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{title, btn1, btn2});
            return;
        }
        LinearLayout vertical = new LinearLayout(getContext());
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setPadding(getPx(48), getPx(48), getPx(48),getPx(48));

        // The panel is 580 design units wide and wraps its height. CENTER_IN_PARENT centres it
        // within this RelativeLayout.
        LayoutParams lp = new LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        vertical.setBackground(DrawableUtils.getNineDrawable(getContext(), "sdk/img/m_alert_bg_secondary_default.png"));
        vertical.setLayoutParams(lp);

        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(title);
        message.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        message.setTextSize(0,getPx(Text.INSTANCE.getSIZE_28()));
        vertical.addView(message);
        vertical.addView(createBottomView(btn1,btn2));

        addView(vertical);

        String fontPath = ComboFontManager.getFontEntirePath(getContext());
        // The font is applied only when the path is non-empty. Any exception is logged at debug
        // level, and the dialog keeps its default typeface.
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                Tools.applyFont(this, fontPath, ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    public IElementsManager getElementsManager() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (IElementsManager) director.invocationDispatch(3, this, EmptyArray.EMPTY);
        }
        // Looked up anew on every call, with no caching in this class.
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Confirm").elementsManager();
    }

    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String name) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (Function2) director.invocationDispatch(5, this, new Object[]{name});
        }
        // The element is resolved by name through getElementsManager, and its invocation is
        // returned unchanged.
        return getElementsManager().getElement(name).getInvocation();
    }

    public String getText(String name) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (String) director.invocationDispatch(4, this, new Object[]{name});
        }
        return getElementsManager().getElement(name).getText();
    }

}
