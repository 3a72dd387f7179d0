/*
 * Builds the login banner: a rounded content box 90 design px tall and at least 548 wide, holding
 * an icon and a single line of text centered side by side. init runs from the constructor and
 * reads this class's entry in the game resource map, which may supply a text color and a top
 * distance. After construction, getDistance2Top reuses that entry to tell the manager how far to
 * slide the banner.
 */
package com.landaRen.sdk.platform.module.other.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;

import java.util.Map;

public class LoginSuccessTipsLayout extends RelativeLayout{

    /**
     * Entry of the game resource map keyed by this class's full name. It is null when no entry
     * exists, and every read checks for that.
     */
    public Map<String, String> gameResource;

    public LoginSuccessTipsLayout(Context context) {
        super(context);
        init();
    }

    private int getPx(int num){
        return ScreenUtils.getDesignPx(getContext(),num);
    }

    private void init() {
        gameResource = (Map<String, String>) MDKConfig.getInstance().getGameResource().get(LoginSuccessTipsLayout.class.getName());

        // The manager casts these params to RelativeLayout.LayoutParams to center the banner, so
        // they must stay of that type.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        //contentView
        RelativeLayout contentView = new RelativeLayout(getContext());
        // Horizontal padding is 40 design px, and the box grows with its content beyond the 548
        // design px minimum width.
        contentView.setPadding(getPx(40),0, getPx(40),0);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, getPx(90));
        contentView.setMinimumWidth(getPx(548));
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(contentParams);
        Drawable mBackGround;
        // Under the flag, a nine-patch is used. Otherwise an image scaled to the full layout width
        // by 90 design px is used.
        if(MDKConfig.getInstance().getGameConfig().isBh3()){
            mBackGround = DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/bg_two.9.png"));
        }else{
            mBackGround = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("tips_bg.png"),
                    ScreenUtils.getLayoutWidth(getContext()),getPx(90));
        }
        // A rounded-corner fallback is set first and replaced only when the chosen drawable loads,
        // so a missing image still leaves a background.
        contentView.setBackgroundDrawable(new RoundCorner(-436207617,ScreenUtils.getDesignPx(getContext(),4.0F)));
        if(mBackGround != null){
            contentView.setBackgroundDrawable(mBackGround);
        }
        addView(contentView);
        //LinearLayout
        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        contentView.addView(linearLayout);
        //ImageView
        ImageView tipsImage = new ImageView(getContext());
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                getPx(50), getPx(50));
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Account type 4 selects a different icon. Any other type, or no account, uses the default
        // tips icon.
        if(MDKConfig.getInstance().getCurrentAccount() != null && MDKConfig.getInstance().getCurrentAccount().getType() == 4){
            tipsImage.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/tap_tap.png"),getPx(50),getPx(50)));
        }else{
            tipsImage.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/tips.png"),getPx(50),getPx(50)));
        }

        tipsImage.setLayoutParams(imageLayoutParams);
        linearLayout.addView(tipsImage);
        //TextView
        TextView tipsText = new TextView(getContext());
        // The text fills the row height with centered gravity and sits 15 design px to the right
        // of the 50 by 50 icon.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tipsText.setGravity(Gravity.CENTER);
        textLayoutParams.leftMargin = getPx(15);
        tipsText.setLayoutParams(textLayoutParams);
        tipsText.setSingleLine();
        // A non-empty textColor from the resource entry wins, parsed by StringUtils.str2Hex.
        // Otherwise the text uses 0xff333333.
        if(gameResource != null && !TextUtils.isEmpty(gameResource.get("textColor"))){
            tipsText.setTextColor((int) StringUtils.str2Hex(gameResource.get("textColor")));
        }else{
            tipsText.setTextColor(0xff333333);
        }
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        // Account type 3 shows the guest text. Other types insert the tips account into the
        // enter-game template; a missing account inserts an empty string.
        if (MDKConfig.getInstance().getCurrentAccount() != null && MDKConfig.getInstance().getCurrentAccount().getType() == 3) {
            tipsText.setText(MDKTools.getString("guest_login_tips"));
        } else {
            tipsText.setText(
                    String.format(
                            MDKTools.getString(
                                    "tips_enter_game"
                            ),
                            MDKConfig.getInstance().getCurrentAccount() != null ? MDKConfig.getInstance().getCurrentAccount().getTipsAccount() : ""
                    ));
        }
        linearLayout.addView(tipsText);

        if (!TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
            try {
                Tools.applyFont(this, MDKConfig.getInstance().getFontsPath(),
                        Tools.createTypeface(getContext(), MDKConfig.getInstance().getFontsPath()));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * With distance2top configured, returns the notch offset plus that value in design px: an
     * offset of 60 and "20" give 80 when one design px is one pixel. Without it, returns oldValues
     * unchanged. A non-integer value makes Integer.parseInt throw NumberFormatException.
     */
    public int getDistance2Top(int liuHaiStatusHeight,int oldValues){
        if (gameResource != null && gameResource.get("distance2top") != null) {
            return liuHaiStatusHeight + getPx(Integer.parseInt(gameResource.get("distance2top")));
        }else{
            return oldValues;
        }
    }

}
