/*
 * Builds the phone-number login form: a phone field, a captcha field with a countdown, an
 * agreement tick with two clickable links, an enter-game button and a row of other login types,
 * then styles them from a per-game resource map. User actions go to the ActionListener given to
 * setListener. The host calls startTiming after a captcha request to start the code field's
 * countdown. getContentView fills gameResource, mLlphone and mLlCode, so setPhone, startTiming and
 * resetCaptcha need it to have run first. The captcha link is clickable only while the phone text
 * has 11 characters and no countdown is running.
 */
package com.landaRen.sdk.platform.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.common.view.InputLayout;
import com.landaRen.sdk.platform.common.view.LoginTypeLayout;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.common.view.SimpleLayout;
import com.landaRen.sdk.platform.common.view.UserAgreementView;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.ToastUtils;
import com.landaRen.support.utils.Tools;
import com.landaRen.support.view.TimeClickListener;
import com.landaRen.support.view.TimeEditorActionListener;
import com.taptap.sdk.LoginResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Map;

/**
 * ui for phone number login
 *
 */
public class PhoneLoginLayout extends SimpleLayout implements View.OnClickListener {

    /**
     * View id of the enter-game button; onClick matches on it.
     */
    public static final int ID_ENTER_GAME = 2;

    /**
     * Set it before the form can be tapped: the captcha link and both agreement links call it
     * without a null check, while other paths skip the call when it is null.
     */
    public interface ActionListener {
        void onCaptcha(String phoneNumber);

        void onEnterGame(String phone, String code);

        void onGuest();

        void onEmail();

        void onUserAgreementClick();

        void onUserPrivacyClick();

        /**
         * Called only when the TapTap login callback reports TapTapManager.TYPE_SUCCESS.
         */
        void onTapTap(LoginResponse response);
    }

    public ActionListener mListener;

    public InputLayout mLlphone;
    public InputLayout mLlCode;
    /**
     * Style keys for this class from MDKConfig; null until getContentView runs, and
     * setInputGameRes skips all styling while it is null.
     */
    public Map<String, String> gameResource;

    public ImageView mUserAgreementCheck;

    /**
     * The base layout gets a height of 596 design units, converted to pixels by getPx.
     */
    public PhoneLoginLayout(Context context, boolean isAgreementAccepted) {
        super(context, isAgreementAccepted, getPx(context, 596));
    }

    public void setListener(ActionListener actionListener) {
        mListener = actionListener;
    }

    /**
     * Static so the constructor can use it in the super call, before any instance method is
     * available.
     */
    public static int getPx(Context context, int size) {
        return ScreenUtils.getDesignPx(context, size);
    }

    private ViewGroup initUserAgreementLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mUserAgreementCheck = new ImageView(context);
        // The icon is 24 units wide in a 40 by 50 unit box; the negative left padding shifts it
        // left inside that box.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getPx(40), getPx(50));
        mUserAgreementCheck.setPadding(-getPx(6), getPx(13),
            getPx(6), getPx(13));
        mUserAgreementCheck.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mUserAgreementCheck.setImageDrawable(DrawableUtils.newSelectedDrawable(
            DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/selected.png"),
                getPx(24), getPx(24)),
            DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/unselected.png"),
                getPx(24), getPx(24))));
        mUserAgreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state, which isUserAgreementChecked reads inverted.
                mUserAgreementCheck.setSelected(!mUserAgreementCheck.isSelected());
            }
        });
        linearLayout.addView(mUserAgreementCheck);
        // Starts selected, so isUserAgreementChecked returns false until the first tap.
        mUserAgreementCheck.setSelected(true);

        String ua = MDKTools.getString("user_agreement_notice_ua");
        String privacy = MDKTools.getString("user_agreement_notice_privacy");
        // The template takes both link texts; the spans below locate each one with indexOf on the
        // formatted message, so each must appear in it and only its first occurrence becomes
        // clickable.
        String message = String.format(MDKTools.getString("user_agreement_notice"), ua, privacy);
        SpannableString tips = new SpannableString(message);
        tips.setSpan(new UserAgreementView.TextClick() {
            @Override
            public void onClick(@NonNull View view) {
                mListener.onUserAgreementClick();
            }
        }, message.indexOf(ua), message.indexOf(ua) + ua.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new UserAgreementView.TextClick() {
            @Override
            public void onClick(@NonNull View view) {
                mListener.onUserPrivacyClick();
            }
        }, message.indexOf(privacy), message.indexOf(privacy) + privacy.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvUserAgreement = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tvUserAgreement.setPadding(0, getPx(8), 0, getPx(8));
        tvUserAgreement.setLayoutParams(layoutParams);

        // A fresh lookup rather than the gameResource field; the map must be non-null here because
        // containsKey is called on it.
        Map<String, String> gameResource = MDKConfig.getInstance().getCurrentGameResource(PhoneLoginLayout.class.getName());

        // uaTextColor is a hex string parsed by str2Hex; without the key the text is light grey.
        tvUserAgreement.setTextColor(gameResource.containsKey("uaTextColor") ?
            (int) StringUtils.str2Hex(gameResource.get("uaTextColor")) : Color.LTGRAY);
        int defaultSize = Text.INSTANCE.getSIZE_18();
        // textSize is in design units and falls back to SIZE_18 when missing or unparsable; the
        // result goes through getPx and is applied as raw pixels.
        tvUserAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(gameResource.containsKey("textSize") ?
            MDKTools.string2IntSafely(gameResource.get("textSize"), defaultSize) : defaultSize));

        tvUserAgreement.setText(tips);
        // A transparent highlight keeps a tapped link from showing a coloured background.
        tvUserAgreement.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        // Without LinkMovementMethod the TextClick spans would not receive taps.
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(tvUserAgreement);
        return linearLayout;
    }

    @Override
    public View getContentView() {

        // region content
        gameResource = MDKConfig.getInstance().getCurrentGameResource(PhoneLoginLayout.class.getName());
        LinearLayout mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams contentLayoutParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParam.topMargin = ScreenUtils.getDesignPx(getContext(), 30.0F);
        contentLayoutParam.rightMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        contentLayoutParam.leftMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        mContentView.setLayoutParams(contentLayoutParam);
        mLlphone = new InputLayout(getContext(), 1, MDKTools.getString("input_phone_number"), 6);
        mLlphone.setFinishInputListener(new TimeEditorActionListener() {
            @Override
            public boolean onSingleEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Pressing the keyboard action asks for a captcha only with exactly 11 characters
                // and no running countdown; returning false leaves the default action handling in
                // place.
                if (textView.getText().length() != 11 || mListener == null) {
                    return false;
                }
                if (!mLlCode.isOnTime()) {
                    mListener.onCaptcha(mLlphone.getText());
                }
                return false;
            }
        });
        // Recolours the captcha link on each phone edit, except during a countdown so its timer
        // colour stays. Typing the 11th digit gives codeShowColor (or 0xFF00C3FF) and makes it
        // clickable; deleting one gives inputHintColor (or 0xFF999999) and disables it.
        setInputFilter(mLlphone, new SimpleLayout.InputListener() {
            @Override
            public void onTextChanged(String s) {
                if (mLlCode.isOnTime()) {
                    return;
                }
                int color;
                if (!TextUtils.isEmpty(s) && s.length() == 11) {
                    color = !TextUtils.isEmpty(gameResource.get("codeShowColor"))
                        ? (int) StringUtils.str2Hex(gameResource.get("codeShowColor")) : 0xFF00C3FF;
                    mLlCode.getTvCode().setTextColor(color);
                    mLlCode.getTvCode().setClickable(true);
                } else {
                    color = gameResource.get("inputHintColor") != null
                        ? (int) StringUtils.str2Hex(gameResource.get("inputHintColor")) : 0xFF999999;
                    mLlCode.getTvCode().setTextColor(color);
                    mLlCode.getTvCode().setClickable(false);
                }
            }
        });
        mContentView.addView(mLlphone);
        // The phone listeners above read mLlCode only when they fire, by which time this
        // assignment has run.
        mLlCode = new InputLayout(getContext(), 2, MDKTools.getString("input_code_number"));
        mContentView.addView(mLlCode);
        ((LinearLayout.LayoutParams)mLlCode.getLayoutParams()).topMargin = ScreenUtils.getDesignPx(getContext(), 20.0F);
        // The margin was changed on params already attached when the view was added, so a layout
        // pass is requested to apply it.
        mLlCode.requestLayout();
        mLlCode.setCodeClickListener(new TimeClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Sends the phone text without checking it; the link is only clickable when that
                // text has 11 characters.
                mListener.onCaptcha(mLlphone.getText());
            }
        });
        mLlCode.setFinishInputListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actId, KeyEvent event) {
                // The keyboard action submits only a 6-character code, whereas the enter-game
                // button submits whatever is typed.
                if (mLlCode.getText().length() != 6) {
                    return false;
                }
                if (mListener != null) {
                    mListener.onEnterGame(mLlphone.getText(), mLlCode.getText());
                }
                return false;
            }
        });
        mLlCode.setTimeFinishListener(new InputLayout.OnTimeFinishListener() {
            @Override
            public void onFinish() {
                // When the countdown ends the link is re-enabled only if the phone text still has
                // 11 characters; otherwise its state is left unchanged.
                if (TextUtils.isEmpty(mLlphone.getText()) || mLlphone.getText().length() != 11) {
                    return;
                }
                int color = gameResource.get("codeShowColor") != null
                    ? (int) StringUtils.str2Hex(gameResource.get("codeShowColor")) : 0xFF00C3FF;
                mLlCode.getTvCode().setTextColor(color);
                mLlCode.getTvCode().setClickable(true);
            }
        });
        // Starts disabled because the phone field starts empty.
        mLlCode.getTvCode().setClickable(false);
        ViewGroup mUserAgreementLayout = initUserAgreementLayout(getContext());
        LinearLayout.LayoutParams mUserAgreementLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mUserAgreementLayoutParams.topMargin = getPx(8);
        mUserAgreementLayout.setLayoutParams(mUserAgreementLayoutParams);

        mContentView.addView(mUserAgreementLayout);

        MainStyleButton linkBtn = new MainStyleButton(getContext());
        LinearLayout.LayoutParams linkBtnParam =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(78));
        linkBtnParam.topMargin = ScreenUtils.getDesignPx(getContext(), 25.0F);
        linkBtn.setLayoutParams(linkBtnParam);
        linkBtn.setId(ID_ENTER_GAME);
        linkBtn.setOnClickListener(this);
        linkBtn.setText(MDKTools.getString("enter_game"));
        mContentView.addView(linkBtn);
        // Whether the guest entry is offered comes from the init config; bottomBtnColor is passed
        // on as read, possibly null.
        LoginTypeLayout loginTypeLAyout =
            new LoginTypeLayout(getContext(), MDKConfig.getInstance().getInitConfig().hasGuest(), gameResource.get("bottomBtnColor"));
        LinearLayout.LayoutParams loginTypeLAyoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginTypeLAyoutParams.topMargin = ScreenUtils.getDesignPx(getContext(), 25.0F);
        loginTypeLAyout.setLayoutParams(loginTypeLAyoutParams);
        mContentView.addView(loginTypeLAyout);
        loginTypeLAyout.setTypeClickListener(new LoginTypeLayout.TypeClickListener() {
            @Override
            public void mihoyo() {
                if (mListener != null) {
                    mListener.onEmail();
                }
            }

            @Override
            public void guest() {
                if (mListener != null) {
                    mListener.onGuest();
                }
            }

            @Override
            public void taptap() {
                // Only the TapTap path checks the agreement here; without the tick it shows a
                // toast and stops.
                if (!isUserAgreementChecked()) {
                    ToastUtils.show((Activity)getContext(), MDKTools.getString("read_user_agreement_first"));
                    return;
                }

                // The context is cast to Activity, so the layout must be created with an Activity.
                TapTapManager.Companion.getInstance().login((Activity) getContext(), new Function2<Integer, LoginResponse, Unit>() {
                    @Override
                    public Unit invoke(Integer code, LoginResponse loginResponse) {
                        if (code == TapTapManager.TYPE_SUCCESS && mListener != null) {
                            mListener.onTapTap(loginResponse);
                        }
                        // Returns null as the Kotlin Unit result; any code other than TYPE_SUCCESS
                        // is dropped.
                        return null;
                    }
                });
            }
        });

        //region back_ground 

        Drawable mBgDrawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("bg.png"),
            ScreenUtils.getLayoutWidth(getContext()), ScreenUtils.getLayoutHeight(getContext()));
        if (mBgDrawable != null) {
            // parent is the base layout's container; the background is sized to the full layout
            // width and height.
            parent.setBackground(mBgDrawable);
        }
        setInputGameRes(mLlphone);
        setInputGameRes(mLlCode);
        Drawable mInputBgDraw = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("input_bg.png"));
        if (mInputBgDraw != null) {
            mLlphone.setBackground(mInputBgDraw);
            mLlCode.setBackground(mInputBgDraw);
        }
        Drawable mLinkBtnDrawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("btn.png"));
        if (mLinkBtnDrawable != null) {

            linkBtn.setBackgroundDrawable(mLinkBtnDrawable);
        }
        // text color
        String enterColor = gameResource.get("enterGameColor");
        // Each colour key is applied only when non-empty, so missing keys keep the widgets' own
        // defaults.
        if (!TextUtils.isEmpty(enterColor)) {
            linkBtn.setTextColor((int) StringUtils.str2Hex(enterColor));
        }
        String cursorColor = gameResource.get("cursorColor");
        if (!TextUtils.isEmpty(cursorColor)) {
            mLlphone.setCursorColor((int) StringUtils.str2Hex(cursorColor));
            mLlCode.setCursorColor((int) StringUtils.str2Hex(cursorColor));
        }

        String lineColor = gameResource.get("lineColor");
        if (!TextUtils.isEmpty(lineColor)) {
            mLlphone.setIntervalViewColor((int) StringUtils.str2Hex(lineColor));
            mLlCode.setIntervalViewColor((int) StringUtils.str2Hex(lineColor));
        }
        //endregion

        return mContentView;
    }

    /**
     * Applies background, hint and text colours, text size and clear icon to one input. Each
     * string key is used only when non-empty; inputTextSize goes through Integer.parseInt, so a
     * non-numeric value throws NumberFormatException, unlike textSize above.
     */
    private void setInputGameRes(InputLayout layout) {
        if(gameResource != null) {
            Drawable mInputBgDraw = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("input_bg.png"));
            if (mInputBgDraw != null) {
                layout.setBackground(mInputBgDraw);
            }
            // text_color for input  hint
            String hintColor = gameResource.get("inputHintColor");
            if (!TextUtils.isEmpty(hintColor)) {
                layout.setHintColor((int)StringUtils.str2Hex(hintColor));
            }
            String inputTextColor = gameResource.get("inputTextColor");
            if (!TextUtils.isEmpty(inputTextColor)) {
                layout.setTextColor((int)StringUtils.str2Hex(inputTextColor));
            }
            String inputTextSize = gameResource.get("inputTextSize");
            if (!TextUtils.isEmpty(inputTextSize)) {
                layout.setTextSize(getPx(Integer.parseInt(inputTextSize)));
            }

            layout.setClearImage(Icon.getIconPath("sdk/image/mdk/normal/clear.png"));

        }

    }
    
    @Override
    public void onClick(View v) {

        int id = v.getId();

        // With no listener the click is ignored before the id is even checked.
        if (mListener == null) {
            return;
        }

        if (id == ID_ENTER_GAME) {
            // Submits the current texts with no length checks.
            mListener.onEnterGame(mLlphone.getText(), mLlCode.getText());
        }
    }

    /**
     * Needs getContentView to have created mLlphone.
     */
    public void setPhone(String phone) {
        mLlphone.setText(phone);
    }

    public void startTiming() {

        // Focus moves to the code field so the user can type the code that was just requested.
        mLlCode.requestFocus();
        int mShowColor;
        int mClickColor;

        // A colour is 0 when its key is absent.
        mShowColor = gameResource.containsKey("codeShowColor") ?  (int)StringUtils.str2Hex(gameResource.get("codeShowColor")) : 0;
        mClickColor = gameResource.containsKey("codeTimeColor") ? (int) StringUtils.str2Hex(gameResource.get("codeTimeColor")) : 0;
        // Argument order is the timer colour (codeTimeColor) first, then the show colour
        // (codeShowColor).
        mLlCode.startTiming(mClickColor, mShowColor);
        // Casts the context to Activity to hide the soft keyboard.
        Tools.hideKeyboard((Activity) getContext());
    }

    /** Draws the agreement tick; a selected icon is an unticked agreement (see isUserAgreementChecked). */
    public void setAgreementCheck(boolean selected) {
        mUserAgreementCheck.setSelected(selected);
    }

    /** Clears the entered captcha, so that a new code must be asked for and typed. */
    public void resetCaptcha() {
        // Only the text is cleared; a running countdown and the link's clickable state are left as
        // they are.
        mLlCode.setText("");
    }

    public boolean isUserAgreementChecked() {
        // True only when the tick view is not selected.
        return !mUserAgreementCheck.isSelected();
    }
}
