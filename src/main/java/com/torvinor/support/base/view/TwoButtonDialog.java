/*
 * Shows a TwoButtonDialogView built in the constructor as the dialog's content. An adapter set on
 * the view forwards its left and right button clicks to the caller's listener, so the view never
 * needs the dialog's listener type. onCreate installs the view and applies the shared window
 * set-up. Unlike OneButtonDialog, it leaves cancel behaviour at AlertDialog's defaults.
 */
package com.torvinor.support.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;

public class TwoButtonDialog extends AlertDialog {

    public interface OnClickListener {

        /**
         * 左边按钮点击事件
         */
        void onLeftButtonClick();

        /**
         * 右边按钮点击事件
         */
        void onRightButtonClick();
    }

    public TwoButtonDialogView mLayout;

    public TwoButtonDialog(Context context, OnClickListener listener, String title, String content, String leftButtonText, String rightButtonText) {
        super(context);
        init(context, listener, title, content, leftButtonText, rightButtonText);
    }

    private void init(Context context, OnClickListener listener, String title, String content, String leftButtonText, String rightButtonText) {
        mLayout = new TwoButtonDialogView(context, title, content, leftButtonText, rightButtonText);
        // The adapter captures listener once; passing null is allowed and makes both buttons do
        // nothing here.
        mLayout.setOnClickListener(new TwoButtonDialogView.OnClickListener() {
            @Override
            public void onLeftButtonClick() {
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }

            @Override
            public void onRightButtonClick() {
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = TwoButtonDialog.this.getWindow();
        setContentView(mLayout);
        WindowUtils.INSTANCE.onWindowCreate(window);
    }
    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }
}
