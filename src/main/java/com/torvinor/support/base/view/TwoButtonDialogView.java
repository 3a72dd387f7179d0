/*
 * Builds a centred, scrollable dialog body in code: a tip text above a row of two buttons, styled
 * from the game resource map held by BaseInfo. The constructor runs init, which builds the content
 * column from createTip and createBottomView and then applies an optional custom font to the whole
 * tree. Button taps go to the public listener field, which is read at tap time, so it may be set
 * after construction; while it is null, taps do nothing. Every dimension is given in design units
 * and converted through getPx.
 */
package com.torvinor.support.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.Icon;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;

import java.util.Map;

public class TwoButtonDialogView extends RelativeLayout {

    /**
     * Receives both tap callbacks. It is public, so it can be assigned directly as well as through
     * setOnClickListener.
     */
    public OnClickListener listener;

    public TwoButtonDialogView(Context context, String title, String tip, String leftButtonText, String rightButtonText) {
        super(context);
        init(context, title, tip, leftButtonText, rightButtonText);
    }

    /**
     * Row of two fixed-width buttons, one pinned to each edge, so the gap between them is whatever
     * the content column's width leaves over.
     */
    private RelativeLayout createBottomView(Context context, String leftButtonText, String rightButtonText) {
        RelativeLayout bottomView = new RelativeLayout(context);

        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();

        // These are LinearLayout params because the row becomes a child of the vertical content
        // column: 80 units tall and 40 below the tip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80));
        params.topMargin = getPx(40);
        bottomView.setLayoutParams(params);

        Button leftButton = new MainStyleButton(context, 0xFF00C3FF);
        LayoutParams leftButtonParams = new LayoutParams(getPx(230), ViewGroup.LayoutParams.MATCH_PARENT);
        leftButtonParams.addRule(ALIGN_PARENT_LEFT);
        leftButton.setLayoutParams(leftButtonParams);
        // 添加背景图
        if (DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_frame_pressed.9.png") == null) {
            // The pressed frame is missing, so the plain frame serves every state; the else branch
            // uses a selector that switches to the pressed frame on touch.
            leftButton.setBackgroundDrawable(DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_frame.9.png"));
        } else {
            leftButton.setBackgroundDrawable(DrawableUtils.newSelector(
                    DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_frame.9.png"),
                    DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_frame_pressed.9.png")
            ));
        }
        // State list animators exist only from API 21. Clearing it removes the default press
        // elevation animation, so only the background shows the pressed state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leftButton.setStateListAnimator(null);
        }
        leftButton.setText(leftButtonText);
        // This is written as View.OnClickListener because inside this class the simple name
        // OnClickListener means the nested interface below.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }
        });
        bottomView.addView(leftButton);

        Button rightButton = new MainStyleButton(context);
        LayoutParams rightButtonParams = new LayoutParams(getPx(230), ViewGroup.LayoutParams.MATCH_PARENT);
        rightButtonParams.addRule(ALIGN_PARENT_RIGHT);

        // Both keys must be non-empty. If either is missing or empty, the right button keeps the
        // background it was constructed with.
        String rightButtonBgName = gameResource.get("two_button_dialog_right_button_bg");
        String rightButtonPresedBgName = gameResource.get("two_button_dialog_right_button_bg_pressed");

        if (!TextUtils.isEmpty(rightButtonBgName) && !TextUtils.isEmpty(rightButtonPresedBgName)) {
            rightButton.setBackgroundDrawable(
                    DrawableUtils.newSelector(
                            DrawableUtils.getNineDrawable(getContext(), Icon.INSTANCE.getIcon(rightButtonBgName)),
                            DrawableUtils.getNineDrawable(getContext(), Icon.INSTANCE.getIcon(rightButtonPresedBgName))
                    )
            );
        }

        rightButton.setLayoutParams(rightButtonParams);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
        bottomView.addView(rightButton);

        // Colour strings from the resource map replace the button text colours; the result of
        // str2Hex is cast to int to be used as an ARGB colour.
        if (!TextUtils.isEmpty(gameResource.get("cancel_color"))) {
            leftButton.setTextColor((int) StringUtils.str2Hex(gameResource.get("cancel_color")));
        }
        if (!TextUtils.isEmpty(gameResource.get("ensure_color"))) {
            rightButton.setTextColor((int) StringUtils.str2Hex(gameResource.get("ensure_color")));
        }
        return bottomView;
    }

    private TextView createTip(Context context, String tip) {
        TextView tipText = new WordWrapTextView(context);
        tipText.setText(tip);
        tipText.setTextColor(0xFF333333);

        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();
        // When this key is present, its value replaces the dark grey default set just above.
        if (gameResource.containsKey("all_noticeColor")) {
            tipText.setTextColor((int) StringUtils.str2Hex(gameResource.get("all_noticeColor")));
        }
        // The size is given in raw pixels because getPx has already converted from design units.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = getPx(35);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipText.setLayoutParams(tipParams);
        return tipText;
    }

    private int getPx(int designPx) {
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private void init(final Context context, String title, String tip, String leftButtonText, String rightButtonText) {

        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // The dialog is 580 units wide and centred. The ScrollView lets a tall tip scroll rather
        // than push the buttons off screen.
        LayoutParams scrollViewParams = new LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(CENTER_IN_PARENT);
        scrollView.setLayoutParams(scrollViewParams);

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(getPx(40), getPx(40), getPx(40), getPx(52));
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        contentView.setLayoutParams(contentParams);
        Drawable drawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/bg.9.png");
        // If the nine-patch background cannot be loaded, a white rounded rectangle with a 4-unit
        // radius is used instead.
        if (drawable == null) {
            contentView.setBackgroundDrawable(new RoundCorner(0xFFFFFFFF, getPx(4)));
        } else {
            contentView.setBackgroundDrawable(drawable);
        }

        // Children are added top to bottom, so the tip sits above the button row.
        contentView.addView(createTip(context, tip));
        contentView.addView(createBottomView(context, leftButtonText, rightButtonText));
        scrollView.addView(contentView);
        addView(scrollView);
        // This runs after all children are attached, so the full tree is in place when this view
        // is passed to Tools.applyFont.
        String fontPath = BaseInfo.Companion.getInstance().getFontsPath(context);
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                Tools.applyFont(this, fontPath, Tools.createTypeface(getContext(), fontPath));
            } catch (Exception exception) {
                LogUtils.d(exception.getMessage());
            }
        }

    }

    /**
     * This overloads View.setOnClickListener with the nested interface. It only stores the
     * listener; a View.OnClickListener argument still goes to the View method.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        listener = onClickListener;
    }

    public interface OnClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
