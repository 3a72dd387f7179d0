package camera.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Abstract layer over CameraPreviewWidget that adds nothing; its three constructors only forward to the
 * matching superclass constructors.
 */
public abstract class BaseCameraWidget extends CameraPreviewWidget {

    public BaseCameraWidget(Context context) {
        super(context);
    }

    public BaseCameraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCameraWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
