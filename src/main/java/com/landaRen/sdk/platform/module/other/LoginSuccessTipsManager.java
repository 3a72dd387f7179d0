/*
 * Shows a short-lived banner over the host activity after login. show builds the tips view inside
 * a wrapper layout, adds the wrapper as its own window through the WindowManager, and slides the
 * view down into place. The animation listener then waits two seconds, slides the view back up and
 * removes the wrapper window. The slide distance, the banner height and the notch offset live in
 * fields shared by show, getLayoutParams and the listener.
 */
package com.landaRen.sdk.platform.module.other;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.other.view.LoginSuccessTipsLayout;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.landaRen.support.utils.ScreenUtils;

public class LoginSuccessTipsManager {

    public static LoginSuccessTipsManager getInstance() {
        return Inner.INSTANCE;
    }

    private LoginSuccessTipsManager() {
    }

    /**
     * Replaced on every show call and read by the exit listener, so a later show also changes the
     * window manager used for removal.
     */
    public WindowManager mWm;
    /**
     * Bound to the looper of the thread that first touches the singleton. The two-second hold
     * before the exit animation is posted here.
     */
    public Handler mMainHandler = new Handler(Looper.myLooper());

    /**
     * Slide-down distance. It is computed only while still 0, then reused by later calls and by
     * the exit animation.
     */
    public int height;
    public int tipsHeight;
    /**
     * Status bar height used as a notch offset. It is only ever written with positive values and
     * is never reset.
     */
    public int liuHaiStatusHeight;

    public void show() {

        if (MDKConfig.getInstance().getActivity() == null) {
            return;
        }
        // The status bar height becomes the offset only in portrait when the notch check passes.
        // Otherwise the previous value stays, which starts at 0.
        if (MDKConfig.getInstance().getActivity().getRequestedOrientation() ==
                Configuration.ORIENTATION_PORTRAIT &&
                LiuHaiScreenUtils.deal(MDKConfig.getInstance().getActivity(),false)) {
            int liuHaiHeight = ScreenUtils.getStatusBarHeight(MDKConfig.getInstance().getActivity());
            if (liuHaiHeight > 0) {
                liuHaiStatusHeight = liuHaiHeight;
            }
        }
        mWm = (WindowManager) MDKConfig.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        LoginSuccessTipsLayout mTipsView = new LoginSuccessTipsLayout(MDKConfig.getInstance().getActivity());
        RelativeLayout mTipsViewFather = new RelativeLayout(MDKConfig.getInstance().getActivity());
        ((RelativeLayout.LayoutParams) mTipsView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTipsViewFather.addView(mTipsView);
        if (height == 0) {
            height = mTipsView.getDistance2Top(liuHaiStatusHeight,getMarginTop());
        }
        tipsHeight = getPx(90);
        // The view starts one banner height above its slot and ends height pixels lower: with a 90
        // px banner and height 110, it moves from -90 to 110. Fill-after keeps it at the end
        // position until the exit animation runs.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -tipsHeight, height
                );
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        setAniListener(translateAnimation, mTipsView);
        WindowManager.LayoutParams layoutParams = getLayoutParams(mTipsView);
        // The wrapper, not the tips view, is the window root, which is why the exit listener
        // removes the tips view's parent.
        mWm.addView(mTipsViewFather, layoutParams);
        mTipsView.startAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    public void showOld(){
    }

    private WindowManager.LayoutParams getLayoutParams(LoginSuccessTipsLayout mTipsView) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.width = getPx(700);
        // The window is the banner height plus the same top distance used for the slide, so the
        // banner still fits inside the window at its final offset.
        params.height = getPx(90) + mTipsView.getDistance2Top(liuHaiStatusHeight,getMarginTop());
        params.format = PixelFormat.RGBA_8888;
        // The window is not focusable and not touch modal, so input outside the banner keeps
        // reaching the activity. No-limits lets the window extend past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return params;
    }

    /**
     * Portrait uses the notch offset plus 50 design px, so an offset of 60 gives 110 when one
     * design px is one pixel. Every other orientation uses a fixed 30 design px.
     */
    private int getMarginTop() {
        int marginTopOld = getPx(30);
        int marginTop;
        if (MDKConfig.getInstance().getActivity().getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            marginTop = liuHaiStatusHeight;
            marginTop += getPx(50);
        } else {
            marginTop = marginTopOld;
        }
        return marginTop;
    }

    private int getPx(int num) {
        return ScreenUtils.getDesignPx(MDKConfig.getInstance().getActivity(), num);
    }

    private void setAniListener(TranslateAnimation translateAnimation, final LoginSuccessTipsLayout mTipsView) {
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the entry slide ends, the banner stays for 2000 ms, then slides from
                // height back to -tipsHeight over 500 ms.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TranslateAnimation translateAnimation0 = new TranslateAnimation(0, 0,
                                height, -tipsHeight
                        );
                        translateAnimation0.setDuration(500);
                        translateAnimation0.setFillAfter(true);
                        translateAnimation0.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removal runs only while the view still has a parent. Any
                                // exception from the window manager is printed and swallowed.
                                if (mWm != null && mTipsView != null) {
                                    if (mTipsView.getParent() != null) {
                                        try {
                                            mWm.removeViewImmediate((View) mTipsView.getParent());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        if (mTipsView != null) {
                            mTipsView.startAnimation(translateAnimation0);
                        }
                    }
                }, 2000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static class Inner{
        public static final LoginSuccessTipsManager INSTANCE = new LoginSuccessTipsManager();
    }
}
