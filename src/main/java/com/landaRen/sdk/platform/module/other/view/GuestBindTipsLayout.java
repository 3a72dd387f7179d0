/*
 * Builds a centered card with a close area in its top-right corner, a centered message and a main
 * button, stacked in a vertical LinearLayout inside this RelativeLayout. init assembles the card
 * once from the constructor. It stores the close area, the text view and the button in public
 * fields, so the setters can fill in text and replace listeners afterward. Icons, backgrounds and
 * the text color come from the SDK configuration, and a configured font is applied to the finished
 * tree.
 */
package com.landaRen.sdk.platform.module.other.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;

import java.util.Map;

public class GuestBindTipsLayout extends RelativeLayout {

    public static final int EXT_AREA = 10;
    public RelativeLayout delete;
    public MainStyleButton enterGame;
    public TextView mTipsText;

    public GuestBindTipsLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Returns a full-width row holding a transparent 64 by 64 design px touch area aligned right,
     * with a 24 by 24 icon centered in it, so the tap target is larger than the icon.
     */
    private RelativeLayout createDeleteView() {
        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        delete = new RelativeLayout(getContext());
        // fully transparent white
        delete.setBackgroundColor(0x00FFFFFF);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(getPx(64), getPx(64));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The default close action finishes the host only when it is an SdkActivity.
        // setCloseListener replaces this listener.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getContext() instanceof SdkActivity){
                    ((SdkActivity)getContext()).finish();
                }
            }
        });
        delete.setLayoutParams(deleteParams);
        ImageView icon = new ImageView(getContext());
        // The icon file depends on the game config flag. Both files are scaled to 24 design px.
        if (MDKConfig.getInstance().getGameConfig().isBh3()) {
            icon.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/close_gray.png"), getPx(24), getPx(24)));
        } else {
            icon.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/close.png"), getPx(24), getPx(24)));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPx(24), getPx(24));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setLayoutParams(params);
        delete.addView(icon);

        container.addView(delete);
        return container;
    }

    /**
     * The default color 0xff333333 is overridden when the shared "all" resource map contains
     * noticeColor, parsed through StringUtils.str2Hex. The map is used without a null check, so it
     * must not be null.
     */
    private TextView createTextView() {
        mTipsText = new TextView(getContext());

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = getPx(45);
        textParams.rightMargin = getPx(65);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(textParams);
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        mTipsText.setTextColor(0xff333333);
        Map<String, String> configMap = MDKConfig.getInstance().getCurrentGameResource("all");
        if(configMap.containsKey("noticeColor")){
            mTipsText.setTextColor((int) StringUtils.str2Hex(configMap.get("noticeColor")));
        }
        return mTipsText;
    }

    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    private void init() {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        // Padding is 30 design px on the left, 10 on the right and 40 at the bottom, with none on
        // top, so the close row sits against the card's top edge.
        parent.setPadding(getPx(30), 0, getPx(10), getPx(40));
        LayoutParams contentParams =
                new LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        Drawable nineDrawable;
        nineDrawable = DrawableUtils.getNineDrawable(getContext(),
                Icon.getIconPath("sdk/image/mdk/normal/bg_two.9.png"));
        // If the nine-patch background cannot be loaded, a white background with 4 design px
        // rounded corners is used instead.
        if(nineDrawable == null){
            parent.setBackgroundDrawable(new RoundCorner(
                    Color.WHITE,ScreenUtils.getDesignPx(getContext(),4.0F)));
        }else{
            parent.setBackgroundDrawable(nineDrawable);
        }

        parent.setLayoutParams(contentParams);
        parent.addView(createDeleteView());
        parent.addView(createTextView());
        enterGame = new MainStyleButton(getContext());
        // The button is 78 design px tall with a 40 design px top margin. Its 20 design px right
        // margin plus the parent's 10 design px right padding gives 30, matching the 30 design px
        // left padding.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 78.0F));
        params1.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        params1.rightMargin = getPx(20);
        enterGame.setLayoutParams(params1);
        parent.addView(enterGame);
        // The button gets a normal and pressed nine-patch selector only under the flag. Otherwise
        // its background is left as constructed.
        if(MDKConfig.getInstance().getGameConfig().isBh3()){
            enterGame.setBackgroundDrawable(DrawableUtils.newSelector(
                    DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_two.9.png")),
                    DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_two_pressed.9.png"))));
        }
        addView(parent);
        // The font is applied only after all children are added, with this view as the root. Any
        // exception is logged at debug level and the layout stays in its default font.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
            try {
                Tools.applyFont(this, MDKConfig.getInstance().getFontsPath(), Tools.createTypeface(getContext(), MDKConfig.getInstance().getFontsPath()));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }

        }
    }

    public void setButtonText(String text) {
        // Null or empty text is ignored, leaving the previous label.
        if(!TextUtils.isEmpty(text) && enterGame != null){
            enterGame.setText(text);
        }
    }

    /**
     * Replaces the button's listener. enterGame is always created in init, so it is already set
     * when this is called.
     */
    public void setClickListener(OnClickListener onClickListener) {
        enterGame.setOnClickListener(onClickListener);
    }

    public void setCloseListener(OnClickListener onClickListener) {
        if(delete != null){
            delete.setOnClickListener(onClickListener);
        }
    }

    /**
     * Null or empty text is ignored, leaving any earlier message in place.
     */
    public void setTipsText(String text) {
        if(!TextUtils.isEmpty(text) && mTipsText != null){
            mTipsText.setText(text);
        }
    }
}
