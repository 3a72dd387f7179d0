/*
 * Builds a loading toast: a spinning icon followed by single-line text, centred in a horizontal
 * row on a rounded background. The constructor calls init, which creates both children and keeps
 * the text view in mText for later setText calls. Each method checks the static m__m director with
 * its own index (init 0, createLoadingImage 1, createTitleView 2, setText 3) and hands the call to
 * invocationDispatch when a redirect is reported.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.support.anim.LoadingAnimation;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * 等待View
 */
public class LoadingLayout extends LinearLayout {
    public static RuntimeDirector m__m;

    /**
     * Filled by init from ScreenUtils.getLayoutWidth.
     */
    public int mLayoutwidth;
    /**
     * Set in init; setText writes through it, so init must have run locally first.
     */
    public TextView mText;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    private ImageView createLoadingImage(Context context){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (ImageView) director.invocationDispatch(1, this, new Object[]{context});
        }
        // The icon path is resolved through Icon.INSTANCE.getIcon before loading. The animation
        // starts at creation, before the view is attached.
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, Icon.INSTANCE.getIcon("sdk/img/loading_dbg_default.png")));
        imageView.startAnimation(new LoadingAnimation(context,600));
        // The icon is 40 by 40 design units, and its 20-unit right margin separates it from the
        // text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getDesignPx(context,40.0f),ScreenUtils.getDesignPx(context,40.0f));
        params.rightMargin = ScreenUtils.getDesignPx(context,20.0f);
        imageView.setLayoutParams(params);

        return imageView;
    }

    private TextView createTitleView(Context context){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (TextView) director.invocationDispatch(2, this, new Object[]{context});
        }
        TextView title = new TextView(context);
        title.setTextColor(UIConfigCenter.Colors.INSTANCE.getTOAST_TEXT());
        // Single-line keeps long messages from growing the toast's height.
        title.setSingleLine(true);
        title.setTextSize(0, ScreenUtils.getDesignPx(context, Text.INSTANCE.getSIZE_28()));
        return title;
    }
    public void init(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{context});
            return;
        }
        mLayoutwidth = ScreenUtils.getLayoutWidth(context);
        ImageView loading = createLoadingImage(context);
        mText = createTitleView(context);
        // The background is a RoundCorner with a 16-unit corner radius. Padding is 40 units left
        // and right and 20 top and bottom.
        setBackgroundDrawable(new RoundCorner(0xB3000000, ScreenUtils.getDesignPx(context, 16.0f)));
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        setPadding(ScreenUtils.getDesignPx(context, 40.0f),ScreenUtils.getDesignPx(context, 20.0f),
                ScreenUtils.getDesignPx(context,40.0f),ScreenUtils.getDesignPx(context,20.0f));
        addView(loading);
        addView(mText);
        // CENTER gravity centres the icon and text inside the padded row.
        setGravity(Gravity.CENTER);
        // Unlike ConfirmLayout, the font path is not checked for emptiness first. Any exception
        // from applyFont is logged at debug level and otherwise ignored.
        try {
            Tools.applyFont(this, ComboFontManager.getFontEntirePath(context), ComboFontManager.createTypeface(getContext()));
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    public void setText(String text) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[]{text});
            return;
        }
        // Only the text changes; the spinner and layout are untouched.
        mText.setText(text);
    }
}
