/*
 * Builds a dialog card centred in this view: an optional title row of left and right icon tap
 * targets, centred body text and one primary button, all stacked in a vertical layout inside a
 * 560-unit-wide ScrollView. Both constructors go through init; the short form forwards to the long
 * one with empty image paths, so it never gets a title row. Each private method and each click
 * handler first checks its class's static m__m hook and, if that hook claims the method's index,
 * dispatches there and skips the body. Sizes pass through getPx, and the font is applied only
 * after every child is added.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * 只有一个按钮的弹窗
 *
 */
public class OneButtonDialogView extends RelativeLayout {
    /**
     * One static hook shared by all instances; the anonymous click listeners below carry their own
     * separate m__m fields, each checked with index 0.
     */
    public static RuntimeDirector m__m;

    /**
     * position is 0 for the left title image and 1 for the right one.
     */
    public interface OnTitleClickListener {
        /**
         * Receives the inner ImageView, not the tapped container.
         */
        void onClick(View view, int position);
    }

    /**
     * A no-argument callback distinct from View.OnClickListener, which is why the anonymous
     * listeners below name View.OnClickListener in full.
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Builds the card without a title row; no title listener is kept.
     */
    public OneButtonDialogView(Context context, OnClickListener buttonClick, String showText, String buttonText) {
        super(context);
        init(context, buttonClick, showText, buttonText);
    }

    /**
     * leftImg and rightImg are drawable paths; a null or empty path leaves that side without an
     * icon, and if both are empty the title row is omitted.
     */
    public OneButtonDialogView(Context context, OnClickListener buttonClick, OnTitleClickListener titleClick, String leftImg, String rightImg, String showText, String buttonText) {
        super(context);
        init(context, buttonClick, titleClick, leftImg, rightImg, showText, buttonText);
    }

    /**
     * Primary-style button, 80 units tall, 60 units below the text and inset 30 on each side.
     */
    private Button createBottomButton(Context context, OnClickListener buttonClick, String buttonText){
        // Redirect indices in this class run from 0 to 7, one per method, and must stay distinct.
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (Button) director.invocationDispatch(6, this, new Object[]{context, buttonClick, buttonText});
        }
        Button button = new MainStyleButton(context);
        // -1 is MATCH_PARENT, so the button spans the card width minus the 30-unit margins on each
        // side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, getPx(80));
        layoutParams.topMargin = getPx(60);
        layoutParams.leftMargin = getPx(30);
        layoutParams.rightMargin = getPx(30);
        button.setLayoutParams(layoutParams);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                // This reads the anonymous listener's own hook, not the outer class's field.
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                // A null listener makes the button do nothing when tapped.
                if(buttonClick != null){
                    buttonClick.onClick();
                }
            }
        });
        return button;
    }

    private TextView createTips(Context context,String tips){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (TextView) director.invocationDispatch(5, this, new Object[]{context, tips});
        }
        // WordWrapTextView is used for the body text, which is centred and inset 30 units on both
        // sides.
        TextView textView = new WordWrapTextView(context);
        textView.setText(tips);
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(0,getPx(Text.INSTANCE.getSIZE_28()));

        // -2 is WRAP_CONTENT, so the text grows in height with its content while the width follows
        // the card.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = getPx(30);
        layoutParams.rightMargin = getPx(30);
        textView.setLayoutParams(layoutParams);

        return textView;
    }

    /**
     * Only non-empty image paths get an icon, so either side may be absent.
     */
    private ViewGroup createTitle(Context context,String leftImg,String rightImg, OnTitleClickListener titleClick){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (ViewGroup) director.invocationDispatch(3, this, new Object[]{context, leftImg, rightImg, titleClick});
        }
        RelativeLayout title = new RelativeLayout(context);
        // LinearLayout params are needed because the row is added to the vertical LinearLayout
        // card; the 10-unit bottom margin separates it from the text.
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(-1,-2);
        params.bottomMargin = getPx(10);
        title.setLayoutParams(params);

        if(!TextUtils.isEmpty(leftImg)){
            title.addView(createTitleImageView(context,leftImg,0,titleClick));
        }

        if(!TextUtils.isEmpty(rightImg)){
            title.addView(createTitleImageView(context,rightImg,1,titleClick));
        }
        return title;
    }

    /**
     * Returns a 76x76 transparent tap target containing a 36x36 centred icon, which gives a larger
     * hit area than the icon itself.
     */
    private View createTitleImageView(Context context, String img, int position, OnTitleClickListener titleClick){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (View) director.invocationDispatch(4, this, new Object[]{context, img, position, titleClick});
        }
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Alpha 0 makes the container invisible while it still receives taps.
        relativeLayout.setBackgroundColor(0x00FFFFFF);
        RelativeLayout.LayoutParams imageParent = new RelativeLayout.LayoutParams(getPx(76),getPx(76));
        // Any position other than 0 or 1 gets no alignment rule and ends up at the top-left.
        if(position == 0){
            imageParent.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else if(position == 1){
            imageParent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        relativeLayout.setLayoutParams(imageParent);
        ImageView imageView = new ImageView(context);
        // The drawable is loaded at the same 36x36 size as its view, and CENTER_INSIDE keeps its
        // aspect ratio if the loaded image differs.
        imageView.setImageDrawable(DrawableUtils.getDrawable(context,img,getPx(36),getPx(36)));
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(getPx(36),getPx(36));
        imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(imageLayout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                if(titleClick != null){
                    // The listener receives the inner ImageView and not the tapped container,
                    // together with the position.
                    titleClick.onClick(imageView,position);
                }
            }
        });
        relativeLayout.addView(imageView);
        return relativeLayout;
    }

    /**
     * Converts a design-unit value to pixels for this view's context through ScreenUtils; every
     * size and margin in this class goes through it, e.g. getPx(560) for the card width.
     */
    private int getPx(int px){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (Integer) director.invocationDispatch(7, this, new Object[]{px});
        }
        return ScreenUtils.getDesignPx(getContext(),px);
    }

    private void init(Context context, OnClickListener buttonClick, String showText, String buttonText) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[]{context, buttonClick, showText, buttonText});
            return;
        }
        // Empty strings for both images mean showTitle is false, so no title row is built.
        init(context, buttonClick, null,"","",showText,buttonText);
    }

    private void init(Context context, OnClickListener buttonClick, OnTitleClickListener titleClick, String leftImg, String rightImg, String showText, String buttonText) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{context, buttonClick, titleClick, leftImg, rightImg, showText, buttonText});
            return;
        }
        // The card sits inside a fixed 560-unit-wide ScrollView so that long text can scroll
        // rather than overflow the screen.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Height wraps the card, so short content leaves the ScrollView small; the dialog is
        // centred both ways in this RelativeLayout.
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(getPx(560), -2);
        scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(scrollViewParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1,-2));
        // The background path is resolved through Icon before loading, so the nine-patch follows
        // whatever that lookup returns.
        linearLayout.setBackgroundDrawable(DrawableUtils.getNineDrawable(getContext(), Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png")));
        // Computed once and used twice below: to decide whether the title row is added and to pick
        // the top padding.
        boolean showTitle = showTitle(leftImg,rightImg);
        if(showTitle) {
            linearLayout.addView(createTitle(context, leftImg,rightImg,titleClick));
        }
        // When a title row exists it supplies the top spacing, so the 48-unit top padding is
        // dropped; the bottom padding is always 48.
        linearLayout.setPadding(0, showTitle ? 0 : getPx(48),0,getPx(48));
        // Children are stacked in insertion order: optional title row, then text, then button.
        linearLayout.addView(createTips(context,showText));
        linearLayout.addView(createBottomButton(context,buttonClick,buttonText));
        scrollView.addView(linearLayout);
        addView(scrollView);

        // Runs after the ScrollView is attached so Tools.applyFont reaches every text view; an
        // empty path skips it, and a thrown exception is only logged.
        String fontEntirePath = ComboFontManager.getFontEntirePath(context);
        if(!TextUtils.isEmpty(fontEntirePath)){
            try {
                Tools.applyFont(this, fontEntirePath, ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * True if at least one image path is non-empty; null and "" both count as empty.
     */
    private boolean showTitle(String leftImg, String rightImg){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Boolean) director.invocationDispatch(2, this, new Object[]{leftImg, rightImg});
        }
        // For example, leftImg null and rightImg "a.png" gives true; both "" gives false.
        return !TextUtils.isEmpty(leftImg) || !TextUtils.isEmpty(rightImg);
    }

}
