/*
 * Shows a two-button dialog whose content is a TwoButtonDialogView, built in the constructor and
 * installed by onCreate. Clicks on the view's buttons go to an adapter created in init, which
 * forwards each click to the caller's TwoButtonDialog.OnClickListener. Each method checks its own
 * class's static RuntimeDirector m__m. When that reports a redirect for the method's index, the
 * call is dispatched and the local body skipped.
 */
package com.landaren.combo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.views.TwoButtonDialogView;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

public class TwoButtonDialog extends AlertDialog {
    /**
     * The indices here are 0 for init, 1 for onCreate and 2 for getPx. The adapter has its own
     * field, with 0 for the left button and 1 for the right.
     */
    public static RuntimeDirector m__m;
    public TwoButtonDialogView mLayout;

    public TwoButtonDialog(Context context, TwoButtonDialog.OnClickListener listener, String leftTxt, String rightTxt, String title, String message) {
        // Unlike OneButtonDialog, this dialog uses the context's default dialog theme.
        super(context);
        init(context, listener, leftTxt, rightTxt, title, message);
    }

    private int getPx(int designPx) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (int) runtimeDirector.invocationDispatch(2, this, new Object[]{designPx});
        }
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private void init(Context context, final TwoButtonDialog.OnClickListener listener, String leftTxt, String rightTxt, String title, String message) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{context, listener, leftTxt, rightTxt, title, message});
            return;
        }
        mLayout = new TwoButtonDialogView(context, leftTxt, rightTxt, title, message);
        // The adapter captures listener as final. A null listener is allowed, and clicks are then
        // ignored here.
        mLayout.setOnClickListener(new TwoButtonDialogView.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onLeftButtonClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
                    return;
                }
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }

            @Override
            public void onRightButtonClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY);
                    return;
                }
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        setContentView(mLayout);
        // No cancel settings are changed, so the dialog keeps AlertDialog's defaults.
        WindowUtils.INSTANCE.onWindowCreate(window);
    }

    /**
     * Inside this class, this nested type hides the inherited DialogInterface.OnClickListener, and
     * the constructor qualifies the name to refer to it.
     */
    public interface OnClickListener {
        void onLeftButtonClick();
        void onRightButtonClick();
    }
}
