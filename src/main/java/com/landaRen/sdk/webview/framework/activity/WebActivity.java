/*
 * Shows an already-built ContentWebView, found by the name in the webview_name extra, inside a
 * transparent full-screen activity. onCreate fetches the holder, attaches the view, applies
 * immersive and cutout settings, and sets orientation from the oritentation extra. It can also
 * relay layout callbacks to a listener passed as a binder, and it starts the keyboard height
 * provider. Keyboard events reach onChange only between onResume and onPause and go to the content
 * view; onDestroy destroys that view and closes the provider.
 */
package com.landaRen.sdk.webview.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.torvinor.support.basewebview.ObjectWrapperForBinder;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.software.keyboard.KeyboardHeightProvider;
import com.landaRen.sdk.webview.common.system.software.keyboard.OnKeyboardChangedListener;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.support.utils.StatusBarUtils;

import java.util.List;

public class WebActivity extends Activity implements OnKeyboardChangedListener {

    /**
     * Key from the intent used to fetch the content view holder; if the extra is absent it stays
     * null and the activity finishes.
     */
    public String name;

    public ContentWebView contentWebView;

    public Handler mainHandler;

    public KeyboardHeightProvider provider;

    /**
     * Defaults to true; setBackEnabled can turn back handling off completely.
     */
    public boolean backEnabled = true;

    /**
     * Unlike the dialog, no visibility listener is set here; onWindowFocusChanged reapplies the
     * flags instead.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void prepareWindow(String orientation) {

        LogUtils.d("Preparing window layout for web view dialog.");

        Window window = getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Reads this window's own cutout mode and writes it back unchanged. onCreate sets
            // short-edges on API 28+ before this runs, so the portrait branch is reached whenever
            // the portrait orientation string was passed.
            int attributes = getWindow().getAttributes().layoutInDisplayCutoutMode;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = attributes;
            getWindow().setAttributes(layoutParams);
            if (attributes == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                if (TextUtils.equals(com.landaRen.sdk.webview.constants.Window.WinDirection.PORTRAIT.get(), orientation)) {
                    getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            // A null cutout or an empty bounding list only logs, and the insets
                            // are returned unchanged in every branch.
                            DisplayCutout cutout = insets.getDisplayCutout();
                            if (cutout == null) {
                                LogUtils.e("cutout==null, is not notch screen");
                            } else {
                                List<Rect> rects = cutout.getBoundingRects();
                                if (rects == null || rects.size() == 0) {
                                    LogUtils.d("不支持刘海");
                                } else {

                                    for (Rect rect : rects) {
                                        if (contentWebView != null) {
                                            contentWebView.adaptLiuhai(cutout);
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

    public void close() {
        finish();
    }

    /**
     * The activity has no hidden state, so hiding finishes it just like close.
     */
    public void hide() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!backEnabled) {
            return;
        }

        // Walks back through the web view's history before the activity itself handles back.
        if (contentWebView != null && contentWebView.getWebView().canGoBack()) {
            contentWebView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChange(boolean open, int height, int y, int contentHeight) {
        // Runs only while this activity is registered with the provider, i.e. between onResume and
        // onPause.
        contentWebView.getKeyboardChangedListener().onChange(open, height, y, contentHeight);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mainHandler = new Handler(getMainLooper());

        Intent intent = getIntent();

        if (intent != null && intent.hasExtra("webview_name")) {
            name = intent.getStringExtra("webview_name");

            // A null holder means nothing is registered under this name, so the activity closes
            // without showing anything.
            ContentWebViewHolder holder = MiHoYoWebview.get(name);

            if (holder == null) {
                finish();
                return;
            }

            contentWebView = holder.getContentWebView();
            contentWebView.setActivity(this);

            // requestWindowFeature must be called before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = getWindow();

            StatusBarUtils.setTransparent(this);

            hideSystemUI();

            setContentView(contentWebView);

            // Replaces the immersive flags set by hideSystemUI above with stable full-screen
            // layout only; onWindowFocusChanged later reapplies the full set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            }

            // The extra key is spelled oritentation and must match the sender. A value that
            // matches neither constant leaves the orientation unchanged but still runs
            // prepareWindow.
            if (intent.hasExtra("oritentation")) {
                String orientation = intent.getStringExtra("oritentation");
                if (TextUtils.equals(com.landaRen.sdk.webview.constants.Window.WinDirection.LANDSCAPE.get(), orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (TextUtils.equals(com.landaRen.sdk.webview.constants.Window.WinDirection.PORTRAIT.get(), orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                prepareWindow(orientation);
            }

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The caller can pass a layout listener wrapped in an ObjectWrapperForBinder; only
                // a wrapped OnGlobalLayoutListener is used, and anything else is ignored.
                IBinder tb = bundle.getBinder("global_listener");
                if (tb instanceof ObjectWrapperForBinder) {
                    Object obj = ((ObjectWrapperForBinder) tb).getData();
                    if (obj instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                        final Object data = obj;

                        // The relay calls the passed listener on every global layout of this
                        // activity's decor view.
                        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ((ViewTreeObserver.OnGlobalLayoutListener) data).onGlobalLayout();
                            }
                        });
                    }
                }
            }

            provider = new KeyboardHeightProvider(this);

            // View.post holds the runnable until the view is attached, so the provider starts only
            // after the content view is in this window.
            contentWebView.post(new Runnable() {
                @Override
                public void run() {
                    provider.start();
                }
            });

        } else {
            // Without the webview_name extra there is nothing to show, so the activity finishes.
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (contentWebView != null) {
            contentWebView.destroy();
        }

        // By this point onPause has already unregistered the observer; close then releases the
        // provider itself.
        if (provider != null) {
            provider.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops keyboard callbacks while the activity is not in the foreground; onResume restores
        // them.
        if (provider != null) {
            provider.setKeyboardHeightObserver(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (provider != null) {
            provider.setKeyboardHeightObserver(this);
        }
    }

    /**
     * 窗口焦点变化时重新隐藏系统栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUI();
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    /**
     * Posted to the main thread so it can be called from any thread after onCreate, and a null
     * frame is ignored inside the runnable. Unlike the dialog, the window is not resized: only the
     * content view moves, e.g. x=0, y=100, 720x1000 places a 720x1000 view 100px from the top.
     */
    public void setFrame(final GameFrame gameFrame) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (gameFrame != null) {

                    contentWebView.setX(gameFrame.getX());
                    contentWebView.setY(gameFrame.getY());

                    ViewGroup.LayoutParams layoutParams = contentWebView.getLayoutParams();
                    layoutParams.width = gameFrame.getWidth();
                    layoutParams.height = gameFrame.getHeight();

                    contentWebView.setLayoutParams(layoutParams);
                }
            }
        });
    }


}
