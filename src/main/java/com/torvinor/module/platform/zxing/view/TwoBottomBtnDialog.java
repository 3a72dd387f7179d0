/*
 * Shows a message with two buttons in a full-screen dialog whose content is a TwoBottomBtnLayout.
 * The constructor builds the layout, and its left and right actions dismiss the dialog before
 * reporting LEFT or RIGHT to the caller's OnClick. onCreate then installs the layout as content
 * and hands the window to WindowUtils.
 */
package com.torvinor.module.platform.zxing.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

public class TwoBottomBtnDialog extends AlertDialog {
    /**
     * These are the values passed to OnClick.onClick: RIGHT is 1 and LEFT is 2.
     */
    public static final int RIGHT = 1;
    public static final int LEFT = 2;
    public static RuntimeDirector m__m;

    public TwoBottomBtnLayout mLayout;

    public TwoBottomBtnDialog(Context context, final OnClick click,
                              String message,
                              String left,
                              String right) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);

        // The layout must exist before onCreate, which sets it as the content view. click is
        // called on every press, so it must be non-null.
        mLayout = new TwoBottomBtnLayout(getContext(), message, left, right);
        mLayout.setAction(new TwoBottomBtnLayout.Action() {
            public static RuntimeDirector m__m;

            @Override
            public void onLeftClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
                    return;
                }
                // Dismisses first, so the dialog is already closing when the caller's callback
                // runs.
                dismiss();
                click.onClick(LEFT);
            }

            @Override
            public void onRightClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY);
                    return;
                }
                dismiss();
                click.onClick(RIGHT);
            }
        });
    }

    private int getPx(int size) {
        RuntimeDirector runtimeDirector = TwoBottomBtnDialog.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (int) runtimeDirector.invocationDispatch(1, this, new Object[]{size});
        }
        // Converts a design size to pixels using this dialog's context.
        return ScreenUtils.getDesignPx(getContext(), size);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = TwoBottomBtnDialog.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        Window window = getWindow();
        // Runs after setContentView, so the window already holds the layout when it is passed to
        // WindowUtils.
        WindowUtils.INSTANCE.onWindowCreate(window);
    }

    public interface OnClick {
        void onClick(int which);
    }
}
