package rp.bio.app.ui.skin.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Skin of a button: a text skin with an optional background image file.
 */
public class ButtonSkin extends TextSkin {

    public String backgroundImagePath;

    public Bitmap getBackgroundBitmap() {
        // No path, or a file that cannot be decoded, gives null.
        return backgroundImagePath == null ? null : BitmapFactory.decodeFile(backgroundImagePath);
    }
}
