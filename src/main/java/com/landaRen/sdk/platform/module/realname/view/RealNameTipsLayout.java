/*
 * Shows a centered tip card for the real-name flow: a message above a row of two buttons whose
 * clicks are forwarded to Action. init builds the card and calls createBottomView, which lays out
 * the left outline button and the right main-style button and then applies per-class text colors
 * from the game config. The first constructor passes explicit left and right labels and no token.
 * The second passes a token and an Intent but no right label, so the right button shows
 * "realname_continue". When the message is empty, the text names "bind" if a token is present and
 * "login" otherwise. A configured font is applied to the finished tree.
 */
package com.landaRen.sdk.platform.module.realname.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.common.utils.MDKTools;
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

public class RealNameTipsLayout extends RelativeLayout {

    /**
     * Uses LinearLayout params because the row is added to the vertical container built in init;
     * the 40-unit top margin separates it from the message.
     */
    private RelativeLayout createBottomView(String token, Intent intent, String leftString, String rightString) {
        RelativeLayout bottomRl = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getPx(40);
        bottomRl.setLayoutParams(params);

        // 取消按钮
        Button close = new Button(getContext());
        // Both buttons are 230 design units wide in a RelativeLayout, so this one sits at the left
        // by default while the right one is aligned to the parent's right edge.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(getPx(230),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        close.setLayoutParams(closeParams);
        close.setTextColor(0xFF00C3FF);
        close.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_26()));
        close.setGravity(Gravity.CENTER);
        // A null or empty label falls back to the "ensure_back" string.
        if (!TextUtils.isEmpty(leftString)) {
            close.setText(leftString);
        } else {
            close.setText(MDKTools.getString("ensure_back"));
        }
        // If the pressed nine-patch cannot be loaded, the plain frame is used with no pressed
        // state; otherwise a normal/pressed selector is built, loading both images again.
        if (DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_frame_pressed.9.png")) == null) {
            close.setBackgroundDrawable(DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_frame.9.png")));
        } else {
            close.setBackgroundDrawable(
                    DrawableUtils.newSelector(
                            DrawableUtils.getNineDrawable(getContext(),
                                    Icon.getIconPath("sdk/image/mdk/normal/btn_frame.9.png")),
                            DrawableUtils.getNineDrawable(getContext(),
                                    Icon.getIconPath("sdk/image/mdk/normal/btn_frame_pressed.9.png"))
                    )
            );
        }
        // From API 21 the default button state list animator raises elevation on press; clearing
        // it keeps this flat outline button without that effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            close.setStateListAnimator(null);
        }
        bottomRl.addView(close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAction != null) {
                    mAction.onLeftClick();
                }
            }
        });

        // 继续实名认证
        Button login = new MainStyleButton(getContext());
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(getPx(230),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Only when isBh3 is true is MainStyleButton's own background replaced by the two-state
        // btn_two images.
        if (MDKConfig.getInstance().getGameConfig().isBh3()) {
            login.setBackgroundDrawable(
                    DrawableUtils.newSelector(
                            DrawableUtils.getNineDrawable(getContext(),
                                    Icon.getIconPath("sdk/image/mdk/normal/btn_two.9.png")),
                            DrawableUtils.getNineDrawable(getContext(),
                                    Icon.getIconPath("sdk/image/mdk/normal/btn_two_pressed.9.png"))
                    )
            );
        }
        login.setLayoutParams(loginParams);
        if (!TextUtils.isEmpty(rightString)) {
            login.setText(rightString);
        } else {
            login.setText(MDKTools.getString("realname_continue"));
        }
        bottomRl.addView(login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAction != null) {
                    mAction.onRightClick();
                }

            }
        });

        // Per-class overrides are applied last, so cancelColor replaces the 0xFF00C3FF set above;
        // map2 is used without a null check, so this lookup must return a map.
        String className = RealNameTipsLayout.class.getName();
        Map<String, String> map2 = MDKConfig.getInstance().getCurrentGameResource(className);

        // 取消字体颜色
        String cancelColor = map2.get("cancelColor");
        if (!TextUtils.isEmpty(cancelColor)) {
            close.setTextColor((int) StringUtils.str2Hex(cancelColor));
        }

        // 继续实名显示
        String ensureColor = map2.get("ensureColor");
        if (!TextUtils.isEmpty(ensureColor)) {
            login.setTextColor((int) StringUtils.str2Hex(ensureColor));
        }
        return bottomRl;
    }

    public interface Action {
        void onLeftClick();

        void onRightClick();

    }

    /**
     * Converts a size given in design units to device pixels through ScreenUtils.getDesignPx.
     */
    private int getPx(int defaultPx) {
        return ScreenUtils.getDesignPx(getContext(), defaultPx);
    }

    /**
     * Receives button clicks; while null, both buttons do nothing.
     */
    public Action mAction;

    /**
     * With no token, an empty message makes the default text use the "login" string.
     */
    public RealNameTipsLayout(Context context, String message, String leftString, String rightString) {
        super(context);
        init(null, null, message, leftString, rightString);
    }

    /**
     * The right label is passed as null, so the right button falls back to "realname_continue".
     */
    public RealNameTipsLayout(Context context, String message, String leftString,
                              String token, Intent jumpData) {
        super(context);
        init(token, jumpData, message, leftString, null);
    }

    private void init(String token, Intent jumpData, String message, String leftString, String rightString) {
        // 提示框内容
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Padding is 30 on the sides, 50 on top and 40 at the bottom; the card is 560 design units
        // wide and centered in this view.
        container.setPadding(getPx(30), getPx(50), getPx(30), getPx(40));
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(getPx(560),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 提示框背景
        Drawable mDrawable = DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/bg_two.9.png"));
        // If the bg_two nine-patch is unavailable, a white rounded background with 4-unit corners
        // is used instead.
        if (mDrawable != null) {
            container.setBackgroundDrawable(mDrawable);
        } else {
            container.setBackgroundDrawable(new RoundCorner(
                    Color.WHITE, ScreenUtils.getDesignPx(getContext(), 4.0F)));
        }
        container.setLayoutParams(containerParams);

        // 提示文字
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);

        // The fallback text is built with String.format, so "realname_close_notice" must contain a
        // placeholder. For example, with token "t1" the placeholder gets the "bind" string; with a
        // null or empty token it gets the "login" string.
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        } else {
            String bind;
            String login = MDKTools.getString("login");
            if (!TextUtils.isEmpty(token)) {
                bind = MDKTools.getString("bind");
            } else {
                bind = login;
            }
            tv.setText(String.format(MDKTools.getString("realname_close_notice"), bind));
        }

        Map<String, String> map = MDKConfig.getInstance().getCurrentGameResource("all");
        // 0xFF333333 is the default, and a noticeColor in the shared "all" map replaces it.
        tv.setTextColor(0xFF333333);
        if (map.containsKey("noticeColor")) {
            tv.setTextColor((int) StringUtils.str2Hex(map.get("noticeColor")));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        container.addView(tv);

        // Added after the message so the button row appears below it in the vertical container.
        container.addView(createBottomView(token, jumpData, leftString, rightString));

        // 把相关提示加入到界面
        addView(container);
        // Runs after every child has been added, so the font is applied to the complete tree; any
        // failure is only logged and the default font stays.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
            try {
                Tools.applyFont(this, MDKConfig.getInstance().getFontsPath(), Tools.createTypeface(getContext(), MDKConfig.getInstance().getFontsPath()));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * Replaces the click receiver; passing null turns both buttons into no-ops.
     */
    public void setAction(Action action) {
        this.mAction = action;
    }
}
