package rp.bio.app.ui.skin.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Skin of an image: the path of the image file shown instead of the default one.
 */
public class ImageSkin extends ViewSkin {

    public String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getBitmap() {
        // Null when no path is set or the file cannot be decoded.
        return imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
    }
}
