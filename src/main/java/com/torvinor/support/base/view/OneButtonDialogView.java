/*
 * Builds in code the content of a one-button dialog: an optional title row with up to two icon
 * cells, a wrapping message, and one main-style button. These are stacked vertically on a
 * nine-patch background inside a fixed-width ScrollView centred in this layout. Every size goes
 * through getPx, which scales design pixels to the screen. Colours and font can be overridden from
 * the game resource map and fonts path that BaseInfo supplies. Clicks are forwarded to the
 * caller's listeners; a null listener is allowed and then the click does nothing.
 */
package com.torvinor.support.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.BaseInfo;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;

import java.util.Map;

public class OneButtonDialogView extends RelativeLayout {

    public interface OnClickListener {
        /**
         * 点击
         */
        void onClick();
    }

    public interface OnTitleClickListener{
        /**
         *  点击
         * @param imageView 点击控件
         * @param type 类型 0左边 1右边
         */
        void onClick(View imageView, int type);
    }

    public OneButtonDialogView(Context context, OneButtonDialogView.OnClickListener listener, String tips, String buttonText) {
        super(context);
        init(context,  listener, tips, buttonText);
    }

    public OneButtonDialogView(Context context, OneButtonDialogView.OnClickListener listener, OnTitleClickListener titleListener, String leftTitle, String rightTitle, String tips, String buttonText) {
        super(context);
        init(context, listener, titleListener, leftTitle, rightTitle, tips, buttonText);
    }

    private void init(Context context, OneButtonDialogView.OnClickListener listener, OnTitleClickListener titleListener,String leftTitle, String rightTitle, String tips, String buttonText) {
        // 可滑动
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Fixed design width of 560 with wrapping height; the scroll view lets a long message
        // scroll instead of pushing the button off screen.
        RelativeLayout.LayoutParams scrollViewParams = new LayoutParams(getPx(560), ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(scrollViewParams);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, getPx(40), 0, getPx(30));
        contentLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Drawable drawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/bg.9.png");
        // Falls back to a white rounded rectangle when the nine-patch image cannot be loaded.
        if (drawable == null) {
            contentLayout.setBackgroundDrawable(new RoundCorner(Color.WHITE, getPx(4)));
        } else {
            contentLayout.setBackgroundDrawable(drawable);
        }

        // 标题
        if(showTitle(leftTitle, rightTitle)){
            // Added before the message and button, so it sits on top; it is built only when at
            // least one title image name is non-empty.
            contentLayout.addView(createTitle(context, leftTitle, rightTitle, titleListener));
        }

        // 内容
        contentLayout.addView(createTips(context, tips));
        // 底部按钮
        contentLayout.addView(createBottomButton(context, listener, buttonText));
        scrollView.addView(contentLayout);

        addView(scrollView);

        // Applied last, to the whole layout, once every child exists; any exception while creating
        // or applying the font is logged and the dialog still shows.
        String path = BaseInfo.Companion.getInstance().getFontsPath(context);
        if (!TextUtils.isEmpty(path)) {
            try {
                Tools.applyFont(this, path, Tools.createTypeface(getContext(), path));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    private void init(Context context, OneButtonDialogView.OnClickListener listener, String tips, String buttonText) {
        // Empty titles make showTitle false, so this short form never builds a title row and its
        // null title listener is never reached.
        init(context, listener, null, "", "", tips, buttonText);
    }

    /**
     * 是否显示顶部标题栏
     * @param leftTitle 左标题
     * @param rightTitle 右标题
     * @return true显示
     */
    private boolean showTitle(String leftTitle, String rightTitle){
        // For example ("", "close") gives true and shows only the right icon, while (null, "")
        // gives false.
        return !TextUtils.isEmpty(leftTitle) || !TextUtils.isEmpty(rightTitle);
    }

    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    private ViewGroup createTitle(Context context, String leftTitle, String rightTitle, OnTitleClickListener listener) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams titleLayoutPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutPara.bottomMargin = getPx(20);
        titleLayout.setLayoutParams(titleLayoutPara);

        // Each side is added only when its name is non-empty, so a row can hold just one icon, on
        // the left or the right.
        if(!TextUtils.isEmpty(leftTitle)){
            titleLayout.addView(createTitleImageView(context, leftTitle, 0, listener));
        }
        if(!TextUtils.isEmpty(rightTitle)){
            titleLayout.addView(createTitleImageView(context, rightTitle, 1, listener));
        }

        return titleLayout;
    }

    /**
     * drawlayName is the image name passed to DrawableUtils. Type 0 pins the cell left and 1 pins
     * it right; any other value keeps RelativeLayout's top-left default while still reaching the
     * listener.
     */
    private View createTitleImageView(Context context, String drawlayName, final int type, final OnTitleClickListener listener) {
        RelativeLayout imageLayout = new RelativeLayout(context);
        imageLayout.setBackgroundColor(0x00FFFFFF);
        // A 64-unit cell around a 24-unit icon gives a tap target larger than the icon itself.
        RelativeLayout.LayoutParams imageLayoutPara = new RelativeLayout.LayoutParams(getPx(64), getPx(64));
        if(type == 0){
            imageLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else if(type == 1){
            imageLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        imageLayout.setLayoutParams(imageLayoutPara);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, drawlayName, getPx(24), getPx(24)));
        LayoutParams imageViewPara = new LayoutParams(getPx(24), getPx(24));
        imageViewPara.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(imageViewPara);
        // The click is caught on the surrounding cell, but the listener receives the inner
        // ImageView, as OnTitleClickListener documents.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(imageView, type);
                }
            }
        });

        imageLayout.addView(imageView);

        return imageLayout;
    }

    private TextView createTips(Context context, String tips) {
        TextView textView = new WordWrapTextView(context);
        textView.setText(tips);
        textView.setTextColor(0xff333333);
        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();
        // An all_noticeColor entry, when present, replaces the default dark grey 0xff333333.
        if (gameResource.containsKey("all_noticeColor")) {
            textView.setTextColor((int) StringUtils.str2Hex(gameResource.get("all_noticeColor")));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        LinearLayout.LayoutParams tipsParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParam.gravity = Gravity.CENTER_HORIZONTAL;
        tipsParam.leftMargin = getPx(30);
        tipsParam.rightMargin = getPx(30);
        textView.setLayoutParams(tipsParam);
        return textView;
    }

    private Button createBottomButton(Context context, OneButtonDialogView.OnClickListener listener, String buttonText) {
        Button bottomButton = new MainStyleButton(context);
        // Full width less 30-unit side margins, 80 units tall, and 40 units below the message.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80));
        para.topMargin = getPx(40);
        para.leftMargin = getPx(30);
        para.rightMargin = getPx(30);
        bottomButton.setLayoutParams(para);
        bottomButton.setText(buttonText);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        // MainStyleButton has already applied mainStyleBtnColor; this entry is set afterwards, so
        // it wins over that one for this dialog's button.
        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();
        if (gameResource.containsKey("one_button_dialog_view_button_textColor")) {
            bottomButton.setTextColor((int) StringUtils.str2Hex(gameResource.get("one_button_dialog_view_button_textColor")));
        }
        return bottomButton;
    }
}
