/*
 * Builds, entirely in code, a centered card with an optional close button, a notice text, a
 * confirm button and an optional checkbox row with a label. Texts, visibility, the checked state
 * and click actions come from elements looked up by key in the "Common.Alert" interface of
 * ReplaceableUIManager. Clicks call an element's invocation function with a JSONObject and a null
 * callback. Public setters can override the texts and listeners after construction; they depend on
 * the fields that init fills. Every method first checks the static m__m at its own fixed index
 * (0–13) and, if it is redirected, returns the dispatched result instead of running its body.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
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

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public class AlertLayout extends RelativeLayout {

    public static final int EXT_AREA = 10;
    public static RuntimeDirector m__m;
    /**
     * Set during init; stays null when the checkbox element is hidden, because initCheckBox is
     * then never called.
     */
    public ImageView mNoMoreTipCheckBox;
    /**
     * Set by createDeleteView; stays null when the close button element is hidden.
     */
    public RelativeLayout delete;
    public TextView mTipsText;
    public MainStyleButton enterGame;
    /**
     * Starts as true and is then overwritten in init from the close button element's visibility.
     */
    public Boolean mCloseBtnVisable = true;

    public AlertLayout(Context context) {
        super(context);
        // init runs inside the constructor, so the view tree and its fields exist before any
        // setter can be called.
        init();
    }

    private void init() {
        RuntimeDirector m__m1 = m__m;
        if (m__m1 != null && m__m1.isRedirect(5)) {
            m__m1.invocationDispatch(5, this, EmptyArray.EMPTY);
            return;
        }
        final LinearLayout viewAlert = new LinearLayout(getContext());
        viewAlert.setOrientation(LinearLayout.VERTICAL);
        // The card is 580 design units wide, its height wraps its children, and it is centered in
        // this layout.
        RelativeLayout.LayoutParams viewAlertParams = new RelativeLayout.LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT);
        viewAlertParams.addRule(CENTER_IN_PARENT);
        viewAlert.setBackgroundDrawable(DrawableUtils.getNineDrawable(getContext(), Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png")));

        viewAlert.setLayoutParams(viewAlertParams);

        // Top margin for the notice text: it is 48 with no close row and 6 when the close row is
        // present. For example, with the close button shown the text gets getPx(6), because the
        // close row above it already adds a 20-unit margin plus a 48-unit icon.
        int topPadding = 48;
        mCloseBtnVisable = getVisable("Common.Alert.CloseButton");
        if (mCloseBtnVisable) {
            viewAlert.addView(createDeleteView());
            topPadding = 6;
        }
        viewAlert.addView(createTextView(topPadding));

        // Read once here. It decides both the confirm button's bottom margin (16 when the checkbox
        // row follows, 48 when the button is last) and whether that row is added at all.
        boolean isVisibleAutoLogin = getElementsManager().getElement("Common.Alert.CheckBox").getVisible();

        enterGame = new MainStyleButton(getContext());
        LinearLayout.LayoutParams enterGameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 80.0F));
        enterGameParams.topMargin = getPx(40);
        if (isVisibleAutoLogin) {
            enterGameParams.bottomMargin = getPx(16);
        } else {
            enterGameParams.bottomMargin = getPx(48);
        }
        enterGameParams.leftMargin = getPx(48);
        enterGameParams.rightMargin = getPx(48);

        enterGame.setLayoutParams(enterGameParams);
        enterGame.setText(getText("Common.Alert.ConfirmButton"));

        // Default confirm action. setClickListener replaces this listener entirely.
        enterGame.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // Sends an empty JSON object and no callback to the confirm element's invocation.
                getInvocation("Common.Alert.ConfirmButton").invoke(new JSONObject(), null);
            }
        });
        viewAlert.addView(enterGame);
        enterGame.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());

        if (isVisibleAutoLogin) {

            viewAlert.addView(initCheckBox());
        }

        addView(viewAlert);

        // The font is applied to the whole subtree only when a path exists. A failure is logged
        // and leaves the default typefaces in place.
        String fontPath = ComboFontManager.getFontEntirePath(getContext());
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                Tools.applyFont(this, fontPath, ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * 设置提示文字
     *
     * @param tipsText
     */
    public void setTipsText(String tipsText) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{tipsText});
            return;
        }
        // Null or empty input is ignored, so the text set earlier (from the notice element) stays.
        if (!TextUtils.isEmpty(tipsText) && mTipsText != null) {
            mTipsText.setText(tipsText);
        }
    }

    /**
     * 设置按钮文字
     *
     * @param buttonText
     */
    public void setButtonText(String buttonText) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{buttonText});
            return;
        }
        // Null or empty input is ignored, and the element-provided label remains.
        if (!TextUtils.isEmpty(buttonText) && enterGame != null) {
            enterGame.setText(buttonText);
        }
    }

    public void setCloseBtnVisable(Boolean cloaseBtnVisable) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{cloaseBtnVisable});
            return;
        }
        // Only stores the flag. The close row is built or skipped once, in init, so calling this
        // later neither adds nor removes it.
        mCloseBtnVisable = cloaseBtnVisable;
    }

    /**
     * 设置点击事件
     *
     * @param clickListener
     */
    public void setClickListener(OnClickListener clickListener) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{clickListener});
            return;
        }
        // Replaces the default listener, so the confirm element's invocation no longer fires on
        // click.
        enterGame.setOnClickListener(clickListener);
    }

    /**
     * 删除点击事件
     *
     * @param closeListener
     */
    public void setCloseListener(OnClickListener closeListener) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{closeListener});
            return;
        }
        // When the close button is hidden, delete is null and the listener is silently dropped.
        if (null != delete) {
            delete.setOnClickListener(closeListener);
        }
    }

    private TextView createTextView(int topPadding) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (TextView) m__m.invocationDispatch(7, this, new Object[]{topPadding});
        }
        // Assigns the field as a side effect, which setTipsText later relies on; init only adds
        // the returned view.
        mTipsText = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getPx(topPadding);
        params.leftMargin = getPx(48);
        params.rightMargin = getPx(48);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(params);

        // The size is the shared 28 design-unit text size converted to pixels, and it is applied
        // with the pixel unit so it is not scaled again.
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        mTipsText.setText(getText("Common.Alert.Notice"));
        mTipsText.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());

        return mTipsText;
    }

    private RelativeLayout createDeleteView() {
        RuntimeDirector m__m1 = m__m;
        if (m__m1 != null && m__m1.isRedirect(6)) {
            return (RelativeLayout) m__m1.invocationDispatch(6, this, EmptyArray.EMPTY);
        }
        // This full-width wrapper, with top and right margins of 20, pins the close button to the
        // card's top-right corner.
        final RelativeLayout viewDesc = new RelativeLayout(getContext());
        LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descLayoutParams.topMargin = getPx(20);
        descLayoutParams.rightMargin = getPx(20);

        viewDesc.setLayoutParams(descLayoutParams);

        delete = new RelativeLayout(getContext());
        final RelativeLayout.LayoutParams deleteLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Default close action, which calls the close element's invocation with an empty JSON
        // object. setCloseListener replaces it.
        delete.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                getInvocation("Common.Alert.CloseButton").invoke(new JSONObject(), null);
            }
        });
        delete.setLayoutParams(deleteLayoutParams);

        ImageView img = new ImageView(getContext());
        // The default and pressed images are both loaded at 48×48 design units to match the view's
        // fixed size.
        img.setImageDrawable(DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(getContext(), "sdk/img/nav_close_default.png", getPx(48), getPx(48)),
                DrawableUtils.getDrawable(getContext(), "sdk/img/nav_close_pressed.png", getPx(48), getPx(48))));
        final RelativeLayout.LayoutParams ImageViewParams = new RelativeLayout.LayoutParams(getPx(48), getPx(48));
        ImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(ImageViewParams);

        delete.addView(img);

        viewDesc.addView(delete);

        return viewDesc;
    }

    private ViewGroup initCheckBox() {
        RuntimeDirector m__m1 = m__m;
        if (m__m1 != null && m__m1.isRedirect(8)) {
            return (ViewGroup) m__m1.invocationDispatch(8, this, EmptyArray.EMPTY);
        }
        LinearLayout bottomTipLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootParams.bottomMargin = getPx(16);

        bottomTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomTipLayout.setGravity(Gravity.CENTER);
        bottomTipLayout.setLayoutParams(rootParams);

        // A plain ImageView serves as the checkbox; its checked state is held in the view's
        // selected flag.
        mNoMoreTipCheckBox = new ImageView(getContext());
        LinearLayout.LayoutParams seesionParams = new LinearLayout.LayoutParams(getPx(32), getPx(32));
        mNoMoreTipCheckBox.setLayoutParams(seesionParams);
        // This mutates the params object already attached above, so the gravity still takes
        // effect.
        seesionParams.gravity = Gravity.CENTER;

        mNoMoreTipCheckBox.setImageDrawable(DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(getContext(), "sdk/img/radiobtn_default.png", getPx(32), getPx(32)),
                DrawableUtils.getDrawable(getContext(), "sdk/img/radiobtn_pressed.png", getPx(32), getPx(32))));

        mNoMoreTipCheckBox.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // Toggles first and then reports the new state. For example, an unselected box
                // becomes selected and sends {"checked":true}. If the JSON put throws, the
                // invocation is skipped, but the toggle has already happened.
                mNoMoreTipCheckBox.setSelected(!mNoMoreTipCheckBox.isSelected());
                try {
                    JSONObject info = new JSONObject();
                    info.put("checked", mNoMoreTipCheckBox.isSelected());
                    getInvocation("Common.Alert.CheckBox").invoke(info, null);
                } catch (JSONException ignored) {
                }
            }
        });
        bottomTipLayout.addView(mNoMoreTipCheckBox);

        // The initial state comes from the element. setSelected does not trigger the click
        // listener, so building the row sends no invocation.
        boolean isChecked = getElementsManager().getElement("Common.Alert.CheckBox").isChecked();
        mNoMoreTipCheckBox.setSelected(isChecked);

        TextView mBottomTipText = new TextView(getContext());
        mBottomTipText.setTextColor(UIConfigCenter.Colors.INSTANCE.getBODY_TEXT());
        LinearLayout.LayoutParams bodyParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bodyParam.gravity = Gravity.CENTER_VERTICAL;
        mBottomTipText.setPadding(0, getPx(8), 0, getPx(8));
        mBottomTipText.setLayoutParams(bodyParam);

        mBottomTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_24()));
        // The label text comes from the same checkbox element that supplies its visibility,
        // checked state and action.
        mBottomTipText.setText(getElementsManager().getElement("Common.Alert.CheckBox").getText());

        bottomTipLayout.addView(mBottomTipText);
        return bottomTipLayout;
    }

    /**
     * All sizes in this class pass through here except the confirm button height, which calls
     * ScreenUtils.getDesignPx directly with the same conversion.
     */
    private int getPx(int dp) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            return (Integer) m__m.invocationDispatch(9, this, new Object[]{dp});
        }
        return ScreenUtils.getDesignPx(getContext(), dp);
    }

    /**
     * Nothing is cached; each getText, getVisable and getInvocation call repeats the lookup
     * through ReplaceableUIManager.
     */
    public IElementsManager getElementsManager() {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            return (IElementsManager) m__m.invocationDispatch(10, this, EmptyArray.EMPTY);
        }
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Alert").elementsManager();
    }

    /**
     * Callers invoke the returned function with a payload and a callback (null everywhere in this
     * class) and ignore its Unit result.
     */
    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String key) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            return (Function2) m__m.invocationDispatch(13, this, new Object[]{key});
        }
        return getElementsManager().getElement(key).getInvocation();
    }

    public String getText(String name) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (String) m__m.invocationDispatch(11, this, new Object[]{name});
        }
        return getElementsManager().getElement(name).getText();
    }

    /**
     * Returns a boxed Boolean, which init unboxes directly in an if condition.
     */
    public Boolean getVisable(String name) {
        RuntimeDirector m__m = AlertLayout.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (Boolean) m__m.invocationDispatch(12, this, new Object[]{name});
        }
        return getElementsManager().getElement(name).getVisible();
    }


}
