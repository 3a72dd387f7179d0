/*
 * Shows a 200x200 design px translucent rounded square centred in its parent, holding a single
 * loading image with a LoadingAnimation attached. The whole view is built in the constructor
 * through init, and there are no public fields or update methods, so its look is fixed once
 * created.
 */
package com.landaRen.sdk.platform.module.login.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.anim.LoadingAnimation;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;

public class AutoLoginNoticeNewLayout extends RelativeLayout {

    /**
     * Converts a size on the design grid to screen pixels for the current context.
     */
    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    public AutoLoginNoticeNewLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        LinearLayout backLinearLayout = new LinearLayout(getContext());
        LayoutParams backParams = new LayoutParams(
                getPx(200),
                getPx(200)
        );
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backLinearLayout.setLayoutParams(backParams);
        backLinearLayout.setBackgroundDrawable(new RoundCorner(0xB3000000, getPx(28)));
        this.addView(backLinearLayout);

        ImageView mImage = new ImageView(getContext());
        // The image gets a LoadingAnimation built with 1000 and is drawn at 104 design px. It is
        // centred without scaling inside a child that fills the whole panel.
        mImage.setAnimation(new LoadingAnimation(getContext(), 1000));
        mImage.setImageDrawable(DrawableUtils.getDrawable(getContext(),
                Icon.getIconPath("sdk/image/mdk/normal/auto_login_loading.png"),
                getPx(104), getPx(104)));
        LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(-1, -1);
        mImage.setScaleType(ImageView.ScaleType.CENTER);
        mImage.setLayoutParams(normalParams);

        backLinearLayout.addView(mImage);
    }
}
