/*
 * Builds a vertical form and passes taps out through ActionListener: an optional title, a phone
 * input, an SMS-code input with its countdown, a main button and an optional notice. The
 * constructor hands the title, the notice flag and the button text to SimpleLayout as an Object
 * array, in the order getContentView casts them back. The listeners then share mListener,
 * mLlPhone, mLlCode and gameResource. The code button can be clicked only while the phone field
 * holds 11 characters and no countdown runs. onEnterGame receives both fields as typed.
 */
package com.landaRen.sdk.platform.module.bind.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.common.view.InputLayout;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.common.view.SimpleLayout;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaRen.support.view.TimeClickListener;

import java.util.Map;

/**
 * Phone + SMS code form used to bind a phone: guest bind, safe-phone bind and TapTap bind. The title, whether a
 * back arrow shows, whether the bind notice shows under the button, and the button text are given by the caller.
 */
public class BindPhoneLayout extends SimpleLayout implements View.OnClickListener {

    /**
     * The id the main button gets in getContentView; onClick reacts only to a view with this id.
     */
    public static final int ID_ENTER_GAME = 2;

    public interface ActionListener {
        void onCaptcha(String mobile);

        void onEnterGame(String mobile, String captcha);
    }

    public ActionListener mListener;
    public InputLayout mLlPhone;
    public InputLayout mLlCode;
    public Map<String, String> gameResource;

    public BindPhoneLayout(Context context) {
        // Default form: the bind-account title, no back arrow, the notice under the button shown,
        // and "bind" as the button text.
        this(context, MDKTools.getString("tips_bind_account"), false, true, MDKTools.getString("bind"));
    }

    public BindPhoneLayout(Context context, String title, boolean needBack, boolean needBottom, String btnText) {
        // The three extras must keep the order getContentView casts them in (String, Boolean,
        // String); changing one side alone breaks those casts with a ClassCastException.
        super(context, true, needBack, -2, new Object[]{title, needBottom, btnText});
    }

    public void setListener(ActionListener actionListener) {
        mListener = actionListener;
    }

    @Override
    public View getContentView(Object... args) {
        String title = (String) args[0];
        boolean needBottom = (Boolean) args[1];
        String btnText = (String) args[2];
        // Looked up by this class's name. The enterGameColor read at the end calls get on this map
        // directly, while color() also copes with a null map.
        gameResource = MDKConfig.getInstance().getCurrentGameResource(BindPhoneLayout.class.getName());

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = getPx(40);
        contentParams.rightMargin = getPx(40);
        contentParams.bottomMargin = getPx(40);
        content.setLayoutParams(contentParams);

        if (!TextUtils.isEmpty(title)) {
            content.addView(createText(title, 0xff333333, Text.INSTANCE.getSIZE_24()));
        }

        mLlPhone = new InputLayout(getContext(), InputLayout.TYPE_PHONE, MDKTools.getString("input_phone_number_bind"), 6);
        content.addView(mLlPhone);
        ((LinearLayout.LayoutParams) mLlPhone.getLayoutParams()).topMargin = getPx(20);
        setInputFilter(mLlPhone, new SimpleLayout.InputListener() {
            @Override
            public void onTextChanged(String s) {
                // While a countdown runs, the button state belongs to the timer, so typing must
                // not re-enable it; the finish listener below re-checks the number instead.
                if (mLlCode.isOnTime()) {
                    return;
                }
                // The code button is clickable only for an 11-digit number.
                boolean valid = !TextUtils.isEmpty(s) && s.length() == 11;
                // For example, 10 digits leave the button in the hint colour and unclickable, and
                // the 11th digit turns it to codeShowColor and makes it clickable.
                mLlCode.getTvCode().setTextColor(valid ? color("codeShowColor", 0xFF00C3FF) : color("inputHintColor", 0xFF999999));
                mLlCode.getTvCode().setClickable(valid);
            }
        });

        mLlCode = new InputLayout(getContext(), InputLayout.TYPE_CODE, MDKTools.getString("input_code_number"));
        content.addView(mLlCode);
        ((LinearLayout.LayoutParams) mLlCode.getLayoutParams()).topMargin = getPx(20);
        mLlCode.setCodeClickListener(new TimeClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mListener != null) {
                    mListener.onCaptcha(mLlPhone.getText());
                }
            }
        });
        mLlCode.setTimeFinishListener(new InputLayout.OnTimeFinishListener() {
            @Override
            public void onFinish() {
                // When the countdown ends, the button comes back only if the phone is still 11
                // characters; otherwise it waits for the next text change to be re-evaluated.
                if (TextUtils.isEmpty(mLlPhone.getText()) || mLlPhone.getText().length() != 11) {
                    return;
                }
                mLlCode.getTvCode().setTextColor(color("codeShowColor", 0xFF00C3FF));
                mLlCode.getTvCode().setClickable(true);
            }
        });
        // Starts disabled, because the phone field is empty when the form is built.
        mLlCode.getTvCode().setClickable(false);

        MainStyleButton button = new MainStyleButton(getContext());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(78));
        buttonParams.topMargin = getPx(25);
        button.setLayoutParams(buttonParams);
        button.setId(ID_ENTER_GAME);
        button.setOnClickListener(this);
        button.setText(btnText);
        content.addView(button);

        // The notice under the button appears only when needBottom was passed as true.
        if (needBottom) {
            content.addView(createText(MDKTools.getString("guest_bind_phone_notice"), color("noticeTextColor", 0xff999999),
                    Text.INSTANCE.getSIZE_18()));
        }

        // Skin images replace the default look only when the drawable is found; a missing file
        // keeps the default background.
        Drawable inputBg = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("input_bg.png"));
        if (inputBg != null) {
            mLlPhone.setBackground(inputBg);
            mLlCode.setBackground(inputBg);
        }
        Drawable buttonBg = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("btn.png"));
        if (buttonBg != null) {
            button.setBackgroundDrawable(buttonBg);
        }
        // The button's text colour is overridden only when the game resource has a non-empty
        // enterGameColor.
        String enterColor = gameResource.get("enterGameColor");
        if (!TextUtils.isEmpty(enterColor)) {
            button.setTextColor((int) StringUtils.str2Hex(enterColor));
        }
        return content;
    }

    private TextView createText(String text, int color, int size) {
        TextView view = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = getPx(16);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(size));
        view.setText(text);
        return view;
    }

    /**
     * Returns the game resource's colour for key, or fallback when the map is missing or the value
     * is empty; for example, with no codeShowColor entry, color("codeShowColor", 0xFF00C3FF)
     * yields 0xFF00C3FF.
     */
    private int color(String key, int fallback) {
        String value = gameResource == null ? null : gameResource.get(key);
        return TextUtils.isEmpty(value) ? fallback : (int) StringUtils.str2Hex(value);
    }

    /** Fills the form, as when binding continues from real-name verification with a code already sent. */
    public void setPhoneAndCode(String mobile, String captcha) {
        // Only fills the two fields; it does not start the countdown.
        mLlPhone.setText(mobile);
        mLlCode.setText(captcha);
    }

    /** Starts the resend countdown once a code has been sent. */
    public void startTiming() {
        mLlCode.requestFocus();
        // Both colours come from the game resource, and an absent entry is passed to InputLayout
        // as 0 rather than as the fallbacks used elsewhere in this form.
        mLlCode.startTiming(color("codeTimeColor", 0), color("codeShowColor", 0));
        // The cast requires this view to have been created with an Activity as its context.
        Tools.hideKeyboard((Activity) getContext());
    }

    @Override
    public void onClick(View v) {
        // Sends both fields as typed, without any length or empty check; validation is left to the
        // listener.
        if (mListener != null && v.getId() == ID_ENTER_GAME) {
            mListener.onEnterGame(mLlPhone.getText(), mLlCode.getText());
        }
    }
}
