// Stand-in for the Alibaba face-liveness SDK's camera preview surface (it renders the device camera, which cannot be
// had): a plain GLSurfaceView, so the preview widget lays it out and hands it its renderer.
package com.alibaba.security.biometrics.logic.view.custom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends GLSurfaceView {

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
