package appcommon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.roundedimage.RoundedImageView;

/** Rounded image: the mask and border sit where ImageView draws the bitmap for its scale type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppCommonRoundedImageViewTest {

    /** Draws a red bitmap of the given size in a 100x100 view and returns the rendered view. */
    private static Bitmap render(ImageView.ScaleType scaleType, int width, int height) {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        content.eraseColor(Color.RED);
        view.setScaleType(scaleType);
        view.setImageBitmap(content);
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(out));
        return out;
    }

    @Test
    public void fitCenterMasksTheCentredBitmap() {
        // A 100x50 bitmap fits at rows 25 to 75.
        Bitmap out = render(ImageView.ScaleType.FIT_CENTER, 100, 50);
        assertEquals(Color.RED, out.getPixel(50, 60));
        assertEquals(Color.TRANSPARENT, out.getPixel(50, 10));
        assertEquals(Color.TRANSPARENT, out.getPixel(50, 90));
    }

    @Test
    public void fitEndMasksTheBottomBitmap() {
        // A 100x50 bitmap fits at rows 50 to 100.
        Bitmap out = render(ImageView.ScaleType.FIT_END, 100, 50);
        assertEquals(Color.RED, out.getPixel(50, 80));
        assertEquals(Color.TRANSPARENT, out.getPixel(50, 20));
    }

    @Test
    public void centerMasksTheCentredSmallBitmap() {
        // A 41x41 bitmap is drawn unscaled at 30 to 71 on both axes, ImageView rounding 29.5 up.
        Bitmap out = render(ImageView.ScaleType.CENTER, 41, 41);
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.RED, out.getPixel(30, 50));
        assertEquals(Color.RED, out.getPixel(70, 50));
        assertEquals(Color.TRANSPARENT, out.getPixel(29, 50));
        assertEquals(Color.TRANSPARENT, out.getPixel(71, 50));
        assertEquals(Color.TRANSPARENT, out.getPixel(10, 10));
    }
}
