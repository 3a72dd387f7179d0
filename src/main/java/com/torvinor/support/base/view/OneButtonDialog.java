/*
 * Shows a OneButtonDialogView as the dialog's whole content. Each constructor builds that view at
 * once, so mLayout exists before the dialog is first shown. onCreate installs it, applies the
 * shared window set-up, and makes the dialog cancelable with back but not by touching outside.
 * Click listeners go straight to the view, and nothing here dismisses the dialog when its button
 * is pressed.
 */
package com.torvinor.support.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;

public class OneButtonDialog extends AlertDialog {

    public OneButtonDialogView mLayout;

    public OneButtonDialog(Context context, OneButtonDialogView.OnClickListener listener, String tips, String buttonText) {
        super(context);
        init(context, listener, tips, buttonText);
    }

    public OneButtonDialog(Context context, OneButtonDialogView.OnClickListener listener, OneButtonDialogView.OnTitleClickListener titleListener, String leftTitle, String rightTitle, String tips, String buttonText) {
        super(context);
        init(context, listener, titleListener, leftTitle, rightTitle, tips, buttonText);
    }

    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    private void init(Context context, OneButtonDialogView.OnClickListener listener, OneButtonDialogView.OnTitleClickListener titleListener, String leftTitle, String rightTitle, String tips, String buttonText) {
        mLayout = new OneButtonDialogView(context, listener, titleListener, leftTitle, rightTitle, tips, buttonText);
    }

    private void init(Context context, OneButtonDialogView.OnClickListener listener, String tips, String buttonText) {
        mLayout = new OneButtonDialogView(context, listener, tips, buttonText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = OneButtonDialog.this.getWindow();
        setContentView(mLayout);
        WindowUtils.INSTANCE.onWindowCreate(window);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

}
