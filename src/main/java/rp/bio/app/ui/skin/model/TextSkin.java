package rp.bio.app.ui.skin.model;

import java.util.Map;

/**
 * Skin of a text: colour, size (in half units) and padding by side ("left", "top", "right", "bottom").
 */
public class TextSkin extends ViewSkin {

    public String textColor;

    /**
     * The size is in half units, so a stored 28 is a size of 14.
     */
    public float textSize;

    public Map<String, Integer> padding;

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Map<String, Integer> getPadding() {
        return padding;
    }
}
