/*
 * Builds a row of login-choice entries, each an icon with a label, and forwards taps to a listener
 * set from outside. The constructor turns an optional hex theme string into a normal and a pressed
 * text color. init then creates the entries, adds them to this RelativeLayout and positions them
 * with relative-layout rules. Which entries exist and where they sit depends on the emulator flag
 * and on whether the init config reports the third login type. Clicks are told apart by the view
 * ids 0, 1 and 2 set in init, so onClick and init must keep those ids in step.
 */
package com.landaRen.sdk.platform.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;

public class LoginTypeLayout extends RelativeLayout implements View.OnClickListener {
    public LinearLayout mLlGuest;
    public LinearLayout mLlAccount;
    public LinearLayout mLlTapTap;

    /**
     * Vertical padding, in design units, added above and below each entry to enlarge its tap area;
     * getPx converts it to pixels.
     */
    public static final int EXT_AREA = 15;

    /**
     * These values are used directly as the entries' view ids, so onClick can map a clicked view
     * back to its entry through getId.
     */
    public static final int ID_GUEST = 0;
    public static final int ID_ACCOUNT = 1;
    public static final int ID_TAPTAP = 2;

    public LoginTypeLayout(Context context, boolean isEmulator, String theme_color, String startText) {
        super(context);
        // Zero means no theme color, and createLoginView then falls back to a fixed dark grey
        // label.
        int color = 0, pressedColor = 0;
        if (!TextUtils.isEmpty(theme_color)) {
            color = (int) StringUtils.str2Hex(theme_color);
            if (theme_color.length() == 10) { // 透明度在前
                // Only a 10-character string such as "0xff336699" gets a pressed color:
                // substring(4) keeps the six RGB digits, giving "0x4d336699", which is the same
                // color at alpha 0x4d (77 of 255). Any other length leaves pressedColor at 0, and
                // the label's color list then uses that value for the pressed state.
                pressedColor = (int) StringUtils.str2Hex("0x4d" + theme_color.substring(4));
            }
        }

        init(isEmulator, color, pressedColor, startText);
    }

    public LoginTypeLayout(Context context, boolean isEmulator, String theme_color) {
        // Passes an empty start text, so the account entry falls back to its default label.
        this(context, isEmulator, theme_color, "");
    }

    private void init(boolean isEmulator, int theme_color, int pressedColor, String startText) {
        // The guest entry is built only on an emulator; otherwise mLlGuest stays null.
        if (isEmulator) {
            mLlGuest = createLoginView(Icon.getIconPath("sdk/image/mdk/normal/guest.png"),
                    Icon.getIconPath("sdk/image/mdk/normal/guest_pressed.png"),
                    MDKTools.getString("fast_game"), theme_color, pressedColor);

            // No rule is ever added to these params, so the guest entry sits at the top-left of
            // this RelativeLayout.
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            mLlGuest.setLayoutParams(lp);
            mLlGuest.setId(ID_GUEST);
            mLlGuest.setOnClickListener(this);
            addView(mLlGuest);

        }
        mLlAccount = createLoginView(Icon.getIconPath("sdk/image/mdk/normal/account.png"),
                Icon.getIconPath("sdk/image/mdk/normal/account_pressed.png"),
                TextUtils.isEmpty(startText) ? MDKTools.getString("account_login") : startText, theme_color, pressedColor);

        // Rules for the account entry are added further down, to this same object, once it is
        // known whether the third entry exists. The view holds this object, so the rules apply at
        // its next layout pass.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mLlAccount.setLayoutParams(lp);
        mLlAccount.setId(ID_ACCOUNT);
        mLlAccount.setOnClickListener(this);
        addView(mLlAccount);

        LayoutParams lp2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // mLlTapTap is created only when the init config enables it; otherwise it stays null and
        // lp2 goes unused.
        if (MDKConfig.getInstance().getInitConfig().hasTapTap()) {
            mLlTapTap = createLoginView(Icon.getIconPath("sdk/image/mdk/normal/tap_tap.png"),
                    Icon.getIconPath("sdk/image/mdk/normal/tap_tap_pressed.png"),
                    MDKTools.getString("tap_tap"), theme_color, pressedColor);
            mLlTapTap.setLayoutParams(lp2);
            mLlTapTap.setId(ID_TAPTAP);
            mLlTapTap.setOnClickListener(this);
            addView(mLlTapTap);
        }

        // Final placement, where an entry with no rule sits on the left. On an emulator without
        // the third entry, guest is left and account is right. On an emulator with it, guest is
        // left, account is centered and the third entry is right. On a device without it, account
        // is centered. On a device with it, account is left and the third entry is right.
        if (isEmulator) {
            if (!MDKConfig.getInstance().getInitConfig().hasTapTap()) {
                lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
            } else {
                lp.addRule(CENTER_IN_PARENT, TRUE);
                lp2.addRule(ALIGN_PARENT_RIGHT, TRUE);
            }
        } else {
            if (!MDKConfig.getInstance().getInitConfig().hasTapTap()) {
                lp.addRule(CENTER_IN_PARENT, TRUE);
            } else {
                lp2.addRule(ALIGN_PARENT_RIGHT, TRUE);
            }
        }

    }

    private LinearLayout createLoginView(String icon, String icon2, String text, int color, int pressedColor) {
        LinearLayout ll = new LinearLayout(getContext());
        // The alpha byte of 0xffffff is zero, so the entry's background is fully transparent.
        ll.setBackgroundColor(0xffffff);
        ll.setPadding(0, getPx(EXT_AREA), 0, getPx(EXT_AREA));
        ImageView img = new ImageView(getContext());

        // Both icons are decoded at 50 design units square and combined into one state selector,
        // so the image can change with the view's state without further code here.
        img.setImageDrawable(DrawableUtils.newSelector(
                DrawableUtils.getDrawable(getContext(), icon, ScreenUtils.getDesignPx(getContext(), 50f), ScreenUtils.getDesignPx(getContext(), 50f)),
                DrawableUtils.getDrawable(getContext(), icon2, ScreenUtils.getDesignPx(getContext(), 50f), ScreenUtils.getDesignPx(getContext(), 50f))
        ));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ScreenUtils.getDesignPx(getContext(), 50f), ScreenUtils.getDesignPx(getContext(), 50f));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        img.setLayoutParams(iconParams);
        ll.addView(img);

        TextView tv = new TextView(getContext());
        if (color == 0) {
            tv.setTextColor(0xff333333);
        } else {
            // ColorStateList uses the first state set that matches, and the empty set matches
            // every state. The pressed entry must therefore come first, or it would never be
            // shown.
            int[] colors = new int[]{pressedColor, color};
            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{};
            ColorStateList colorlist = new ColorStateList(states, colors);
            tv.setTextColor(colorlist);
        }
        tv.setText(text);
        // The size is passed in raw pixels because getDesignPx has already scaled the shared
        // design size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_22()));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = ScreenUtils.getDesignPx(getContext(), 15f);
        tv.setLayoutParams(labelParams);
        ll.addView(tv);
        return ll;
    }

    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, a click is only logged and then dropped.
        if (mListener == null) {
            LogUtils.w("Listener is null when click the type of other phoneLogin,and the id is " + id);
            return;
        }
        // Ids other than 0, 1 and 2 match no case and are ignored.
        switch (id) {
            case ID_GUEST:
                mListener.guest();
                break;
            case ID_ACCOUNT:
                mListener.mihoyo();
                break;
            case ID_TAPTAP:
                mListener.taptap();
                break;
        }

    }

    /**
     * Holds a single listener; setting a new one replaces the old, and null turns every click into
     * a warning log line.
     */
    public TypeClickListener mListener;

    public void setTypeClickListener(TypeClickListener listener) {
        mListener = listener;
    }

    public interface TypeClickListener {
        void guest();

        void mihoyo();

        void taptap();
    }
}
