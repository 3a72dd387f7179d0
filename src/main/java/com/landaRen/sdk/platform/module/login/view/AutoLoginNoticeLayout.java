/*
 * Shows a centred, translucent rounded panel while an automatic login runs. A title row with a
 * tips icon and the account text sits above a row with a progress spinner and a loading label. The
 * constructor builds the whole tree through init, so loginAccount exists as soon as the object
 * does and setTitle can replace the placeholder text at once. Every size goes through getPx, which
 * scales design pixels to the screen via ScreenUtils.
 */
package com.landaRen.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;

public class AutoLoginNoticeLayout extends RelativeLayout {

    public TextView loginAccount;

    /**
     * Converts a size on the design grid to screen pixels for the current context.
     */
    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    public AutoLoginNoticeLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Bottom row: a 50x50 design px progress bar, then a white 24 design px label 10 px to its
     * right. The row has a 5 px top margin and is centred in the panel.
     */
    private LinearLayout creatBottomView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(-2, -2);
        bottomParams.topMargin = getPx(5);
        bottomParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(bottomParams);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(getPx(50), getPx(50)));
        linearLayout.addView(progressBar);

        TextView loadingText = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -1);
        textParams.leftMargin = getPx(10);
        loadingText.setLayoutParams(textParams);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24));
        loadingText.setText("登录中...");
        loadingText.setTextColor(Color.WHITE);
        linearLayout.addView(loadingText);
        return linearLayout;
    }

    /**
     * Title row with a 50 design px tips icon. loginAccount is created here and shows a masked
     * placeholder number, in bold white, until setTitle is called.
     */
    private LinearLayout createTitle() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(titleParams);

        ImageView mImage = new ImageView(getContext());
        mImage.setImageDrawable(DrawableUtils.getDrawable(getContext(),
                Icon.getIconPath("sdk/image/mdk/normal/tips.png"),
                getPx(50), getPx(50)));
        linearLayout.addView(mImage);

        this.loginAccount = new TextView(getContext());
        LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(-2, -1);
        normalParams.leftMargin = getPx(10);
        loginAccount.setLayoutParams(normalParams);
        loginAccount.setGravity(Gravity.CENTER);
        loginAccount.setText("100****0000");
        loginAccount.setTextColor(Color.WHITE);
        loginAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        loginAccount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        linearLayout.addView(loginAccount);
        return linearLayout;
    }

    private void init() {
        LinearLayout backLinearLayout = new LinearLayout(getContext());
        backLinearLayout.setPadding(0, getPx(38), 0, 0);
        backLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel width is fixed at 403 design px, but the height is one third of the layout
        // height, so it scales with the screen rather than the design grid. For example, a 1080 px
        // layout height gives a 360 px panel.
        LayoutParams backParams = new LayoutParams(
                getPx(403),
                ScreenUtils.getLayoutHeight(getContext()) / 3
        );
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backLinearLayout.setLayoutParams(backParams);
        backLinearLayout.setBackgroundDrawable(new RoundCorner(0xB3000000, getPx(4)));
        this.addView(backLinearLayout);
        // The title is added before the bottom row so it sits above it in the vertical stack,
        // below the 38 design px top padding.
        backLinearLayout.addView(createTitle());
        backLinearLayout.addView(creatBottomView());
    }

    /**
     * Replaces the account line. The parameter shadows the field, hence the explicit this.
     */
    public void setTitle(String loginAccount) {
        this.loginAccount.setText(loginAccount);
    }

}
