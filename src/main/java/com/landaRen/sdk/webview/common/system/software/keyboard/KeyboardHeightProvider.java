/*
 * Measures soft-keyboard height with an invisible, zero-width, full-height popup whose window
 * resizes with the input method, and reports open and close changes to a listener. The constructor
 * builds the popup and registers a global-layout listener. start() must run once the content view
 * is attached, and each layout pass then compares the real display height with the popup's visible
 * frame. close() drops the listener before dismissing.
 */
package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landaRen.support.utils.ScreenUtils;

public class KeyboardHeightProvider extends PopupWindow {

    public static final String TAG = "sample_KeyboardHeightProvider";

    /**
     * Last reported height in pixels, where 0 means closed; it stops repeated notifications for
     * the same height.
     */
    public int keyboardHeight;
    public OnKeyboardChangedListener observer;
    public View parentView;
    // 判断键盘是否打开的最小高度阈值
    public int mMinKeyboardHeightDetected;
    public DisplayMetrics screenDisplayMetrics;
    public View popupView;
    public Activity activity;

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        // Heights at or below this pixel threshold, computed from 60.0 by ScreenUtils.dip2px,
        // count as no keyboard, filtering small gaps below the visible frame.
        this.mMinKeyboardHeightDetected = ScreenUtils.dip2px(activity, 60.0F);
        popupView = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.setLayoutParams(params);
        popupView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        setContentView(popupView);

        // Adjust-resize shrinks the popup's window when the keyboard appears, so its visible frame
        // bottom moves up.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        initDisplayMetrics();
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }

    private void handleOnGlobalLayout() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        getScreenOrientation();
        // 屏幕真实高度减去可见区域底部即为键盘高度
        int keyboardHeight = screenDisplayMetrics.heightPixels - rect.bottom;
        // A new height above the threshold reports open; dropping to the threshold or below
        // reports closed only if a nonzero height was stored, so each change fires once.
        if (this.keyboardHeight != keyboardHeight && keyboardHeight > mMinKeyboardHeightDetected) {
            this.keyboardHeight = keyboardHeight;
            if (observer != null) {
                observer.onChange(true, keyboardHeight, rect.width(), rect.bottom);
            }
        } else if (this.keyboardHeight != 0 && keyboardHeight <= mMinKeyboardHeightDetected) {
            this.keyboardHeight = 0;
            if (observer != null) {
                observer.onChange(false, 0, rect.width(), rect.bottom);
            }
        }

    }

    private void initDisplayMetrics() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        DisplayMetricsHolder.setWindowDisplayMetrics(displayMetrics);
        screenDisplayMetrics = new DisplayMetrics();
        screenDisplayMetrics.setTo(displayMetrics);
        WindowManager windowManager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            throw new AssertionError();
        }
        // getRealMetrics gives the full physical display size including system bars, the reference
        // the height is measured from.
        windowManager.getDefaultDisplay().getRealMetrics(screenDisplayMetrics);
    }

    /**
     * Clearing the observer first keeps layout passes caused by dismissing from reporting
     * anything.
     */
    public void close() {
        this.observer = null;
        this.dismiss();
    }

    public void setKeyboardHeightObserver(OnKeyboardChangedListener observer) {
        this.observer = observer;
    }

    public void start() {
        // Calling before the content view has a window token does nothing, so the caller must call
        // again once it is attached.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }


}
