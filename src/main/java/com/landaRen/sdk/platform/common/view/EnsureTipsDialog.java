/*
 * Shows a tips prompt in an AlertDialog whose whole content is a GuestBindTipsLayout built in the
 * constructor, so callers can set text and listeners, or reach the layout through getLayout,
 * before the dialog is shown. The layout's close control dismisses the dialog. onCreate installs
 * the layout, prepares the window and fixes its width, and each later focus gain applies the
 * system UI flags again.
 */
package com.landaRen.sdk.platform.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.sdk.platform.module.other.view.GuestBindTipsLayout;
import com.landaRen.support.utils.ScreenUtils;

public class EnsureTipsDialog extends AlertDialog {

    /**
     * Created in either constructor and handed to setContentView in onCreate, so it already exists
     * when callers configure it before show().
     */
    public GuestBindTipsLayout mLayout;

    public EnsureTipsDialog(@NonNull Context context) {
        super(context);
        mLayout = new GuestBindTipsLayout(context);
        mLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Same as the one-argument constructor, but also fills in the tips text and the button label.
     */
    public EnsureTipsDialog(@NonNull Context context, String text, String buttonText) {
        super(context);
        mLayout = new GuestBindTipsLayout(context);
        mLayout.setTipsText(text);
        mLayout.setButtonText(buttonText);
        mLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int getPx(int value) {
        return ScreenUtils.getDesignPx(getContext(), value);
    }

    public GuestBindTipsLayout getLayout() {
        return mLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        Window window = getWindow();
        WindowUtils.INSTANCE.onWindowCreate(window);
        // Width is fixed at 560 design units scaled for the screen through getPx, while the height
        // wraps the tips content.
        window.setLayout(getPx(560), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain rather than once, so the flags are set again each time the
        // window gets focus back.
        if (hasFocus) {
            // immersive sticky fullscreen: hide status and navigation bars
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }


    /**
     * Passes the listener to the layout. Unlike the close control, nothing here dismisses the
     * dialog, so the listener must call dismiss itself if the dialog should close.
     */
    public void setEnsureListener(View.OnClickListener listener) {
        mLayout.setClickListener(listener);
    }
}
