/*
 * Builds one bordered input row whose children depend on the type passed to the constructor: a
 * plain field, a phone field with a fixed area prefix, a six-digit code field with a countdown
 * button, a labelled field, or a password field with a visibility toggle. init creates the
 * EditText and clear button first, then one assemble method adds them along with any extra views.
 * Shared listeners show the clear button only while the field is focused and holds text. Colours
 * and sizes come from the MDKConfig game resource map where it has them, and from built-in
 * defaults otherwise. For the code type, a Handler counts tvCode down once a second, stops on
 * detach and resumes on re-attach in the colours remembered by startTiming.
 */
package com.landaRen.sdk.platform.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The class is also its own editor-action listener, so every IME action passes through the 500 ms
 * throttle in onEditorAction before it reaches the caller's listener.
 */
public class InputLayout
extends LinearLayout
implements TextView.OnEditorActionListener {

    /**
     * These are the values accepted as the type argument. init's switch maps them to assembleNone,
     * assemblePhone, assembleCode, assembleNotice and assemblePassword, and any other value adds
     * no child views.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_CODE = 2;
    public static final int TYPE_NOTICE = 3;
    public static final int TYPE_PASSWORD = 4;
    public EditText etInput;
    public ImageView ivClear;
    public View intervalView;
    public TextView tvCode;
    public TextView zone;
    public OnTimeFinishListener mTimeFinishListener;
    /**
     * Only assembleCode creates it, so for every other type it stays null and the timing methods
     * leave it alone.
     */
    public Handler mTimeHandler;
    /**
     * Seconds left to show. The finish tick puts it back to MAX_TIME, and isOnTime treats any
     * other value as a running countdown.
     */
    public int time = MAX_TIME;

    public static final int MAX_TIME = 60;
    /**
     * Minimum gap in milliseconds between two editor actions that onEditorAction forwards.
     */
    public static final int ACTION_TIME = 500;
    public long lastActionTime = 0L;
    /**
     * Colours from the last startTiming call, reused when a countdown resumes in
     * onAttachedToWindow.
     */
    private int lastTimingColor;
    private int lastFinishColor;

    public TextView.OnEditorActionListener onEditorActionListener;

    /**
     * Works together with focusChangeListener to keep one rule: the clear button is visible and
     * clickable only while the field is focused and has text. Hiding uses INVISIBLE, so the button
     * keeps its width and the row does not shift.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            // default implementation ignored
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // default implementation ignored
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            LogUtils.d("InputLayout-->onTextChanged:" + charSequence.length());
            if (TextUtils.isEmpty(charSequence)) {
                InputLayout.this.ivClear.setVisibility(View.INVISIBLE);
                InputLayout.this.ivClear.setClickable(false);
            } else if (InputLayout.this.etInput.isFocused()) {
                InputLayout.this.ivClear.setVisibility(View.VISIBLE);
                InputLayout.this.ivClear.setClickable(true);
            }
        }
    };

    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // Losing focus always hides the button, and gaining focus shows it only if text is already
        // there.
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                InputLayout.this.ivClear.setVisibility(View.INVISIBLE);
                InputLayout.this.ivClear.setClickable(false);
            } else if (!TextUtils.isEmpty(InputLayout.this.etInput.getText())) {
                InputLayout.this.ivClear.setVisibility(View.VISIBLE);
                InputLayout.this.ivClear.setClickable(true);
            }
        }
    };

    /**
     * Each constructor forwards to init. Only the notice type reads notice, and an imeOptions of
     * -1 keeps the field's default IME action.
     */
    public InputLayout(Context context, int type) {
        super(context);
        InputLayout.this.init(type, null, null, -1);
    }

    public InputLayout(Context context, int type, String hint) {
        super(context);
        InputLayout.this.init(type, hint, null, -1);
    }

    public InputLayout(Context context, int type, String hint, int imeOptions) {
        super(context);
        InputLayout.this.init(type, hint, null, imeOptions);
    }

    public InputLayout(Context context, int type, String hint, String notice) {
        super(context);
        InputLayout.this.init(type, hint, notice, -1);
    }

    private void assembleCode() {
        // The Handler binds to the looper of the thread that runs the constructor, so ticks and
        // their view updates run on that thread. Each message carries the running colour in arg1
        // and the finish colour in arg2, with 0 meaning the built-in default. The callback sends a
        // copy with the same args, so the colours last for the whole countdown.
        InputLayout.this.mTimeHandler = new Handler(new  Handler.Callback(){
            @Override
            public boolean handleMessage(@NonNull Message message) {
                // Shows the current value and then decrements it. Starting from 60, the first
                // message shows 60s and later ticks show 59s down to 1s. The tick with time 0
                // writes 0s and drops time to -1, so the branch below at once replaces that text
                // with the re-get text and resets time to 60 for the next run.
                InputLayout.this.tvCode.setText(InputLayout.this.time-- + "s");
                if (InputLayout.this.time < 0) {
                    InputLayout.this.time = MAX_TIME;
                    InputLayout.this.tvCode.setText(MDKTools.getString("input_re_get_code"));
                    if (message.arg2 != 0) {
                        InputLayout.this.tvCode.setTextColor(message.arg2);
                    } else {
                        InputLayout.this.tvCode.setTextColor(-16727041);
                    }
                    // Re-enables the button that startTiming disabled, then notifies the finish
                    // listener. Returning without sending another message ends the tick chain.
                    InputLayout.this.tvCode.setClickable(true);
                    if (InputLayout.this.mTimeFinishListener != null) {
                        InputLayout.this.mTimeFinishListener.onFinish();
                    }
                    return false;
                }
                if (message.arg1 != 0) {
                    InputLayout.this.tvCode.setTextColor(message.arg1);
                } else {
                    InputLayout.this.tvCode.setTextColor(-6710887);
                }
                Message message2 = Message.obtain();
                message2.what = 0;
                message2.arg1 = message.arg1;
                message2.arg2 = message.arg2;
                // One tick per second; removeMessages on detaching keeps this from posting again.
                InputLayout.this.mTimeHandler.sendMessageDelayed(message2, 1000);
                return false;
            }
        });
        // A width of zero with weight 1 lets the field take whatever width the divider and the
        // code button leave.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1);
        layoutParams.weight = 1.0f;
        this.etInput.setLayoutParams(layoutParams);
        this.etInput.setInputType(2);
        // Verification codes are capped at six characters.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(6)};
        this.etInput.setFilters(filters);
        this.etInput.setPadding(this.getPx(20), 0, 0, 0);
        this.addView(this.etInput);
        this.addView(this.ivClear);
        this.addView(getIntervalView());
        this.tvCode = new TextView(this.getContext());
        layoutParams = new LinearLayout.LayoutParams(-2, -1);
        layoutParams.leftMargin = this.getPx(40);
        layoutParams.rightMargin = this.getPx(40);
        // The design size is converted to sp and set with the sp unit.
        this.tvCode.setTextSize(2, (float) ScreenUtils.px2sp(this.getContext(), this.getPx(Text.INSTANCE.getSIZE_26())));
        Map<String, String> currentGameResource = MDKConfig.getInstance().getCurrentGameResource("all");
        if (currentGameResource.containsKey("codeNormalColor")) {
            this.tvCode.setTextColor((int)StringUtils.str2Hex(currentGameResource.get("codeNormalColor")));
        } else {
            this.tvCode.setTextColor(-6710887);
        }
        this.tvCode.setGravity(Gravity.CENTER);
        this.tvCode.setText(MDKTools.getString("input_get_code"));
        this.tvCode.setLayoutParams(layoutParams);
        this.addView(this.tvCode);
    }

    /**
     * Plain row: a 462-unit field followed by the 77-unit clear button.
     */
    private void assembleNone() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getPx(462), -1);
        this.etInput.setLayoutParams(layoutParams);
        this.etInput.setPadding(ScreenUtils.getDesignPx(this.getContext(), 20.0f), 0, 0, 0);
        this.addView(this.etInput);
        this.addView(this.ivClear);
    }

    /**
     * A 115-unit label on the left, then the field and the clear button. A null notice just leaves
     * the label empty.
     */
    private void assembleNotice(String notice) {
        TextView textView = new TextView(this.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getPx(115), -1);
        textView.setGravity(Gravity.CENTER);
        textView.setText(notice);
        textView.setTextSize(0, (float)this.getPx(Text.INSTANCE.getSIZE_26()));
        textView.setTextColor(0xFF666666);
        textView.setLayoutParams(layoutParams);
        this.addView(textView);
        layoutParams = new LinearLayout.LayoutParams(this.getPx(327), -1);
        this.etInput.setLayoutParams(layoutParams);
        // The margin is set on the params object the field already holds, before the field is
        // added, so it still takes effect.
        layoutParams.leftMargin = this.getPx(4);
        this.addView(this.etInput);
        this.addView(this.ivClear);
    }

    private void assemblePassword() {
        final ImageView imageView = new ImageView(this.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getPx(424), -1);
        this.etInput.setLayoutParams(layoutParams);
        this.etInput.setPadding(ScreenUtils.getDesignPx(this.getContext(), 20.0f), 0, 0, 0);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(50)};
        this.etInput.setFilters(filters);
        this.addView(this.etInput);
        // The clear button shrinks from 77 units to 57 here to make room for the toggle. Its
        // params exist because createClear set them in init.
        this.ivClear.getLayoutParams().width = this.getPx(57);
        this.addView(this.ivClear);
        layoutParams = new LinearLayout.LayoutParams(this.getPx(57), -1);
        imageView.setImageDrawable(DrawableUtils.newSelectedDrawable(DrawableUtils.getDrawable(this.getContext(), Icon.getIconPath("sdk/image/mdk/normal/eyes_close.png"), (float)this.getPx(26), (float)this.getPx(13)), DrawableUtils.getDrawable(this.getContext(), Icon.getIconPath("sdk/image/mdk/normal/eyes_open.png"), (float)this.getPx(26), (float)this.getPx(21))));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(layoutParams);
        // Each tap flips the selected state, which picks the eye drawable and one of the two input
        // types for the field.
        imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                imageView.setSelected(!imageView.isSelected());
                if (imageView.isSelected()) {
                    InputLayout.this.etInput.setInputType(144);
                } else {
                    InputLayout.this.etInput.setInputType(129);
                }
                // The font is applied again after the type change, because changing the input type
                // can reset the field's typeface. A failure here is only logged.
                try {
                    Tools.applyFont(InputLayout.this.etInput, MDKConfig.getInstance().getFontsPath(), Tools.createTypeface(InputLayout.this.getContext(), MDKConfig.getInstance().getFontsPath()));
                }
                catch (Exception exception) {
                    LogUtils.d(exception.getMessage());
                }
                // Keeps the cursor after the last character once the type has switched.
                InputLayout.this.etInput.setSelection(InputLayout.this.etInput.getText().length());
            }
        });
        // The toggle starts selected, so the first tap unselects it and applies the second of the
        // two input types.
        imageView.setSelected(true);
        this.addView(imageView);
    }

    /**
     * Phone row: area prefix, divider, an 11-character numeric field and the clear button.
     */
    private void assemblePhone() {
        this.zone = new TextView(this.getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -1);
        this.zone.setText((CharSequence)"+86");
        this.zone.setGravity(Gravity.CENTER);
        this.zone.setTextSize(0, ScreenUtils.getDesignPx(this.getContext(), Text.INSTANCE.getSIZE_26()));
        Map<String, String> map2 = MDKConfig.getInstance().getCurrentGameResource("all");
        if (map2.containsKey("input_phone_area")) {
            this.zone.setTextColor((int)StringUtils.str2Hex(map2.get("input_phone_area")));
        } else {
            this.zone.setTextColor(-13421773);
        }
        this.zone.setPadding(ScreenUtils.getDesignPx(this.getContext(), 20.0f), 0, ScreenUtils.getDesignPx(this.getContext(), 20.0f), 0);
        this.zone.setLayoutParams(layoutParams2);
        this.addView(this.zone);
        this.addView(this.getIntervalView());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(this.getPx(385), -1);
        this.etInput.setLayoutParams(layoutParams3);
        this.etInput.setPadding(this.getPx(20), 0, 0, 0);
        this.etInput.setInputType(2);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(11)};
        this.etInput.setFilters(filters);
        this.addView(this.etInput);
        this.addView(this.ivClear);
    }

    /**
     * The button is 77 units wide with a 24-unit icon. Clearing the text fires textWatcher with
     * empty text, which hides the button again.
     */
    private ImageView createClear() {
        ImageView imageView = new ImageView(this.getContext());
        int size = this.getPx(24);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getPx(77), -1);
        imageView.setImageDrawable(DrawableUtils.getDrawable(this.getContext(), Icon.getIconPath("sdk/image/mdk/normal/clear.png"), (float)size, (float)size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (InputLayout.this.etInput != null) {
                    InputLayout.this.etInput.setText("");
                }
            }
        });
        return imageView;
    }

    private EditText createEt(String hint) {
        EditText editText = new EditText(this.getContext());
        editText.setHint(hint);
        editText.setSingleLine();
        editText.setBackgroundDrawable(null);
        editText.setTextSize(0, (float)this.getPx(Text.INSTANCE.getSIZE_26()));
        editText.setTextColor(-13421773);
        Map<String, String> map = MDKConfig.getInstance().getGameResource().get("all");
        if (map != null && map.containsKey("inputHint")) {
            editText.setHintTextColor((int)StringUtils.str2Hex(map.get("inputHint")));
        } else {
            editText.setHintTextColor(-3355444);
        }
        return editText;
    }

    /**
     * Creates a new divider on every call and stores it in intervalView, so setIntervalViewColor
     * reaches only the most recent one. The width comes from inputLineWidth, parsed with a
     * fallback of 1, so a missing or unparsable value gives a 1-unit line. lineColor, when
     * present, replaces the default background.
     */
    private View getIntervalView() {
        this.intervalView = new View(this.getContext());
        Map map = MDKConfig.getInstance().getCurrentGameResource("all");
        int lineWidth = map.containsKey("inputLineWidth") ? MDKTools.string2IntSafely((String)map.get("inputLineWidth"), 1) : 1;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getDesignPx(this.getContext(), lineWidth), ScreenUtils.getDesignPx(this.getContext(), (float)32));
        this.intervalView.setBackgroundColor(-1184275);
        if (map.containsKey("lineColor")) {
            this.intervalView.setBackgroundColor((int)StringUtils.str2Hex((String)map.get("lineColor")));
        }
        // The 32-unit divider sits in the middle of the 78-unit-tall row.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.intervalView.setLayoutParams(layoutParams);
        return this.intervalView;
    }

    private int getPx(int value) {
        return ScreenUtils.getDesignPx(this.getContext(), value);
    }

    /**
     * Order matters here: etInput and ivClear must exist before the switch, because every assemble
     * method adds them and assemblePassword resizes the clear button's params.
     */
    private void init(int type, String hint, String notice, int imeOptions) {
        Drawable drawable = DrawableUtils.getNineDrawable(this.getContext(), Icon.getIconPath("sdk/image/mdk/normal/input_bg.9.png"));
        // Falls back to a drawn rounded border when the nine-patch image cannot be loaded.
        if (drawable != null) {
            this.setBackgroundDrawable(drawable);
        } else {
            this.setBackgroundDrawable(new RoundCorner(this.getPx(4), this.getPx(1), -1644826));
        }
        // Full width, 78 design units tall.
        this.setLayoutParams(new LinearLayout.LayoutParams(-1, this.getPx(78)));
        this.etInput = this.createEt(hint);
        this.ivClear = this.createClear();
        this.etInput.addTextChangedListener(this.textWatcher);
        this.etInput.setOnFocusChangeListener(this.focusChangeListener);
        // The default cursor colour goes on first. The cursorColor resource below overrides it
        // when that resource is non-empty.
        this.setCursorDrawableColor(this.etInput, -16727041);
        switch (type) {
            case 0: {
                this.assembleNone();
                break;
            }
            case 2: {
                this.assembleCode();
                break;
            }
            case 1: {
                this.assemblePhone();
                break;
            }
            case 3: {
                this.assembleNotice(notice);
                break;
            }
            // This is the final case, so control leaves the switch after it.
            case 4: {
                this.assemblePassword();
            }
        }
        if (imeOptions != -1) {
            this.etInput.setImeOptions(imeOptions);
        }
        // The clear button starts hidden, and only the two listeners reveal it.
        this.ivClear.setVisibility(View.INVISIBLE);
        this.ivClear.setClickable(false);
        Map<String, String> currentGameResource = MDKConfig.getInstance().getCurrentGameResource("all");
        if (!TextUtils.isEmpty(currentGameResource.get("cursorColor"))) {
            this.setCursorColor((int)StringUtils.str2Hex(currentGameResource.get("cursorColor")));
        }
    }

    // Tints the EditText cursor via reflection on TextView/Editor internals
    private void setCursorDrawableColor(EditText editText, int color) {
        // Reads the cursor resource id from a private TextView field, fetches the Editor instance
        // and replaces its two-slot cursor drawable array with a tinted drawable. Both slots hold
        // the same drawable object, so the filter is set on it twice.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int cursorDrawableRes = field.getInt(editText);
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            // API 21 and later use the theme-aware getDrawable overload.
            Drawable drawable = Build.VERSION.SDK_INT >= 21 ? editText.getContext().getResources().getDrawable(cursorDrawableRes, null) : editText.getContext().getResources().getDrawable(cursorDrawableRes);
            drawables[0] = drawable;
            drawables[1] = drawable;
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            field.set(editor, drawables);
            return;
        }
        catch (Resources.NotFoundException notFoundException) {
            return;
        }
        catch (IllegalAccessException illegalAccessException) {
            return;
        }
        catch (NoSuchFieldException noSuchFieldException) {
        }
    }

    public EditText getInput() {
        return this.etInput;
    }

    public String getText() {
        if (this.etInput != null) {
            return this.etInput.getText().toString();
        }
        return "";
    }

    public TextView getTvCode() {
        return this.tvCode;
    }

    /**
     * True while a countdown runs. After startTiming from 60, the first tick leaves 59, so this
     * stays true until the finish tick resets the value to 60.
     */
    public boolean isOnTime() {
        return this.time != MAX_TIME;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mTimeHandler != null) {
            // Dropping pending ticks keeps the handler from touching this view after it is
            // detached. A running countdown resumes when the view is attached again.
            this.mTimeHandler.removeMessages(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a countdown that was cut short: the handler exists, time is not back at
        // MAX_TIME and no tick is queued. The stored time is kept, so a countdown detached at 42
        // continues from 42 in the colours last passed to startTiming.
        if (this.mTimeHandler != null && this.isOnTime() && !this.mTimeHandler.hasMessages(0)) {
            this.startTiming(this.lastTimingColor, this.lastFinishColor);
        }
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Forwards at most one action per 500 ms. An action at 1000 ms is passed on, while a
        // second at 1300 ms (300 ms later) returns false without calling the listener.
        // setFinishInputListener sets onEditorActionListener together with this registration.
        if (System.currentTimeMillis() - this.lastActionTime >= (long)ACTION_TIME) {
            this.lastActionTime = System.currentTimeMillis();
            return this.onEditorActionListener.onEditorAction(textView, actionId, keyEvent);
        }
        return false;
    }

    public void setClearImage(String iconPath) {
        if (this.ivClear != null) {
            // Loading is posted to the button's message queue, so it runs later on the UI thread.
            // A null drawable keeps the current icon and only logs a warning.
            this.ivClear.post(new Runnable(){

                @Override
                public void run() {
                    Drawable drawable = DrawableUtils.getDrawable(InputLayout.this.getContext(), iconPath, InputLayout.this.getPx(24), InputLayout.this.getPx(24));
                    if (drawable == null) {
                        LogUtils.w("clear is null!");
                        return;
                    }
                    InputLayout.this.ivClear.setImageDrawable(drawable);
                }
            });
        }
    }

    /**
     * Has no effect for types other than the code type, where tvCode stays null.
     */
    public void setCodeClickListener(View.OnClickListener onClickListener) {
        if (this.tvCode != null) {
            this.tvCode.setOnClickListener(onClickListener);
        }
    }

    public void setCursorColor(int color) {
        if (this.etInput != null) {
            this.setCursorDrawableColor(this.etInput, color);
        }
    }

    public void setFinishInputListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (this.etInput != null) {
            this.onEditorActionListener = onEditorActionListener;
            this.etInput.setOnEditorActionListener(this);
        }
    }

    /**
     * Also recolours the code button text, so for the code type this overrides the colour taken
     * from codeNormalColor.
     */
    public void setHintColor(int color) {
        if (this.etInput != null) {
            this.etInput.setHintTextColor(color);
        }
        if (this.tvCode != null) {
            this.tvCode.setTextColor(color);
        }
    }

    public void setInputHint(String hint) {
        this.etInput.setHint(hint);
    }

    /**
     * Adds to the existing listeners rather than replacing them, so the internal textWatcher keeps
     * running.
     */
    public void setInputListener(TextWatcher textWatcher) {
        if (this.etInput != null) {
            this.etInput.addTextChangedListener(textWatcher);
        }
    }

    public void setInputType(int inputType) {
        if (this.etInput != null) {
            this.etInput.setInputType(inputType);
        }
    }

    public void setIntervalViewColor(int color) {
        if (this.intervalView != null) {
            this.intervalView.setBackgroundColor(color);
        }
    }

    /**
     * Replaces every filter, including the per-type cap: a code field capped at 6 becomes capped
     * at 4 after setMaxLength(4).
     */
    public void setMaxLength(int maxLength) {
        if (this.etInput != null) {
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            this.etInput.setFilters(filters);
        }
    }

    /**
     * A null text is ignored. Otherwise the cursor is placed after the new text.
     */
    public void setText(String text) {
        if (this.etInput != null && text != null) {
            this.etInput.setText(text);
            this.etInput.setSelection(this.etInput.getText().length());
        }
    }

    public void setTextColor(int color) {
        if (this.etInput != null) {
            this.etInput.setTextColor(color);
        }
        if (this.zone != null) {
            this.zone.setTextColor(color);
        }
    }

    /**
     * size is in pixels, the same unit used when the field was created.
     */
    public void setTextSize(int size) {
        if (this.etInput != null) {
            this.etInput.setTextSize(0, (float)size);
        }
    }

    public void setTimeFinishListener(OnTimeFinishListener onTimeFinishListener) {
        this.mTimeFinishListener = onTimeFinishListener;
    }

    /**
     * Remembers the colours for a resume after re-attaching, then sends the first tick at once, so
     * the current time shows without a one-second delay. A timingColor of 0 is replaced by
     * codeTimeColor when that is configured, and otherwise stays 0 so the handler uses its
     * default. A finishColor of 0 likewise selects the default.
     */
    public void startTiming(int timingColor, int finishColor) {
        this.lastTimingColor = timingColor;
        this.lastFinishColor = finishColor;
        if (this.mTimeHandler != null) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = timingColor;
            if (timingColor == 0) {
                Map<String, String> map = MDKConfig.getInstance().getCurrentGameResource("all");
                if (map.containsKey("codeTimeColor")) {
                    message.arg1 = (int)StringUtils.str2Hex(map.get("codeTimeColor"));
                }
            }
            message.arg2 = finishColor;
            this.mTimeHandler.sendMessage(message);
        }
        // Disabled so the button cannot be pressed again until the finish tick re-enables it.
        if (this.tvCode != null) {
            this.tvCode.setClickable(false);
        }
    }

    /** Starts the countdown in the configured colours. */
    public void startTiming() {
        startTiming(0, 0);
    }

    /** Starts the countdown from the given number of seconds, the wait the server announced. */
    public void startTiming(int seconds) {
        // For example, startTiming(30) shows 30s down to 1s, then the finish tick resets time to
        // MAX_TIME, so a later startTiming() counts from 60 again.
        this.time = seconds;
        startTiming(0, 0);
    }

    /**
     * Called once per finished countdown, after tvCode shows the re-get text and is clickable
     * again.
     */
    public static interface OnTimeFinishListener {
        void onFinish();
    }

}
