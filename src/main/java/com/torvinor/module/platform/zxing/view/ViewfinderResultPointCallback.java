/*
 * Adapts ZXing's ResultPointCallback so each candidate point reported during decoding is passed to
 * a ViewfinderView through addPossibleResultPoint, unless the m__m director redirects the call.
 */
package com.torvinor.module.platform.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
    public static RuntimeDirector m__m;

    /**
     * Fixed at construction; every reported point goes to this one view.
     */
    public final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(final ResultPoint point) {
        RuntimeDirector runtimeDirector = ViewfinderResultPointCallback.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{point});
            return;
        }
        viewfinderView.addPossibleResultPoint(point);
    }
}
