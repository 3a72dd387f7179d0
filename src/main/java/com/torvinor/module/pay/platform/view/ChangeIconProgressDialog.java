/*
 * Shows ChangeIconLoadingLayout as a modal, non-cancelable loading dialog. onCreate sets the
 * layout as content and, if a window exists, makes that window transparent and undimmed. It sizes
 * the window to the same 64 * min px / 375 square as the layout, centers it and hides the system
 * bars with immersive sticky flags. From API 28 on it also lets the window extend into short-edge
 * display cutouts. Callers must dismiss it themselves, because back presses and outside touches
 * cannot.
 */
package com.torvinor.module.pay.platform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * 切换图标进度条
 */
public class ChangeIconProgressDialog extends AlertDialog {
    public static RuntimeDirector m__m;
    public ChangeIconProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        RuntimeDirector runtimeDirector = m__m;
        // When m__m is set and isRedirect(0) is true, creation is handed to invocationDispatch and
        // none of the setup below runs, not even super.onCreate.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[] { savedInstanceState });
            return;
        }

        super.onCreate(savedInstanceState);
        LogUtils.d("ProgressDialog onCreate");
        // 设置当前自定义布局
        this.setContentView(new ChangeIconLoadingLayout(getContext()));
        //不可取消
        this.setCancelable(false);

        // Without a window, only the content and cancel settings apply, since every later step
        // goes through it.
        if (this.getWindow() == null) {
            return;
        }
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setDimAmount(0f); //去除背景的暗色
        int screenPx = ScreenUtils.getMinScreenPx(getContext());
        // This matches the layout's own size, so the transparent window holds just the rounded
        // panel. For 750 px both sides are 128.
        this.getWindow().setLayout(64 * screenPx / 375, 64 * screenPx / 375);
        this.getWindow().setGravity(Gravity.CENTER);

        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // 挖孔屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are read, changed and written back, because the cutout mode only
            // takes effect through setAttributes.
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }
    }

}
