/*
 * Builds the account-and-password login screen as a vertical stack: two input fields, a
 * user-agreement row, an enter-game button and, depending on init config flags, a
 * forget-password/register row and a row of other login types. getContentView must run before
 * anything else is used. It loads the per-class game resource map that the private builders read,
 * and it creates the input and tick-box views that the public methods touch. Every user action
 * goes to the one OnClickListener set through setClickListener. Button and link taps pass through
 * click, which dispatches on view id, while editor-done, login-type and agreement-link events call
 * the listener directly.
 */
package com.landaRen.sdk.platform.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.RelativeLayout;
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
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.ToastUtils;
import com.landaRen.support.utils.Tools;
import com.landaRen.support.view.TimeClickListener;
import com.taptap.sdk.LoginResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Map;

public class AccountLoginLayout extends SimpleLayout {

    /**
     * View ids given to the register link, the forget-password link and the enter-game button.
     * click switches on them, so each must stay distinct and match the id set on its view.
     */
    public static final int ID_REGISTER = 0;
    public static final int ID_FORGET_PWD = 1;
    public static final int ID_ENTER_GAME = 2;

    /**
     * Created in getContentView. click, the editor-done handler and setUserInfo read or write
     * these fields, so they are null until the content view is built.
     */
    public InputLayout mIlAccount;
    public InputLayout mIlPassword;
    /**
     * Receiver of every action on this screen. It may be null: click then logs and ignores taps,
     * and the guest, phone and TapTap paths do nothing.
     */
    public OnClickListener mListener;
    /**
     * Agreement tick box. Its selected state is the inverse of acceptance, which is why
     * isUserAgreementChecked negates it.
     */
    public ImageView mUserAgreementCheck;
    /**
     * Style overrides such as "enterGameColor" or "registerColor", looked up under this class's
     * name. It may be null, in which case every builder falls back to built-in colours and sizes.
     */
    public Map<String, String> gameResource;

    /**
     * Builds the full-width row under the inputs. The forget-password link is pinned to the right
     * edge. The no-account/register pair sits on the left only when the init config is not in user
     * mode. Both are vertically centred. topPadding becomes the row's top margin; callers pass 15
     * or 35 design px depending on the account flag.
     */
    private RelativeLayout createBottomView(int topPadding) {

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = topPadding;
        relativeLayout.setLayoutParams(params);

        TextView textView = createForgetPwd();
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, -2);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(params1);
        relativeLayout.addView(textView);

        if (!MDKConfig.getInstance().getInitConfig().isUser()) {
            LinearLayout linearLayout = createRegister();
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            linearLayout.setLayoutParams(params2);
            relativeLayout.addView(linearLayout);
        }

        return relativeLayout;
    }

    /**
     * Same as the two-argument constructor with isFull set to true; both pass the same third
     * argument to SimpleLayout.
     */
    public AccountLoginLayout(@NonNull Context context) {
        super(context, true, -2);
    }

    public AccountLoginLayout(@NonNull Context context, boolean isFull) {
        super(context, isFull, -2);
    }

    @Override
    public View getContentView() {
        // Loaded first because setInputGameRes, createForgetPwd and createRegister all read this
        // map while the tree below is built.
        gameResource = (Map<String, String>) MDKConfig.getInstance().getGameResource().get(AccountLoginLayout.class.getName());

        Drawable background = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("bg.png"),
                ScreenUtils.getLayoutWidth(getContext()), ScreenUtils.getLayoutHeight(getContext()));
        // The background image, sized to the layout's width and height, replaces the parent
        // background only when it loads.
        if (background != null) {
            parent.setBackground(background);
        }

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentLayoutPrams = new LinearLayout.LayoutParams(-1, -1);
        contentLayoutPrams.topMargin = getPx(30);
        contentLayoutPrams.rightMargin = getPx(40);
        contentLayoutPrams.leftMargin = getPx(40);
        contentLayoutPrams.bottomMargin = getPx(25);
        contentLayout.setLayoutParams(contentLayoutPrams);

        // The account field accepts up to 50 characters with an e-mail style input type. Per-game
        // styling is applied only after the field is added to the stack.
        mIlAccount = new InputLayout(getContext(), 0, MDKTools.getString("input_account"));
        mIlAccount.setMaxLength(50);
        mIlAccount.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        contentLayout.addView(mIlAccount);
        setInputGameRes(mIlAccount);


        mIlPassword = new InputLayout(getContext(), 0, MDKTools.getString("input_password"));
        mIlPassword.setMaxLength(50);
        if (Build.VERSION.SDK_INT >= 3) {
            // Pressing the keyboard action submits the current account and password, as the
            // enter-game button does, but not through the TimeClickListener path. Returning false
            // leaves the editor free to run its own handling of the action.
            mIlPassword.setFinishInputListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (AccountLoginLayout.this.mListener != null) {
                        AccountLoginLayout.this.mListener.enterGame(mIlAccount.getText(), mIlPassword.getText());
                    }
                    return false;
                }
            });
        }

        // Gives the password field a 20 design px gap below the account field; requestLayout makes
        // the changed margin take effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIlPassword.getLayoutParams();
        params.topMargin = ScreenUtils.getDesignPx(getContext(), 20f);
        mIlPassword.requestLayout();

        // A font loading failure is only logged, so a bad font path never stops the layout from
        // being built. The returned typeface is not kept here.
        try {
            Tools.createTypeface(getContext(), MDKConfig.getInstance().getFontsPath());
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

        // The password variation is combined with TYPE_CLASS_TEXT because a variation only applies
        // within an input class; together they mask the typed characters.
        mIlPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        contentLayout.addView(mIlPassword);
        setInputGameRes(mIlPassword);

        // 用户协议
        ViewGroup layoutBox = initUserAgreementLayout(this.getContext());
        LinearLayout.LayoutParams layoutBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutBoxParams.topMargin = getPx(8);
        layoutBox.setLayoutParams(layoutBoxParams);
        contentLayout.addView(layoutBox);

        // The enter-game button is 78 design px tall. Its top margin is 8 when the account flag is
        // on, because the bottom row is then inserted above it, and 20 otherwise.
        Button enterGameButton = new MainStyleButton(getContext());
        LinearLayout.LayoutParams enterGameButtonPrams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(78));
        int enterButtonMarginTop = 20;
        if (MDKConfig.getInstance().getInitConfig().isAccount()) {
            enterButtonMarginTop = 8;
        }
        enterGameButtonPrams.topMargin = getPx(enterButtonMarginTop);

        enterGameButton.setLayoutParams(enterGameButtonPrams);
        enterGameButton.setText(MDKTools.getString("enter_game"));
        contentLayout.addView(enterGameButton);
        enterGameButton.setId(ID_ENTER_GAME);
        // Taps arrive through onSingleClick and are routed to click, which matches ID_ENTER_GAME
        // and calls enterGame with both fields' current text.
        enterGameButton.setOnClickListener(new TimeClickListener() {
            @Override
            public void onSingleClick(View view) {
                AccountLoginLayout.this.click(view);
            }
        });

        Drawable buttonBackground = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("btn.png"));
        if (buttonBackground != null) {
            enterGameButton.setBackgroundDrawable(buttonBackground);
        }

        // Colour strings are converted with StringUtils.str2Hex and cast to an int colour. Missing
        // or empty keys keep the defaults, and one cursorColor value is applied to both fields.
        if (gameResource != null) {
            String colorText = gameResource.get("enterGameColor");
            if (!TextUtils.isEmpty(colorText)) {
                enterGameButton.setTextColor((int) StringUtils.str2Hex(colorText));
            }

            String cursorColor = this.gameResource.get("cursorColor");
            if (!TextUtils.isEmpty(cursorColor)) {
                mIlAccount.setCursorColor((int) StringUtils.str2Hex(cursorColor));
                mIlPassword.setCursorColor((int) StringUtils.str2Hex(cursorColor));
            }
        }

        // In temple mode the layout stops here, with no forget-password/register row and no
        // login-type row.
        if (MDKConfig.getInstance().getInitConfig().isTemple()) {
            return contentLayout;
        }

        // With the account flag on, the stack holds four children at this point: account,
        // password, agreement row and button. Inserting at getChildCount() - 2 = 2 therefore puts
        // the forget/register row between the password field and the agreement row. The login-type
        // row is then appended last.
        if (MDKConfig.getInstance().getInitConfig().isAccount()) {
            RelativeLayout bottomView = createBottomView(getPx(15));
            contentLayout.addView(bottomView, contentLayout.getChildCount() - 2);

            Map<String, String> gameRes = this.gameResource;
            // The guest option follows hasGuest. bottomBtnColor falls back to an empty string when
            // there is no resource map, and the phone-login label is passed in.
            LoginTypeLayout typeLayout = new LoginTypeLayout(getContext(),
                    MDKConfig.getInstance().getInitConfig().hasGuest(),
                    (gameRes == null) ? "" : gameRes.get("bottomBtnColor"),
                    MDKTools.getString("phone_login"));
            LinearLayout.LayoutParams loginTypeParams = new LinearLayout.LayoutParams(-1, -2);
            loginTypeParams.topMargin = ScreenUtils.getDesignPx(getContext(), 25f);
            typeLayout.setLayoutParams(loginTypeParams);
            contentLayout.addView(typeLayout);

            typeLayout.setTypeClickListener(new LoginTypeLayout.TypeClickListener() {
                @Override
                public void guest() {
                    // Guest and phone choices are forwarded without checking the agreement tick.
                    if (mListener != null) {
                        mListener.onGuest();
                    }
                }

                @Override
                public void mihoyo() {
                    if (mListener != null) {
                        mListener.onPhone();
                    }
                }

                @Override
                public void taptap() {
                    // TapTap login is blocked with a toast until the agreement is accepted.
                    // getContext() must be an Activity for both the toast and the login call.
                    if (!isUserAgreementChecked()) {
                        ToastUtils.show((Activity) getContext(),
                                MDKTools.getString("read_user_agreement_first"));
                        return;
                    }

                    TapTapManager.Companion.getInstance().login((Activity) getContext(),
                            new Function2<Integer, LoginResponse, Unit>() {
                                @Override
                                public Unit invoke(Integer code, LoginResponse loginResponse) {
                                    // Only a TYPE_SUCCESS code reaches the listener; any other
                                    // code ends here with no callback. null is returned as the
                                    // Kotlin Unit result.
                                    if (code == TapTapManager.TYPE_SUCCESS) {
                                        if (mListener != null) {
                                            mListener.onTapTap(loginResponse);
                                        }
                                    }

                                    return null;
                                }
                            });
                }
            });
        } else {
            // Without the account flag, the forget/register row is appended after the enter-game
            // button with a 35 design px top margin.
            RelativeLayout bottomView = createBottomView(getPx(35));
            contentLayout.addView(bottomView);
        }

        return contentLayout;
    }

    /** Draws the agreement tick; a selected icon is an unticked agreement (see isUserAgreementChecked). */
    public void setAgreementCheck(boolean selected) {
        mUserAgreementCheck.setSelected(selected);
    }

    /**
     * True when the tick box is not selected. initUserAgreementLayout starts the box selected, so
     * this returns false until the user taps it once.
     */
    public boolean isUserAgreementChecked() {
        return !mUserAgreementCheck.isSelected();
    }

    /**
     * Builds the forget-password link, whose id ID_FORGET_PWD routes a tap through click to
     * forgetPwd. The 0xFFFFFF background has a zero alpha byte, so it draws transparent. Text
     * colour comes from "registerColor", or a fixed default when the map or the key is missing.
     */
    private TextView createForgetPwd() {
        TextView forgetPwdView = new TextView(getContext());

        forgetPwdView.setBackgroundColor(0xFFFFFF);
        forgetPwdView.setText(MDKTools.getString("forget_pwd"));
        forgetPwdView.setPadding(0, getPx(15), 0, getPx(15));
        forgetPwdView.setId(ID_FORGET_PWD);
        forgetPwdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_22()));
        Map<String, String> gameRes = gameResource;
        if (gameRes == null || gameRes.get("registerColor") == null) {
            forgetPwdView.setTextColor(0xFF00B2FF);
        } else {
            forgetPwdView.setTextColor((int) StringUtils.str2Hex(gameResource.get("registerColor")));
        }
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountLoginLayout.this.click(view);
            }
        });
        return forgetPwdView;
    }

    /**
     * Builds the "no account" label followed by the register-now link. Only the link has an id and
     * a click handler, routing ID_REGISTER through click to register. Both colours fall back to
     * fixed defaults when the map or its key is missing.
     */
    private LinearLayout createRegister() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(0xFFFFFF);

        TextView noAccountView = new TextView(getContext());
        LinearLayout.LayoutParams noAccountParams = new LinearLayout.LayoutParams(-2, -2);
        noAccountParams.gravity = 16;
        noAccountView.setGravity(15);
        if (gameResource == null || gameResource.get("noAccountColor") == null) {
            noAccountView.setTextColor(0XFF999999);
        } else {
            noAccountView.setTextColor((int) StringUtils.str2Hex(gameResource.get("noAccountColor")));
        }
        noAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_22()));
        noAccountView.setText(MDKTools.getString("no_account"));
        noAccountView.setLayoutParams(noAccountParams);
        linearLayout.addView(noAccountView);

        TextView registerNowView = new TextView(getContext());
        LinearLayout.LayoutParams registerNowParams = new LinearLayout.LayoutParams(-2, -2);
        registerNowView.setText(MDKTools.getString("register_now"));
        registerNowView.setPadding(0, getPx(15), 0, getPx(15));
        registerNowView.setLayoutParams(registerNowParams);
        registerNowView.setId(ID_REGISTER);
        Map<String, String> gameRes = gameResource;
        if (gameRes == null || gameRes.get("registerColor") == null) {
            registerNowView.setTextColor(0xFF00B2FF);
        } else {
            registerNowView.setTextColor((int) StringUtils.str2Hex(gameResource.get("registerColor")));
        }
        registerNowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_22()));
        linearLayout.addView(registerNowView);
        registerNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountLoginLayout.this.click(view);
            }
        });

        return linearLayout;
    }

    /**
     * Shared dispatcher for the three id-tagged views. With no listener it logs the id and
     * returns. An id other than the three constants falls through the switch with no effect.
     */
    public void click(View view) {
        int id = view.getId();
        if (mListener == null) {

            LogUtils.w("Listener is null when click startMMT or forget password" + ",and the id is " + id);
            return;

        }

        switch (id) {
            case ID_REGISTER:
                this.mListener.register();
                break;
            case ID_FORGET_PWD:
                this.mListener.forgetPwd();
                break;
            case ID_ENTER_GAME:
                this.mListener.enterGame(mIlAccount.getText(), mIlPassword.getText());
                break;
        }
    }


    /**
     * Builds the horizontal agreement row: a tick box and a notice text with two clickable
     * phrases. The notice is the "user_agreement_notice" format string filled with the agreement
     * phrase and the privacy phrase. Each span runs from the phrase's first occurrence in that
     * text to that index plus the phrase length.
     */
    private ViewGroup initUserAgreementLayout(Context context) {
        // 中间用户协议
        LinearLayout userAgreementLayout = new LinearLayout(context);
        userAgreementLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 选框
        mUserAgreementCheck = new ImageView(context);
        LinearLayout.LayoutParams checkPams = new LinearLayout.LayoutParams(getPx(40), getPx(50));
        mUserAgreementCheck.setPadding(-getPx(6), getPx(13), getPx(6), getPx(13));
        mUserAgreementCheck.setLayoutParams(checkPams);
        checkPams.gravity = Gravity.CENTER_VERTICAL;

        mUserAgreementCheck.setImageDrawable(DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/selected.png"), getPx(24), getPx(24)),
                DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/unselected.png"), getPx(24), getPx(24))
        ));
        // Each tap flips the selected state; setAgreementCheck sets the same state from outside.
        mUserAgreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserAgreementCheck.setSelected(!mUserAgreementCheck.isSelected());
            }
        });
        userAgreementLayout.addView(mUserAgreementCheck);

        // The box starts selected, which isUserAgreementChecked reads as not yet accepted.
        mUserAgreementCheck.setSelected(true);

        String uaText = MDKTools.getString("user_agreement_notice_ua");
        String privacyText = MDKTools.getString("user_agreement_notice_privacy");
        String noticeText = String.format(MDKTools.getString("user_agreement_notice"), uaText, privacyText);
        SpannableString stringSpan = new SpannableString(noticeText);
        // Tapping the agreement phrase calls onUserAgreementClick and tapping the privacy phrase
        // calls onUserPrivacyClick, on whatever listener is set at tap time.
        stringSpan.setSpan(new UserAgreementView.TextClick() {
            @Override
            public void onClick(@NonNull View widget) {
                mListener.onUserAgreementClick();
            }
        }, noticeText.indexOf(uaText), noticeText.indexOf(uaText) + uaText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringSpan.setSpan(new UserAgreementView.TextClick() {
            @Override
            public void onClick(@NonNull View widget) {
                mListener.onUserPrivacyClick();
            }
        }, noticeText.indexOf(privacyText),
                noticeText.indexOf(privacyText) + privacyText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 文字
        TextView uaNoticeTextview = new TextView(context);
        LinearLayout.LayoutParams uaNoticeParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        uaNoticeParams.gravity = Gravity.CENTER_VERTICAL;
        uaNoticeTextview.setPadding(0, getPx(8), 0, getPx(8));
        // This row takes its style from getCurrentGameResource rather than from the gameResource
        // field. "uaTextColor" defaults to light grey. "textSize" is parsed by string2IntSafely
        // with SIZE_18 as the fallback, then converted to px.
        Map<String, String> resMap = MDKConfig.getInstance().getCurrentGameResource(AccountLoginLayout.class.getName());
        int uaTextColor = resMap.containsKey("uaTextColor") ? (int) StringUtils.str2Hex(resMap.get("uaTextColor")) : Color.LTGRAY;
        uaNoticeTextview.setTextColor(uaTextColor);
        int uaTextSize = Text.INSTANCE.getSIZE_18();
        uaTextSize = resMap.containsKey("textSize") ? MDKTools.string2IntSafely(resMap.get("textSize"), uaTextSize) : uaTextSize;
        uaNoticeTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(uaTextSize));
        uaNoticeTextview.setLayoutParams(uaNoticeParams);
        uaNoticeTextview.setText(stringSpan);
        // 关闭clickable的点击背景色，否则，textView的点击会带上这个背景色
        uaNoticeTextview.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        // LinkMovementMethod is what lets the clickable spans receive taps in a plain TextView.
        uaNoticeTextview.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreementLayout.addView(uaNoticeTextview);

        return userAgreementLayout;
    }

    /**
     * Applies per-game input styling only when gameResource is non-null: background image, hint
     * and text colours, text size and clear icon. Each colour or size key is optional and skipped
     * when empty. "inputTextSize" goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of getContentView.
     */
    private void setInputGameRes(InputLayout layout) {
        if (gameResource != null) {
            Drawable background = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("input_bg.png"));
            if (background != null) {
                layout.setBackground(background);
            }

            String hintColor = gameResource.get("inputHintColor");
            if (!TextUtils.isEmpty(hintColor)) {
                layout.setHintColor((int) StringUtils.str2Hex(hintColor));
            }

            String textColor = gameResource.get("inputTextColor");
            if (!TextUtils.isEmpty(textColor)) {
                layout.setTextColor((int) StringUtils.str2Hex(textColor));
            }

            String textSize = gameResource.get("inputTextSize");
            if (!TextUtils.isEmpty(textSize)) {
                layout.setTextSize(getPx(Integer.parseInt(textSize)));
            }
            layout.setClearImage(Icon.getIconPath("sdk/image/mdk/normal/clear.png"));
        }
    }

    /**
     * Replaces the single listener. Passing null makes click log and ignore taps.
     */
    public void setClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Prefills saved credentials; a null or empty value leaves that field's current text
     * untouched. Call it only after getContentView has created the fields.
     */
    public void setUserInfo(String account, String password) {
        if (!TextUtils.isEmpty(account)) {
            mIlAccount.setText(account);
        }

        if (!TextUtils.isEmpty(password)) {
            mIlPassword.setText(password);
        }
    }

    /**
     * Callbacks for every action on the login screen. enterGame receives the raw text of both
     * fields, and onTapTap receives the successful TapTap response. The other callbacks carry no
     * data.
     */
    public interface OnClickListener {
        void enterGame(String account, String password);

        void forgetPwd();

        void register();

        void onUserAgreementClick();

        void onUserPrivacyClick();

        void onTapTap(LoginResponse response);

        void onPhone();

        void onGuest();
    }
}
