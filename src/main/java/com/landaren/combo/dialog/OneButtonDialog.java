/*
 * Shows a full-screen dialog with a single button, whose whole content is a OneButtonDialogView.
 * Each constructor builds that view through its matching init, so the view exists before onCreate
 * installs it as the content view. Every method first checks the shared static RuntimeDirector
 * m__m. When m__m is set and reports a redirect for the method's own index, the call and its
 * arguments go to invocationDispatch and the local body is skipped.
 */
package com.landaren.combo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.views.OneButtonDialogView;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class OneButtonDialog extends AlertDialog {
    /**
     * Null unless assigned elsewhere. Index 0 is the four-argument init, 1 is the seven-argument
     * init, 2 is onCreate and 3 is getPx.
     */
    public static RuntimeDirector m__m;
    public OneButtonDialogView mLayout;

    public OneButtonDialog(Context context, OneButtonDialogView.OnClickListener listener, String buttonText, String message) {
        // Uses the device-default fullscreen theme without an action bar, as the second
        // constructor does too.
        super(context,android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);

        init(context, listener, buttonText, message);
    }

    private int getPx(int designPx) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (int) runtimeDirector.invocationDispatch(3, this, new Object[]{designPx});
        }
        // Scales a design-space pixel value to this screen through ScreenUtils.
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private void init(Context context, OneButtonDialogView.OnClickListener listener, String buttonText, String message) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{context, listener, buttonText, message});
            return;
        }
        mLayout = new OneButtonDialogView(context, listener, buttonText, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        setContentView(mLayout);
        WindowUtils.INSTANCE.onWindowCreate(window);
        // Taps outside the dialog do not dismiss it, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void init(Context context, OneButtonDialogView.OnClickListener listener, OneButtonDialogView.OnTitleClickListener titleListener, String buttonText, String message, String cancelText, String title) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{context, listener, titleListener, buttonText, message, cancelText, title});
            return;
        }
        // This overload also passes a title listener, a title and a cancel text to the view.
        mLayout = new OneButtonDialogView(context, listener, titleListener, buttonText, message, cancelText, title);
    }

    public OneButtonDialog(Context context, OneButtonDialogView.OnClickListener listener, OneButtonDialogView.OnTitleClickListener titleListener, String buttonText, String message, String cancelText, String title) {
        super(context,android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);

        init(context, listener, titleListener, buttonText, message, cancelText, title);
    }
}
