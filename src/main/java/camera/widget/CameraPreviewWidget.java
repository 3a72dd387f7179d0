/*
 * Hosts a camera GL surface inside a FrameLayout. The surface is found by id after inflation,
 * sized and positioned from the preview's aspect ratio, and given a renderer and render lifecycle
 * calls that are forwarded to it. Render, pause, resume and queue calls are ignored until the
 * surface is found, while setRenderer, adjustLayout and setVisibility need it to be present.
 */
package camera.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.logic.view.custom.CameraGLSurfaceView;

import biometrics.R;
import common.util.PermissionUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class CameraPreviewWidget extends FrameLayout {

    public static final String TAG = "BaseCameraWidgetParent";

    /**
     * Null until onFinishInflate finds it among the inflated children.
     */
    public CameraGLSurfaceView cameraSurface;

    public CameraPreviewWidget(Context context) {
        super(context);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void preload() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        cameraSurface = (CameraGLSurfaceView) findViewById(R.id.abfl_widget_camera_surface);
    }

    // 按预览宽高比计算高度，顶部位于 sceneHeight 上方半个宽度处
    public final void adjustLayout(int previewWidth, int previewHeight, int sceneHeight, boolean isFullScreen) {
        // The whole-number pattern with US symbols rounds each value and keeps the formatted text
        // parseable by Float.parseFloat whatever the default locale is.
        DecimalFormat df = new DecimalFormat("#0", DecimalFormatSymbols.getInstance(Locale.US));

        // When not full screen, the surface width is the screen width; in full screen it is twice
        // the screen height.
        float surfaceSize = !isFullScreen ? Float.parseFloat(df.format(PermissionUtil.getScreenWidth(getContext())))
                : Float.parseFloat(df.format(PermissionUtil.getScreenHeight(getContext()) * 2.0F));
        LayoutParams params = (LayoutParams) cameraSurface.getLayoutParams();
        params.width = (int) surfaceSize;
        // Example: a screen width of 1080 and a 640 by 480 preview give a height of 640 / 480 *
        // 1080 = 1440.
        params.height = (int) (Float.parseFloat(df.format(previewWidth)) / Float.parseFloat(df.format(previewHeight)) * surfaceSize);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // With that width of 1080, the top margin is sceneHeight minus 540, which is negative
        // whenever sceneHeight is below 540.
        params.topMargin = sceneHeight - params.width / 2;
        cameraSurface.setLayoutParams(params);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        cameraSurface.setRenderer(renderer);
    }

    public final void requestRender() {
        if (cameraSurface != null) {
            cameraSurface.requestRender();
        }
    }

    public final void resumeRender() {
        if (cameraSurface != null) {
            cameraSurface.onResume();
        }
    }

    public final void pauseRender() {
        if (cameraSurface != null) {
            cameraSurface.onPause();
        }
    }

    public final void queueEvent(Runnable runnable) {
        if (cameraSurface != null) {
            cameraSurface.queueEvent(runnable);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The surface's visibility is set before the container's own.
        cameraSurface.setVisibility(visibility);
        super.setVisibility(visibility);
    }
}
