/*
 * Hosts a ContentWebView in a transparent, full-screen Dialog bound to an activity, and passes
 * touches that land outside the web view through to that activity. setContentView must run first,
 * because it creates the main-thread Handler, the KeyboardHeightProvider and the layout listener
 * that setFrame, show and hide rely on. Hiding either shrinks the decor view to 0x0, saving its
 * size in width and height, or removes it from the WindowManager, and isHidden and isViewRemoved
 * record which path ran so that show, setPosition and close can undo it. Keyboard changes reach
 * onChange only while the dialog is registered with the provider by show, and are forwarded to the
 * content view's own listener.
 */
package com.landaRen.sdk.webview.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.landaRen.sdk.webview.common.system.software.keyboard.KeyboardHeightProvider;
import com.landaRen.sdk.webview.common.system.software.keyboard.OnKeyboardChangedListener;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;

import java.util.List;

public class WebDialog extends Dialog implements OnKeyboardChangedListener {

    /**
     * Set by setContentView and null until then; onChange, setPosition and setSize use it without
     * a null check, so they must run after setContentView.
     */
    public ContentWebView contentView;

    public Activity activity;

    /**
     * Layout size of the decor view saved while hideWindowView shrinks it to 0x0, and put back by
     * resumeWindowView; not used when the view was removed instead.
     */
    public int width;
    public int height;

    /**
     * True from hideWindowView until resumeWindowView; both check it, so a repeated hide or show
     * does no extra work.
     */
    public boolean isHidden;

    /**
     * Records which hide path ran: true means the decor view was detached from the WindowManager
     * and must be re-added rather than resized.
     */
    public boolean isViewRemoved;

    public Handler mainHandler;

    public KeyboardHeightProvider provider;

    public boolean backEnabled;

    public WebDialog(Activity activity, boolean backEnabled) {
        // Uses an activity theme without an action bar rather than a dialog theme; prepareWindow
        // later makes the window transparent and full-screen.
        super(activity, android.R.style.Theme_Holo_NoActionBar);

        this.activity = activity;
        this.backEnabled = backEnabled;

    }

    /**
     * getRealSize includes the areas under the system bars, so setSize stretches the window over
     * the whole physical screen, e.g. 1080x2400 rather than the smaller usable area.
     */
    private Point displaySize() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    private void hideSystemUI() {
        Window window = getWindow();
        if (null != window) {
            View decorView = window.getDecorView();
            //设置全屏
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Immersive sticky mode can still be cleared by the system, so every visibility change
            // reapplies the same flags to keep the bars hidden.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }

    private void hideWindowView(Window w, View decorView) {

        if (decorView != null && !isHidden) {
            // Without a window token, the decor view stays attached but is shrunk to 0x0 and its
            // old size is kept. With a token, it is detached from the WindowManager and
            // isViewRemoved records that.
            if (null == w.getAttributes().token) {
                ViewGroup.LayoutParams lp = decorView.getLayoutParams();
                width = lp.width;
                height = lp.height;
                lp.height = 0;
                lp.width = 0;
                w.getWindowManager().updateViewLayout(decorView, lp);
            } else {
                w.getWindowManager().removeView(decorView);
                isViewRemoved = true;
            }

            isHidden = true;

            // super.hide() runs only on the first hide; the isHidden check above makes later calls
            // do nothing until the view is resumed.
            super.hide();
        }
    }

    private void prepareWindow() {

        LogUtils.d("Preparing window layout for web view dialog.");

        Window window = getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it, so the
        // activity underneath keeps receiving input.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // On API 28+, the dialog copies the activity's cutout mode so that both windows lay out
        // around the display cutout the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int attributes = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = attributes;
            getWindow().setAttributes(layoutParams);
            // The cutout is handled only in short-edges mode and portrait orientation; the
            // listener passes it to contentView.adaptLiuhai each time insets are applied.
            if (attributes == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                int orientation = activity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            DisplayCutout cutout = insets.getDisplayCutout();
                            // A null cutout or an empty bounding list only logs, and every branch
                            // returns the insets unchanged so that other views still receive them.
                            if (cutout == null) {
                                LogUtils.e("cutout==null, is not notch screen");
                            } else {
                                List<Rect> rects = cutout.getBoundingRects();
                                if (rects == null || rects.size() == 0) {
                                    LogUtils.d("不支持刘海");
                                } else {

                                    for (Rect rect : rects) {
                                        if (contentView != null) {
                                            contentView.adaptLiuhai(cutout);
                                        }
                                    }
                                }
                            }
                            return insets;
                        }
                    });
                }


            }
        }

    }

    /**
     * Reverses hideWindowView: a shrunk view gets its saved width and height back, and a removed
     * view is re-added with its current layout params. It has no effect unless isHidden is set, so
     * show, setPosition and close can call it before any hide.
     */
    private void resumeWindowView(Window w, View decorView) {

        if (decorView != null && isHidden) {

            ViewGroup.LayoutParams lp = decorView.getLayoutParams();

            if (!isViewRemoved) {
                lp.width = width;
                lp.height = height;
                w.getWindowManager().updateViewLayout(decorView, lp);
            } else {
                w.getWindowManager().addView(decorView, lp);
                isViewRemoved = false;
            }

            isHidden = false;

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A touch outside the content view's bounds is forwarded to the activity and consumed
        // here; e.g. with the view at x=100 and width 500, a tap at x=700 goes to the activity.
        // While full-screen video plays, the whole window keeps its touches.
        if (contentView != null && !contentView.isFullscreenVideo() &&
                (ev.getX() < contentView.getX() || ev.getX() > contentView.getX()+contentView.getWidth() ||
                ev.getY() < contentView.getY() || ev.getY() > contentView.getY() + contentView.getHeight())) {

            activity.dispatchTouchEvent(ev);

            return true;
        }

        return super.dispatchTouchEvent(ev);

    }

    public void close() {
        // Re-attaches a view that hide detached, so the decor view is back in the WindowManager
        // when dismiss removes it.
        resumeWindowView(getWindow(), getWindow().getDecorView());
        dismiss();
    }

    @Override
    public void hide() {
        Window window = getWindow();
        // Also unregisters this dialog from the keyboard provider so onChange stops firing while
        // it is hidden; show registers it again.
        hideWindowView(window, window.getDecorView());

        if (provider != null) {
            provider.setKeyboardHeightObserver(null);
        }
    }

    @Override
    public void onBackPressed() {
        // When back is disabled the key is swallowed; otherwise the web view's history is walked
        // back before the default dialog handling runs.
        if (!backEnabled) {
            return;
        }

        if (contentView != null && contentView.getWebView().canGoBack()) {
            contentView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChange(boolean open, int height, int y, int contentHeight) {
        // Passes the provider's keyboard values unchanged to the content view's listener.
        contentView.getKeyboardChangedListener().onChange(open, height, y, contentHeight);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onStop() {
        // Dialog.onStop is called on dismissal, so close() ends by destroying the content view and
        // closing the keyboard provider.
        super.onStop();

        if (contentView != null) {
            contentView.destroy();
        }

        if (provider != null) {
            provider.close();
        }
    }

    /**
     * Creates mainHandler on the activity's main looper and applies window flags before the view
     * is attached. The keyboard provider is started on a later main-thread turn and registered
     * only when show runs.
     */
    public void setContentView(ContentWebView contentView) {

        this.contentView = contentView;

        mainHandler = new Handler(activity.getMainLooper());

        prepareWindow();
        super.setContentView(contentView);

        Window window = getWindow();

        provider = new KeyboardHeightProvider(activity);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                provider.start();
            }
        });
        if (window != null && contentView != null) {
            // The decor view is given to the content view as the parent for video display.
            contentView.setVideoShowParentView((ViewGroup) window.getDecorView());


            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // 100dp plus 48dp on API 21+ gives a 148dp threshold; at density 3.0 that is
                // 444px, and any height difference at or above it counts as an open keyboard.
                static final int defaultKeyboardHeightDP = 100;

                final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

                final Rect rect = new Rect();

                public boolean alreadyOpen;

                @Override
                public void onGlobalLayout() {

                    float estimatedKeyboardDP = (float) EstimatedKeyboardDP;

                    int estimatedKeyboardHeight = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP, contentView.getResources().getDisplayMetrics());

                    contentView.getWindowVisibleDisplayFrame(rect);

                    int heightDiff = contentView.getRootView().getHeight() - rect.bottom - rect.top;

                    boolean isShown = heightDiff >= estimatedKeyboardHeight;

                    // Only an open/closed transition reaches hideSystemUI, so ordinary relayouts
                    // do not reapply the flags.
                    if (isShown == this.alreadyOpen) {
                        return;
                    }

                    this.alreadyOpen = isShown;
                    hideSystemUI();

                }
            });
        }

        // Applies immersive flags immediately; keyboard transitions and show() reapply them later.
        hideSystemUI();

    }

    /**
     * 设置webview 在手机上的位置和大小
     */
    public void setFrame(final GameFrame gameFrame) {

        // A null frame is ignored. The work is posted to mainHandler, so setContentView must have
        // run first, and the content view is positioned before it is sized.
        if (gameFrame != null) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentView.setFrame();
                    setPosition(gameFrame.getX(), gameFrame.getY());
                    setSize(gameFrame.getWidth(), gameFrame.getHeight());
                }
            });
        }
    }

    /**
     * 设置webview 的位置
     *
     * @param x 基于手机屏幕左上角的x坐标
     * @param y 基于手机屏幕左上角的y坐标
     */
    public void setPosition(int x, int y) {

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is pinned to 0,0 at the top-left and filled to the screen by setSize, and the
        // frame's offset moves only the content view, e.g. x=50, y=80 shifts the web view, not the
        // window.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // Restores a shrunk or removed decor view before the new attributes are applied.
        resumeWindowView(window, window.getDecorView());
        window.setAttributes(layoutParams);

        contentView.setX(x);
        contentView.setY(y);
    }

    /**
     * 设置webview的大小
     */
    public void setSize(int width, int height) {

        Window window = getWindow();

        Point size = displaySize();
        // The window always spans the real display size while only the content view takes the
        // requested size; touches outside it pass to the activity through dispatchTouchEvent.
        window.setLayout(size.x, size.y);

        ViewGroup.LayoutParams cLayoutParams = contentView.getLayoutParams();
        cLayoutParams.width = width;
        cLayoutParams.height = height;

        contentView.setLayoutParams(cLayoutParams);
    }

    @Override
    public void show() {

        Window window = getWindow();
        resumeWindowView(window, window.getDecorView());

        // NOT_FOCUSABLE is held only around super.show() and hideSystemUI, then cleared so the web
        // view can take focus and keyboard input.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.show();

        hideSystemUI();

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        if (null != provider) {
            // Registers again for the keyboard changes that hide() unregistered.
            provider.setKeyboardHeightObserver(this);
        }

    }

}
