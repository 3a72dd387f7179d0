/*
 * A dialog that shows an EnsureTipsLayout holding a tip message, a confirm button and, optionally,
 * a title. The layout is built in the constructor, so setCloseable and setEnsureListener can be
 * called before the dialog is shown. onCreate then attaches the layout, makes the close button
 * dismiss the dialog and sets the window width.
 */
package com.torvinor.module.platform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;

public class EnsureTipsDialog extends AlertDialog {

    public EnsureTipsLayout mLayout;

    /**
     * With this constructor the title row stays hidden, because setTitle is never called.
     */
    public EnsureTipsDialog(Context context, String tips, String buttonText) {
        super(context);
        mLayout = new EnsureTipsLayout(context);
        mLayout.setTipsText(tips);
        mLayout.setButtonText(buttonText);
    }

    private int getPx(int dp) {
        return ScreenUtils.getDesignPx(getContext(), dp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        // Set here, so any close listener put directly on mLayout before onCreate is replaced.
        mLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window mWindow = getWindow();
        WindowUtils.INSTANCE.onWindowCreate(mWindow);
        // The 560 design-unit width matches the panel width used by EnsureTipsLayout; the height
        // follows the content.
        mWindow.setLayout(getPx(560), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCloseable(boolean closeable) {
        mLayout.setCloseable(closeable);
    }

    public void setEnsureListener(View.OnClickListener listener) {
        mLayout.setClickListener(listener);
    }

    public EnsureTipsDialog(Context context, String tips, String buttonText, String title) {
        super(context);
        mLayout = new EnsureTipsLayout(context);
        mLayout.setTipsText(tips);
        mLayout.setTitle(title);
        mLayout.setButtonText(buttonText);
    }
}
