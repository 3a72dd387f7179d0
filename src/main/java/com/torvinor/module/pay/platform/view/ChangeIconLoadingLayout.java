/*
 * Builds the square, round-cornered, translucent black panel with one centered loading image that
 * ChangeIconProgressDialog uses as its content. The constructor runs init, which gets the image
 * from createLoadingImage and then sizes and styles the panel around it. Every size is the
 * screen's min px times a factor divided by 375, so the image's side stays about half the panel's.
 */
package com.torvinor.module.pay.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvinor.support.base.Icon;
import com.landaRen.support.anim.LoadingAnimation;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ChangeIconLoadingLayout extends LinearLayout {
    public static RuntimeDirector m__m;

    public ChangeIconLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    private ImageView createLoadingImage(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        // When m__m is set and isRedirect(1) is true, invocationDispatch supplies the image and
        // the local body is skipped.
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (ImageView) runtimeDirector.invocationDispatch(1, this, new Object[]{context});
        }

        ImageView imageView = new ImageView(context);
        imageView.setBackground(DrawableUtils.getDrawable(context, Icon.INSTANCE.getIcon("sdk/img/loading_dbg_default.png")));
        // The animation is started on the view before it is attached to the panel.
        imageView.startAnimation(new LoadingAnimation(context, 600));

        // Integer math truncates: with a min screen px of 1080, 32 * 1080 / 375 gives 92, while
        // the panel below gets 184.
        int imageWidth = 32 * ScreenUtils.getMinScreenPx(context) / 375;

        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));

        return imageView;
    }

    public void init(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[] { context });
            return;
        }
        int screenMinPx = ScreenUtils.getMinScreenPx(context);
        // 创建加载动画图标
        ImageView imageView = createLoadingImage(context);
        // 设置外观显示
        setBackgroundDrawable(new RoundCorner(Color.parseColor("#99000000"), 16 * screenMinPx / 375));
        setLayoutParams(new LayoutParams(64 * screenMinPx / 375, 64 * screenMinPx / 375));
        addView(imageView);
        // Gravity centers the smaller image inside the square panel.
        setGravity(Gravity.CENTER);
    }

}
