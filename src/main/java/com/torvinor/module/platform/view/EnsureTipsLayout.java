/*
 * Builds a confirm-tips panel in code, with no XML. It is a centered vertical column: a header row
 * with a hidden title and a close button on the right, then the tip text, then a full-width
 * MainStyleButton. When the environment app id is 1, it uses white text, a gray close icon and an
 * alternate button background, and dark text otherwise. The public setters change the views
 * created in init, so they work only after the constructor has finished.
 */
package com.torvinor.module.platform.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.PathConfigKt;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.info.SDKInfo;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;

public class EnsureTipsLayout extends RelativeLayout {

    public static final int EXT_AREA = 10;

    public TextView mTipsText;
    public TextView mTitleText;
    public RelativeLayout delete;
    public MainStyleButton enterGame;

    public EnsureTipsLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The title is centered in the row and the 64-unit close area is aligned to the right. Because
     * this is a RelativeLayout, a long title can run under the close button.
     */
    private RelativeLayout createDeleteView() {
        RelativeLayout linearLayout = new RelativeLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitleText = new TextView(getContext());
        RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.addRule(CENTER_IN_PARENT);
        text.topMargin = getPx(20);
        text.bottomMargin = getPx(20);
        // The title stays hidden until setTitle makes it visible.
        mTitleText.setVisibility(View.GONE);
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            mTitleText.setTextColor(0xffffffff);
        }
        else {
            mTitleText.setTextColor(0xff333333);
        }
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_30()));
        mTitleText.setLayoutParams(text);

        delete = new RelativeLayout(getContext());
        // The touch area is 64 units while the icon is 24, which makes the close button easier to
        // tap.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPx(64), getPx(64));
        params.addRule(ALIGN_PARENT_RIGHT);
        delete.setLayoutParams(params);

        ImageView image = new ImageView(getContext());
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            image.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/image/common/close_gray.png", getPx(24), getPx(24)));
        }
        else {
            image.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/image/common/close.png", getPx(24), getPx(24)));
        }
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(getPx(24), getPx(24));
        imageParams.addRule(CENTER_IN_PARENT);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setLayoutParams(imageParams);
        delete.addView(image);

        linearLayout.addView(mTitleText);
        linearLayout.addView(delete);
        return linearLayout;
    }

    /**
     * The right margin is larger than the left, which offsets the column's padding of 30 on the
     * left and 10 on the right, so the centered text sits under the title.
     */
    private TextView createTextView() {
        mTipsText = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getPx(45);
        params.rightMargin = getPx(65);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(params);
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            mTipsText.setTextColor(0xffffffff);
        }
        else {
            mTipsText.setTextColor(0xff333333);
        }
        return mTipsText;
    }

    private int getPx(int dp) {
        return ScreenUtils.getDesignPx(getContext(), dp);
    }

    /**
     * Children are added in the order header row, tips text, button; this sets their top-to-bottom
     * order in the vertical column.
     */
    private void init() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(getPx(30), 0, getPx(10), getPx(40));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getPx(560), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // If the nine-patch asset cannot be loaded, a white rounded rectangle with 4-unit corners
        // is used instead.
        Drawable nineDrawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/bg_two.9.png");
        if (nineDrawable == null) {
            linearLayout.setBackgroundDrawable(new RoundCorner(0xffffffff, ScreenUtils.getDesignPx(getContext(), 4.0F)));
        }
        else {
            linearLayout.setBackgroundDrawable(nineDrawable);
        }
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(createDeleteView());
        linearLayout.addView(createTextView());


        enterGame = new MainStyleButton(getContext());
        // The button's right margin of 20 offsets the column padding of 30 on the left and 10 on
        // the right, which evens out its side spacing.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 78.0F));
        buttonParams.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        buttonParams.rightMargin = getPx(20);
        enterGame.setLayoutParams(buttonParams);
        linearLayout.addView(enterGame);

        // Replaces the default background that MainStyleButton set in its own init.
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            Drawable normalDrawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_two.9.png");
            Drawable pressDrawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_two_pressed.9.png");
            enterGame.setBackgroundDrawable(DrawableUtils.newSelector(normalDrawable, pressDrawable));
        }
        addView(linearLayout);
        // This runs last so the font reaches every child view that was just added.
        setFont();
    }

    /**
     * The font file is picked by the caller's language code, e.g. "en.ttf" for "en". A missing or
     * bad font is only logged, so the default typeface stays.
     */
    private void setFont() {
        try {
            Typeface typeface = Tools.createTypeface(getContext(), PathConfigKt.getFontParentPath(getContext()) + SDKInfo.INSTANCE.getCallerInfo().getLanguage() + ".ttf");
            Tools.applyFont(this, PathConfigKt.getFontParentPath(getContext()) + SDKInfo.INSTANCE.getCallerInfo().getLanguage() + ".ttf", typeface);
        } catch (Exception e) {
            ComboLog.d("platform set font error", e);
        }
    }

    /**
     * Empty text is ignored, which keeps the text the button already has.
     */
    public void setButtonText(String tipsText) {
        if (!TextUtils.isEmpty(tipsText) && enterGame != null) {
            enterGame.setText(tipsText);
        }
    }

    public void setClickListener(OnClickListener listener) {
        enterGame.setOnClickListener(listener);
    }

    public void setCloseListener(OnClickListener listener) {
        delete.setOnClickListener(listener);
    }

    public void setCloseable(boolean closeable) {
        if (closeable) {
            delete.setVisibility(View.VISIBLE);
        }
        else {
            delete.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text is ignored, so the earlier tip text stays.
     */
    public void setTipsText(String tipsText) {
        if (!TextUtils.isEmpty(tipsText) && mTipsText != null) {
            mTipsText.setText(tipsText);
        }
    }

    /**
     * Unlike the other text setters, this always shows the title, even when title is empty.
     */
    public void setTitle(String title) {
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(title);
    }
}
